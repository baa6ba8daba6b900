// Stand-in for the Bluetooth POS printer SDK's service: it connects to a bonded device and writes the job bytes to a file instead of a printer.
package net.posprinter.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.UiExecute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PosprinterService extends Service {

    private final PrinterBinder binder = new PrinterBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The file that stands for the printer: every job's bytes are appended to it. */
    public static File outputFile(Context context) {
        return new File(context.getExternalFilesDir(null), "posprinter.bin");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private class PrinterBinder extends Binder implements IMyBinder {

        private String connectedMac;

        /**
         * Only looks the address up among bonded devices and opens no socket, so a printer that is
         * switched off still reports success, where the SDK opens a Bluetooth connection.
         */
        @Override
        public void connectBtPort(String mac, UiExecute execute) {
            boolean bonded = false;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                for (BluetoothDevice device : adapter.getBondedDevices()) {
                    if (device.getAddress().equalsIgnoreCase(mac)) {
                        bonded = true;
                    }
                }
            }
            connectedMac = bonded ? mac : null;
            report(execute, bonded);
        }

        @Override
        public void writeDataByYouself(UiExecute execute, ProcessData data) {
            if (connectedMac == null) {
                report(execute, false);
                return;
            }
            List<byte[]> blocks = data.processDataBeforeSend();
            try (FileOutputStream out = new FileOutputStream(outputFile(PosprinterService.this), true)) {
                for (byte[] block : blocks) {
                    out.write(block);
                }
            } catch (IOException e) {
                report(execute, false);
                return;
            }
            report(execute, true);
        }

        private void report(final UiExecute execute, final boolean ok) {
            handler.post(() -> {
                if (ok) {
                    execute.onsucess();
                } else {
                    execute.onfailed();
                }
            });
        }
    }
}
