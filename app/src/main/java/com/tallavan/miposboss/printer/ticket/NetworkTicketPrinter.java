package com.tallavan.miposboss.printer.ticket;

import com.tallavan.miposboss.printer.BasePrinter;
import com.tallavan.miposboss.util.socket.Socketer;

/**
 * 网口小票打印机：通过 TCP 连接 "ip:port"。
 * The ticket is kept in BasePrinter's buffer and sent at cut(), once per copy (setNumber).
 */
public class NetworkTicketPrinter extends BasePrinter {
    private String mConn;
    private Socketer mSocketer;

    /**
     * @param conn "ip:port". An empty one leaves the printer without an address: connect() then
     *             connects nothing and sending fails.
     */
    public NetworkTicketPrinter(String conn) {
        mConn = conn;
        mSocketer = new Socketer(conn);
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

    @Override
    public void sendCommand(byte[] command) throws Exception {
        mSocketer.write(command);
    }

    /**
     * 切纸后发送缓存内容并清空
     */
    @Override
    public void cut() throws Exception {
        super.cut();
        byte[] data = mBuffer.toString().getBytes("ISO-8859-1");
        for (int i = 0; i < number; i++) {
            mSocketer.write(data);
        }
        mBuffer.setLength(0);
    }

    @Override
    public String toString() {
        return "NetworkTicketPrinter{" + mConn + "}";
    }
}
