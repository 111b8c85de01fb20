package com.tallavan.miposboss.printer.tag;

import com.tallavan.miposboss.printer.ticket.BluetoothTicketPrinter;

/**
 * 蓝牙标签打印机：连接和发送同蓝牙小票打印机。
 * The label size is kept for the label commands (size, gap), which, like BasePrinter's command
 * bytes, are not in the code.
 */
public class BluetoothTagPrinter extends BluetoothTicketPrinter {
    private int mPagerWidth;
    private int mPagerHeight;

    public BluetoothTagPrinter(String address, int pagerWidth, int pagerHeight) {
        super(address);
        mPagerWidth = pagerWidth;
        mPagerHeight = pagerHeight;
    }

    @Override
    public String toString() {
        return "BluetoothTagPrinter{" + mAddress + ", " + mPagerWidth + "x" + mPagerHeight + "}";
    }
}
