/*
 * Picks a Bluetooth device and hands its MAC address back to the caller. showblueboothlist starts
 * discovery, lets a DeviceReceiver add found devices to one list, and fills a second list with
 * bonded devices as "name\naddress" entries. The receiver is registered in onResume and
 * unregistered in onPause. Tapping an entry in either list cancels discovery, takes the last 17
 * characters as the MAC, returns it in the "mac" extra with result code 100 and closes. The back
 * button closes with no result.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import net.posprinter.posprinterface.IMyBinder;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.receiver.DeviceReceiver;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

/**
 * 蓝牙点击搜索
 */

public class BlueToosListActivity extends BaseActivity {

    @BindView(R.id.title_callback)
    ImageView titleCallback;
    @BindView(R.id.title_zhong)
    TextView titleZhong;
    @BindView(R.id.blue_search_listview)
    ListView blueSearchListview;
    @BindView(R.id.blue_peidui_listview)
    ListView bluePeiduiListview;
    @BindView(R.id.container)
    CoordinatorLayout container;
    /**
     * Shared with DeviceReceiver, which adds discovered devices. The click handler assumes each
     * entry ends with a separator character and a 17-character MAC.
     */
    private ArrayList<String> deviceList_found = new ArrayList<String>();
    /**
     * Rebuilt by findAvalibleDevice from the adapter's bonded set.
     */
    private ArrayList<String> deviceList_bonded = new ArrayList<String>();
    private boolean ISCONNECT = false;

    private ArrayAdapter<String> adapter1;
    private ArrayAdapter<String> adapter2;
    private IntentFilter filterStart;
    private IntentFilter filterEnd;
    /**
     * Created in showblueboothlist, registered in onResume and unregistered in onPause.
     */
    private DeviceReceiver myDevice; //广播接收者
    private String mac;
    private String name;
    private View dialogView;
    BluetoothAdapter bluetoothAdapter;
    public static IMyBinder binder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_toos_list);
        ButterKnife.bind(this);
        initData();
        showblueboothlist();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on showblueboothlist, called from onCreate, having created the receiver and both
        // filters. One receiver handles both the found-device and the discovery-finished
        // broadcasts.
        registerReceiver(myDevice, filterStart);
        registerReceiver(myDevice, filterEnd);
    }

    private void initData() {
        titleZhong.setText("蓝牙搜索");
        // This screen has no action for the right-hand title icon, so it is hidden.
        titleImgRight.setVisibility(View.GONE);
    }

    @BindView(R.id.title_imgright)
    ImageView titleImgRight;

    //显示蓝牙列表：
    private void showblueboothlist() {
        // 获取蓝牙适配器实例
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A phone without Bluetooth has no adapter, so there is nothing to list.
        if (bluetoothAdapter == null) {
            ToastUtils.showShort(this, "本机不支持蓝牙");
            // Without an adapter the screen closes at once, before any list, listener or receiver
            // is set up.
            finish();
            return;
        }
        // 判断搜索状态，启动搜索
        if (!bluetoothAdapter.isDiscovering()) {
            // Discovery is started only if it is not already running; found devices then arrive as
            // ACTION_FOUND broadcasts.
            bluetoothAdapter.startDiscovery();
        }
        adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceList_found);
        adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceList_bonded);
        blueSearchListview.setAdapter(adapter1);
        bluePeiduiListview.setAdapter(adapter2);
        // The receiver gets the found list, its adapter and the list view, so it can append
        // entries and refresh them itself.
        myDevice = new DeviceReceiver(deviceList_found, adapter1, blueSearchListview);
        // 发现蓝牙设备监听
        filterStart = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // 蓝牙搜索结束监听
        filterEnd = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        setDlistener();
        findAvalibleDevice();
    }

    /**
     * show snackbar
     */
    private void showSnackbar(String msg) {
        // Long-duration snackbar anchored on the coordinator layout, with the action text tinted
        // from a colour resource.
        Snackbar.make(container, msg, Snackbar.LENGTH_LONG)
                .setActionTextColor(getResources().getColor(R.color.button_unable))
                .show();
    }

    private void setDlistener() {
        blueSearchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Exceptions, such as an entry shorter than 18 characters, are printed and the
                // screen stays open.
                try {

                    if (bluetoothAdapter != null
                            && bluetoothAdapter.isDiscovering()) {
                        //关闭扫描设备
                        bluetoothAdapter.cancelDiscovery();
                    }
                    //为点击list，获得mac地址
                    String info = deviceList_found.get(position);
                    // A MAC is 17 characters. For an entry of "P1", a newline and a MAC (length
                    // 20), mac is substring(3) and name is substring(0, 2), which drops the
                    // newline at index 2.
                    mac = info.substring(info.length() - 17);
                    name = info.substring(0, info.length() - 18);
                    Intent intent = new Intent();
                    intent.putExtra("mac", mac);
                    // The caller reads the "mac" extra under result code 100.
                    setResult(100, intent);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // Same handling as the found list, but reading from the bonded entries.
        bluePeiduiListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {

                    if (bluetoothAdapter != null
                            && bluetoothAdapter.isDiscovering()) {
                        //关闭扫描设备
                        bluetoothAdapter.cancelDiscovery();
                    }
                    //为点击list，获得mac地址
                    String info = deviceList_bonded.get(position);
                    mac = info.substring(info.length() - 17);
                    String name = info.substring(0, info.length() - 18);
                    Intent intent = new Intent();
                    intent.putExtra("mac", mac);
                    setResult(100, intent);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 查找可匹配设备
     */
    private void findAvalibleDevice() {
        Set<BluetoothDevice> device = bluetoothAdapter.getBondedDevices();
        // Cleared first, so repeated calls do not duplicate entries.
        deviceList_bonded.clear();
        if (!(bluetoothAdapter == null)) {
            if (bluetoothAdapter.isDiscovering()) {
                adapter1.notifyDataSetChanged();
            }
        }
        if (device.size() > 0) {
            for (Iterator<BluetoothDevice> it = device.iterator(); it.hasNext(); ) {
                BluetoothDevice btd = it.next();
                // Builds the "name\naddress" form that the click handlers split apart again.
                deviceList_bonded.add(btd.getName() + '\n' + btd.getAddress());
                adapter1.notifyDataSetChanged();
            }
        } else {
            // With no bonded devices, the list shows one placeholder line instead of staying
            // empty.
            deviceList_bonded.add("No can be matched to use bluetooth");
            adapter1.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.title_callback)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_callback:
                // Closes without setResult, so the caller receives no mac.
                finish();
                break;


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts reach the receiver only while
        // the activity is resumed.
        unregisterReceiver(myDevice);
    }
}
