/*
 * Registry contract: add or remove Observer instances and notify them with a BleDevice.
 */
package qi.saoma.com.newbarcodereader.comm;

import com.clj.fastble.data.BleDevice;

public interface Observable {
    void addObserver(Observer obs);
     void deleteObserver(Observer obs);
     void notifyObserver(BleDevice bleDevice);
}
