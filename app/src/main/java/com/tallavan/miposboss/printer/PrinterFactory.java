/*
 * Builds a printer from a PrinterConfig, choosing the implementation by interfaceType and passing
 * in the address or device field that type needs. Any printer it creates gets the configured
 * characters per line before it is returned; types with no branch give null.
 */
package com.tallavan.miposboss.printer;

import com.tallavan.miposboss.bean.PrinterConfig;
import com.tallavan.miposboss.printer.tag.BluetoothTagPrinter;
import com.tallavan.miposboss.printer.ticket.BluetoothTicketPrinter;
import com.tallavan.miposboss.printer.ticket.GprsTicketPrinter;
import com.tallavan.miposboss.printer.ticket.NetworkTicketPrinter;
import com.tallavan.miposboss.util.LogUtils;

public class PrinterFactory {

    public static IPrinter newPrinter(PrinterConfig config) {
        IPrinter printer = null;
        // Type 1 is network, 9 is a Bluetooth tag printer sized by paper width and height, 5 is a
        // Bluetooth ticket printer, and 8 is a GPRS printer identified by device number.
        if (config.interfaceType == 1) {
            String conn = String.format("", config.ip, config.port);
            printer = new NetworkTicketPrinter(conn);
        } else if (config.interfaceType == 2) {
            String.format("", config.ip, config.port);
        } else if (config.interfaceType == 9) {
            printer = new BluetoothTagPrinter(config.bluetoothAddress, config.pagerWidth, config.pagerHeight);
        } else if (config.interfaceType == 5) {
            printer = new BluetoothTicketPrinter(config.bluetoothAddress);
        } else if (config.interfaceType == 8) {
            printer = new GprsTicketPrinter(config.deviceNo);
        }
        // Only a non-null printer is configured, so callers must handle a null return for
        // unmatched types.
        if (printer != null) {
            printer.setLineCharNumber(config.lineCharNumber);
        }
        LogUtils.d("newPrinter:" + printer);
        return printer;
    }
}
