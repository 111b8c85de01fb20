package com.tallavan.miposboss.printer.ticket;

import com.tallavan.miposboss.printer.BasePrinter;
import com.tallavan.miposboss.util.BluetoothUtils;

/**
 * 蓝牙小票打印机：通过 BluetoothUtils 的 SPP 连接发送。
 * The ticket is kept in BasePrinter's buffer and sent at cut(), once per copy (setNumber).
 */
public class BluetoothTicketPrinter extends BasePrinter {
    protected String mAddress;

    public BluetoothTicketPrinter(String address) {
        mAddress = address;
    }

    @Override
    public void connect() throws Exception {
        BluetoothUtils.connect(mAddress);
    }

    /**
     * BluetoothUtils keeps one connection for the whole process, so this closes it.
     */
    @Override
    public void disconnect() {
        BluetoothUtils.close();
    }

    @Override
    public boolean checkConnect() {
        return BluetoothUtils.isConnected();
    }

    @Override
    public void sendCommand(byte[] command) throws Exception {
        BluetoothUtils.write(command);
    }

    /**
     * 切纸后发送缓存内容并清空
     */
    @Override
    public void cut() throws Exception {
        super.cut();
        byte[] data = mBuffer.toString().getBytes("ISO-8859-1");
        for (int i = 0; i < number; i++) {
            BluetoothUtils.write(data);
        }
        mBuffer.setLength(0);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mAddress + "}";
    }
}
