/*
 * Single callback, disConnected, which takes the BleDevice an Observable passes along.
 */
package qi.saoma.com.newbarcodereader.comm;

import com.clj.fastble.data.BleDevice;

public interface Observer {
    void disConnected(BleDevice bleDevice);
}
