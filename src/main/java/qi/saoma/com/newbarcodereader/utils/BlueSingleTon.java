/*
 * Holds one shared instance that wraps the default Bluetooth adapter and opens printer connections
 * through an IMyBinder. The static binder field is filled by conn's onServiceConnected when a
 * service bound with conn connects. connect takes a binder as an argument and asks it to open a
 * Bluetooth port at the given address, logging on success.
 */
package qi.saoma.com.newbarcodereader.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.UiExecute;

public class BlueSingleTon {

    // Member fields
    private final BluetoothAdapter mAdapter;
    private int mState;
    private static BlueSingleTon mBluetoothChatUtil;
    private BlueSingleTon(Context context) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }
    /**
     * Only the first call creates the instance; later calls return it whatever context they pass.
     */
    public static BlueSingleTon getInstance(Context context){
        if (mBluetoothChatUtil==null){
            mBluetoothChatUtil = new BlueSingleTon(context);
        }
        return mBluetoothChatUtil;
    }
    /**
     * Return the current connection state. */
    public synchronized int getState() {
        return mState;
    }
    public static IMyBinder binder;
    //连接打印机
    public synchronized void connect(String address,IMyBinder binder) {
        binder.connectBtPort(address,new UiExecute() {
            @Override
            public void onsucess() {
                Log.i("BlueSingleTon", "onsucess: 连接成功" );

            }

            @Override
            public void onfailed() {

            }
        });

    }


    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //获取获得服务对象
            binder=(IMyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    } ;



}
