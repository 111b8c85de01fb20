/*
 * Keeps one process-wide Bluetooth Classic link and a running device search in static fields. init
 * registers mReceiver for discovery broadcasts and turns the adapter on, and destroy unregisters
 * it. searchDevice fills mDeviceList with bonded devices and then restarts discovery; the receiver
 * adds each newly found unbonded device and notifies the listener. connect opens an RFCOMM socket
 * whose output stream write uses, and a connect or write failure closes the socket and rethrows.
 */
package com.tallavan.miposboss.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothUtils {

    /**
     * The standard Serial Port Profile UUID, used to open the RFCOMM socket in connect.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Set by init and used by destroy to unregister the receiver, so destroy has an effect only
     * after init.
     */
    private static Context mContext;
    private static BluetoothSocket mSocket;
    private static OutputStream mOutStream;
    /**
     * The listener is handed this same list on every change, so a listener that keeps it sees the
     * list cleared and refilled by later searches.
     */
    private static List<BluetoothDevice> mDeviceList = new ArrayList<>();
    private static OnBluetoothSearchListener mListener;
    /**
     * Largest chunk passed to a single write call on the output stream.
     */
    private final static int MAX_LENGTH = 1024;

    public interface OnBluetoothSearchListener {
        void onBluetoothSearch(List<BluetoothDevice> deviceList);
    }

    public static void init(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter();
        // 注册监听扫描到的设备
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mReceiver, filter);
        enable();
    }

    public static void destroy() {
        if (mContext != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * 获取远端的蓝牙设备
     *
     * @param address 蓝牙设备地址
     */
    public static BluetoothDevice getRemoteDevice(String address) {
        if (address == null) {
            return null;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.getRemoteDevice(address);
    }

    /**
     * 获取已经配对的设备
     *
     */
    public static Set<BluetoothDevice> getBondedDevices() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.getBondedDevices();
    }


    /**
     * 取消搜索
     */
    public static boolean cancelDiscovery() {
        Log.d("neon", "cancelDiscovery now...");
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.cancelDiscovery();
    }

    /**
     * 是否在搜索
     *
     */
    public static boolean isDiscovering() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.isDiscovering();
    }

    /**
     * 打开搜索
     *
     */
    public static boolean startDiscovery() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.startDiscovery();
    }

    /**
     * 蓝牙设备是否已打开
     */
    public static boolean isEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.isEnabled();
    }

    /**
     * 打开蓝牙设备
     */
    public static boolean enable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.enable();
    }

    public static void connect(String address) throws Exception {
        BluetoothDevice device = getRemoteDevice(address);
        connect(device);
    }

    public static void connect(BluetoothDevice device) throws Exception {
        Log.d("neon", "device:" + device);
        if (device == null) {
            throw new Exception("获取蓝牙设备失败");
        }
        // Connecting again to the device already on the open socket keeps that socket. Any other
        // device first closes the current link, so at most one connection exists at a time.
        if(isConnected() && mSocket.getRemoteDevice().equals(device)){
            Log.d("neon", "device has connect, return..." + device);
            return;
        }
        close();
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Discovery is cancelled before connecting because an active scan slows down the
            // connection attempt.
            bluetoothAdapter.cancelDiscovery();
            mSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
            mSocket.connect();
            mOutStream = mSocket.getOutputStream();
            Log.d("neon", "device success:" + device);
        } catch (IOException e) {
            e.printStackTrace();
            close();
            // The socket is closed before rethrowing, so isConnected is false and write does
            // nothing until a new connect succeeds.
            throw e;
        }
    }

    public static boolean isConnected() {
        return mSocket != null && mSocket.isConnected();
    }

    public static void close() {
        Log.d("neon", "close socket:" + mSocket + "  mOutStream:" + mOutStream);
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mSocket = null;
        mOutStream = null;
    }

    public static void write(byte[] data) throws Exception {
        Log.d("neon", "write:" + data + "  mOutStream:" + mOutStream);
        // With no open stream or with empty data, nothing is sent and no exception is thrown.
        if (mOutStream == null || CheckUtils.isEmpty(data)) {
            return;
        }
        Log.d("neon", "buffer:" + data.length);
        try {
            if (data.length <= MAX_LENGTH) {
                mOutStream.write(data);
            } else {
                // Large buffers go out in 1024-byte slices. For example, 2500 bytes are written as
                // 1024, 1024 and 452, and the last slice ends at data.length.
                int i = 0;
                while (i < data.length) {
                    byte[] item = Arrays.copyOfRange(data, i, i + MAX_LENGTH > data.length ? data.length : i + MAX_LENGTH);
                    mOutStream.write(item);
                    Log.d("neon", "dataItem:" + item.length);
                    i += MAX_LENGTH;
                }
            }
            // A failed write or flush closes the socket before rethrowing, so the caller has to
            // call connect again.
            mOutStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            close();
            throw e;
        }
    }

    public static void searchDevice(OnBluetoothSearchListener listener) {
        mListener = listener;
        // Bonded devices are listed and reported right away, but the listener is notified here
        // only if at least one device is bonded.
        mDeviceList.clear();
        Set<BluetoothDevice> devices = getBondedDevices();
        if (!CheckUtils.isEmpty(devices)) {
            for (BluetoothDevice device : devices) {
                mDeviceList.add(device);
            }
            notifySearch();
        }
        // Discovery is cancelled before starting, so a scan that is already running gets
        // restarted.
        enable();
        cancelDiscovery();
        startDiscovery();
    }

    private static final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("onReceive action:" + action);
            if (CheckUtils.isOrEquals(action, new String[]{BluetoothDevice.ACTION_FOUND, BluetoothAdapter.ACTION_DISCOVERY_STARTED})) {
                // 获得远程蓝牙设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtils.d("onReceive device:" + device);
                // Found devices that are already bonded are skipped because searchDevice has
                // already listed them.
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    addDeviceList(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.d("neon", "search blue device finish");
            }
        }
    };

    private static void addDeviceList(BluetoothDevice device) {
        // The contains check drops repeat broadcasts for the same device, so the listener is
        // called only when the list grows.
        if (!mDeviceList.contains(device)) {
            mDeviceList.add(device);
            notifySearch();
        }
    }

    private static void notifySearch() {
        if (mListener != null) {
            mListener.onBluetoothSearch(mDeviceList);
        }
    }

    /**
     * Clearing the listener stops notifications but leaves the receiver registered and discovery
     * running.
     */
    public static void clearListener(){
        mListener = null;
    }

}
