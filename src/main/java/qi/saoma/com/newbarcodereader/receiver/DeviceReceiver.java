/*
 * Keeps a caller-owned list of found Bluetooth devices up to date during a discovery, and
 * refreshes the caller's adapter and list view after each new entry. It reacts only to
 * ACTION_FOUND broadcasts and ignores any other action it is registered for.
 */
package qi.saoma.com.newbarcodereader.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Adds each device found by a Bluetooth discovery to the list as "name\naddress", once, and
 * refreshes the list view.
 */
public class DeviceReceiver extends BroadcastReceiver {

    private ArrayList<String> foundList;
    private ArrayAdapter<String> adapter;
    private ListView listView;

    public DeviceReceiver(ArrayList<String> foundList, ArrayAdapter<String> adapter, ListView listView) {
        this.foundList = foundList;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            // Entries are compared as whole strings, so a device reported twice is listed once. A
            // device with no name shows as "null" before its address.
            String entry = device.getName() + "\n" + device.getAddress();
            if (!foundList.contains(entry)) {
                foundList.add(entry);
                adapter.notifyDataSetChanged();
                // Scrolls the list to the newly appended last row.
                listView.setSelection(foundList.size() - 1);
            }
        }
    }
}
