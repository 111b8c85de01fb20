package com.tallavan.miposboss.util;

/**
 * Makes record ids (e.g. the serial number of a stock record): the prefix, the time in
 * milliseconds and a 4-digit sequence, so ids made in the same millisecond still differ.
 */
public class IdUtils {

    private static int sequence = 0;

    public static synchronized String newId(String prefix) {
        sequence = (sequence + 1) % 10000;
        return prefix + System.currentTimeMillis() + String.format("%04d", sequence);
    }
}
