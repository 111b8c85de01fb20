package com.tallavan.miposboss.printer.ticket;

import com.tallavan.miposboss.printer.BasePrinter;
import com.tallavan.miposboss.util.socket.Socketer;

/**
 * GPRS 云打印机：打印机自带流量卡，不与手机直连，内容经打印服务转发给编号为 deviceNo 的打印机。
 * Each cut() sends one frame with the device number (ended by Socketer's end sign), then the
 * ticket, once per copy (setNumber).
 */
public class GprsTicketPrinter extends BasePrinter {
    /**
     * "host:port" of the print service, read when a printer is made. Not final, like Config's
     * addresses, so a run or test can point it at a service on this machine.
     */
    public static String SERVER = "print.service.example:9100";

    private String mDeviceNo;
    private Socketer mSocketer;

    public GprsTicketPrinter(String deviceNo) {
        mDeviceNo = deviceNo;
        mSocketer = new Socketer(SERVER);
    }

    @Override
    public void connect() throws Exception {
        mSocketer.connect();
    }

    @Override
    public void disconnect() {
        mSocketer.disConnect();
    }

    @Override
    public boolean checkConnect() {
        return mSocketer.isConnected();
    }

    /**
     * 切纸后发送打印机编号和缓存内容并清空
     */
    @Override
    public void cut() throws Exception {
        super.cut();
        byte[] data = mBuffer.toString().getBytes("ISO-8859-1");
        mSocketer.write(mDeviceNo);
        for (int i = 0; i < number; i++) {
            mSocketer.write(data);
        }
        mBuffer.setLength(0);
    }

    @Override
    public String toString() {
        return "GprsTicketPrinter{" + mDeviceNo + "}";
    }
}
