/*
 * Runs BluetoothUtils against shadowed adapter and devices. Two devices are bonded before init. A
 * search reports the bonded pair at once and a longer list after one new device is broadcast. A
 * connection to that device then receives a 2500-byte write intact through the shadow socket's
 * pipe.
 */
package com.tallavan.miposboss.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Bluetooth, on Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothUtilsTest {

    @After
    public void tearDown() {
        // BluetoothUtils keeps its state in statics, so the connection, listener and
        // initialisation are torn down after each test to keep them out of the next one.
        BluetoothUtils.close();
        BluetoothUtils.clearListener();
        BluetoothUtils.destroy();
    }

    @Test
    public void searchListsBondedThenNewlyFoundDevicesAndALongWriteArrivesWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:01");
        BluetoothDevice scale = adapter.getRemoteDevice("00:11:22:33:44:02");
        BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:03");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(scale).setBondState(BluetoothDevice.BOND_BONDED);
        // A LinkedHashSet keeps printer before scale, the order the first report is compared in.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(printer, scale)));

        BluetoothUtils.init(app);
        final List<List<BluetoothDevice>> reports = new ArrayList<>();
        BluetoothUtils.searchDevice(new BluetoothUtils.OnBluetoothSearchListener() {
            @Override
            public void onBluetoothSearch(List<BluetoothDevice> deviceList) {
                reports.add(new ArrayList<>(deviceList));
            }
        });
        // True here means searchDevice started discovery on the adapter before any device was
        // found.
        assertTrue(BluetoothUtils.isDiscovering());
        // a new device, the same one again, and a bonded one: only the first is news
        for (BluetoothDevice device : Arrays.asList(found, found, printer)) {
            // Each ACTION_FOUND broadcast carries its device in EXTRA_DEVICE as the system sends
            // it; the receivers only run once the main looper is idled.
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        ShadowLooper.idleMainLooper();
        // Exactly two reports: the bonded pair when the search starts, then the pair plus the
        // found device; the repeat and the bonded printer add no third report.
        assertEquals(Arrays.asList(Arrays.asList(printer, scale), Arrays.asList(printer, scale, found)), reports);

        BluetoothUtils.connect(found.getAddress());
        assertTrue(BluetoothUtils.isConnected());
        // The sink belongs to the shadow of the found device's RFCOMM socket for this UUID, and it
        // is where the bytes given to write are expected to come out.
        final InputStream sink = shadowOf(found.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        final byte[] data = new byte[2500];
        // i % 251 keeps the pattern out of step with the 1024-byte chunks, so a lost or reordered
        // chunk shows: byte 1024 holds 1024 % 251 = 20, not 0.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i % 251);
        // the pipe holds 1024 bytes: read while the chunks (1024, 1024, 452) go out
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            // The reader runs on its own thread because write on the test thread would block once
            // the 1024-byte pipe is full and nothing drains it.
            Future<byte[]> received = pool.submit(new Callable<byte[]>() {
                @Override
                public byte[] call() throws Exception {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[700];
                    // Each read takes at most 700 bytes, so the loop needs at least four reads for
                    // 2500 bytes.
                    while (out.size() < data.length) {
                        int n = sink.read(buf);
                        out.write(buf, 0, n);
                    }
                    return out.toByteArray();
                }
            });
            BluetoothUtils.write(data);
            // The 5 s limit turns a stalled transfer into a failure instead of a hung test.
            assertArrayEquals(data, received.get(5, TimeUnit.SECONDS));
        } finally {
            // shutdownNow interrupts the reader if the bytes never all arrived and it is still
            // blocked in read.
            pool.shutdownNow();
        }
    }
}
