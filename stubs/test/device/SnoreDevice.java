// Stands in for the anti-snore device (Bluetooth LE: Nordic UART service, and its DFU bootloader), which can't be had here; it runs on Robolectric's Bluetooth shadows.
package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * One device at one address. While it advertises, every LE scan running on the phone's adapter gets
 * its advert every {@link #ADVERT_MS} ms; a GATT connection to its address is accepted. It answers
 * what the app writes on the UART's RX characteristic with notifications on TX (once the app has
 * written TX's CCCD), each reply posted to the main looper as a radio would deliver it:
 * <ul>
 * <li>{@code 0A 12} connection check: {@code A4 12 00}</li>
 * <li>{@code 0A 17} battery: {@code A4 17 00 01 <battery %>}</li>
 * <li>{@code 0A 13} info: {@code A4 13 00 0C <firmware 2 bytes> <hardware 2 bytes> <id 8 bytes>}</li>
 * <li>{@code 0A 16 00 04 sen in delay} settings: kept, echoed {@code A4 16 00 04 sen in delay}</li>
 * <li>{@code 0A 18 00 06 yy mm dd hh mi ss} clock (BCD): kept, {@code A4 18 00}</li>
 * <li>{@code 0A 14} product date: {@code A4 14 00 04 <year 2 bytes> <month> <day>}</li>
 * <li>{@code 0A 24} sync: {@code A4 24 01 02 <count 2 bytes>}, each record not sent yet, then
 * {@code A4 24 03 00}</li>
 * <li>{@code 0A 25} clear: the records are dropped, {@code A4 25 00}</li>
 * <li>{@code 0A 26} disconnect: the device drops the link and stops advertising until {@link #wake()}</li>
 * <li>{@code 0A 11} firmware update: {@code A4 11 01} below 20 % battery; otherwise {@code A4 11 00}, then it
 * drops the link and restarts into its DFU bootloader at the same address</li>
 * </ul>
 * A record is 17 bytes, {@code A4 24 02 0D dd hh mi ss} (BCD) then {@code A1 breath posture gsensor stop-level
 * peak eng ratio flags} for a sleep record or {@code A0 snore 00 00 00 00 00 00 flags} for a snore-only one.
 * <p>
 * The bootloader (service 00001530-1212-efde-1523-785feabcd123) takes on its control point
 * {@code 01 <size 4 bytes LE>} ({@code 81 00}), the image in writes on the packet characteristic, and
 * {@code 02} ({@code 82 00} when all announced bytes came, else {@code 82 05}). When the link then drops it
 * starts the new image: the image's first two bytes are the firmware version it reports from then on.
 */
public class SnoreDevice {
    public static final int ADVERT_MS = 500;
    static final UUID NUS = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID DFU = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    static final UUID DFU_CONTROL = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    static final UUID DFU_PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public final String name;
    public final BluetoothDevice device;
    public int battery;
    /** Reported as two bytes, 0x2500 reads "2.5.0.0" in the app. */
    public int firmware;
    public int hardware;
    public final byte[] id;
    public int productYear = 2016, productMonth = 10, productDay = 13;
    /** Last values set by the app (-1 before): sensitivity, intensity, delay; and the clock it set, BCD hex. */
    public int sensitivity = -1, intensity = -1, delay = -1;
    public String clock;
    /** Every command written to RX, as hex, in order. */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    /** The last image received in DFU mode. */
    public byte[] image;

    private final List<byte[]> records = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean advertising;
    private boolean dfu;
    private Link link;
    private int expected;
    private ByteArrayOutputStream received;
    private boolean validated;

    public SnoreDevice(String address, String name, int battery, int firmware, int hardware, byte[] id) {
        this.address = address;
        this.name = name;
        this.battery = battery;
        this.firmware = firmware;
        this.hardware = hardware;
        this.id = id;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::accept);
    }

    /** A sleep record taken at the given time. */
    public void sleep(Calendar at, int breath, int posture, int gsensor, int stopLevel, int peak, int eng, int ratio, int flags) {
        records.add(record(at, 0xA1, breath, posture, gsensor, stopLevel, peak, eng, ratio, flags));
    }

    /** A snore-only record taken at the given time. */
    public void snore(Calendar at, int snore, int flags) {
        records.add(record(at, 0xA0, snore, 0, 0, 0, 0, 0, 0, flags));
    }

    public int records() {
        return records.size();
    }

    /** Switched on (or woken by its button): it advertises until something connects. */
    public void wake() {
        if (advertising) return;
        advertising = true;
        main.post(advert);
    }

    public boolean connected() {
        return link != null;
    }

    public boolean inDfu() {
        return dfu;
    }

    private static byte[] record(Calendar at, int type, int... v) {
        byte[] r = new byte[17];
        r[0] = (byte) 0xA4;
        r[1] = 0x24;
        r[2] = 0x02;
        r[3] = 0x0D;
        r[4] = bcd(at.get(Calendar.DATE));
        r[5] = bcd(at.get(Calendar.HOUR_OF_DAY));
        r[6] = bcd(at.get(Calendar.MINUTE));
        r[7] = bcd(at.get(Calendar.SECOND));
        r[8] = (byte) type;
        for (int i = 0; i < v.length; i++) r[9 + i] = (byte) v[i];
        return r;
    }

    private static byte bcd(int n) {
        return (byte) ((n / 10) << 4 | n % 10);
    }

    /** Flags, the 128-bit service UUID little-endian, the name: as the device's advert carries them. */
    private byte[] advertData() {
        UUID uuid = dfu ? DFU : NUS;
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        byte[] a = new byte[62];
        int i = 0;
        a[i++] = 2; a[i++] = 0x01; a[i++] = 0x06;
        a[i++] = 17; a[i++] = 0x07;
        for (int b = 0; b < 16; b++) {
            long half = b < 8 ? uuid.getLeastSignificantBits() : uuid.getMostSignificantBits();
            a[i++] = (byte) (half >>> (8 * (b % 8)));
        }
        a[i++] = (byte) (n.length + 1); a[i++] = 0x09;
        System.arraycopy(n, 0, a, i, n.length);
        return a;
    }

    private final Runnable advert = new Runnable() {
        @Override
        public void run() {
            if (!advertising) return;
            ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
            byte[] data = advertData();
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                // No scan filter is checked, so a scan started for other service UUIDs still gets
                // this advert, unlike Android, which passes a filtered scan only the adverts that
                // match.
                for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(adapter.getLeScanCallbacks())) {
                    // Every advert carries a fixed RSSI of -60, unlike a real radio, whose RSSI
                    // changes from one advert to the next.
                    scan.onLeScan(device, -60, data.clone());
                }
            }
            main.postDelayed(this, ADVERT_MS);
        }
    };

    /** A GATT client connects: the link is made (reported on the main looper) if the device advertises. */
    private void accept(BluetoothGatt gatt) {
        // A connection to a device that is not advertising, or is already linked, gets no callback
        // at all here, whereas Android ends a direct connection attempt that finds no device with
        // a failed onConnectionStateChange.
        if (!advertising || link != null) return;
        advertising = false;
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        link = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(link);
        shadow.addDiscoverableService(link.service);
        shadow.allowCharacteristicNotification(link.notifying);
        main.post(() -> shadow.notifyConnection(address));
    }

    private void disconnect() {
        Link l = link;
        if (l == null) return;
        main.post(() -> ((ShadowBluetoothGatt) Shadow.extract(l.gatt)).notifyDisconnection(address));
    }

    /** The link is gone: the bootloader starts a validated image; the device advertises unless told to sleep. */
    private void lost(boolean sleep) {
        link = null;
        if (dfu && validated) {
            firmware = (image[0] & 0xff) << 8 | (image[1] & 0xff);
            dfu = false;
            validated = false;
        }
        if (!sleep) wake();
    }

    private void receive(UUID uuid, byte[] v) {
        if (uuid.equals(DFU_PACKET)) {
            received.write(v, 0, v.length);
        } else if (uuid.equals(DFU_CONTROL)) {
            if (v[0] == 0x01) {
                expected = (v[1] & 0xff) | (v[2] & 0xff) << 8 | (v[3] & 0xff) << 16 | (v[4] & 0xff) << 24;
                received = new ByteArrayOutputStream();
                notify(0x81, 0x00);
            } else if (v[0] == 0x02) {
                validated = received != null && received.size() == expected;
                if (validated) image = received.toByteArray();
                notify(0x82, validated ? 0x00 : 0x05);
            }
        } else if (uuid.equals(RX)) {
            command(v);
        }
    }

    private void command(byte[] v) {
        StringBuilder hex = new StringBuilder();
        for (byte b : v) hex.append(String.format("%02X", b));
        commands.add(hex.toString());
        switch (v[1]) {
            case 0x12:
                notify(0xA4, 0x12, 0x00);
                break;
            case 0x17:
                notify(0xA4, 0x17, 0x00, 0x01, battery);
                break;
            case 0x13:
                notify(0xA4, 0x13, 0x00, 0x0C, firmware >> 8, firmware, hardware >> 8, hardware,
                        id[0], id[1], id[2], id[3], id[4], id[5], id[6], id[7]);
                break;
            case 0x16:
                sensitivity = v[4] & 0xff;
                intensity = v[5] & 0xff;
                delay = v[6] & 0xff;
                notify(0xA4, 0x16, 0x00, 0x04, sensitivity, intensity, delay);
                break;
            case 0x18:
                clock = hex.substring(8);
                notify(0xA4, 0x18, 0x00);
                break;
            case 0x14:
                notify(0xA4, 0x14, 0x00, 0x04, productYear >> 8, productYear, productMonth, productDay);
                break;
            case 0x24:
                notify(0xA4, 0x24, 0x01, 0x02, records.size() >> 8, records.size());
                for (byte[] r : records) notify(r);
                records.clear();
                notify(0xA4, 0x24, 0x03, 0x00);
                break;
            case 0x25:
                records.clear();
                notify(0xA4, 0x25, 0x00);
                break;
            case 0x26:
                link.sleep = true;
                disconnect();
                break;
            case 0x11:
                if (battery < 20) {
                    notify(0xA4, 0x11, 0x01);
                } else {
                    notify(0xA4, 0x11, 0x00);
                    main.post(() -> dfu = true);
                    disconnect();
                }
                break;
            default:
                break;
        }
    }

    private void notify(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        notify(b);
    }

    private void notify(byte[] value) {
        Link l = link;
        if (l == null) return;
        byte[] copy = value.clone();
        main.post(() -> {
            if (link != l || !l.notify) return;
            l.notifying.setValue(copy);
            l.app.onCharacteristicChanged(l.gatt, l.notifying);
        });
    }

    /** The device's side of one connection; it sits between the shadow GATT and the app's callback. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattService service;
        final BluetoothGattCharacteristic notifying;
        boolean up;
        boolean notify;
        boolean sleep;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
            service = new BluetoothGattService(dfu ? DFU : NUS, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notifying = new BluetoothGattCharacteristic(dfu ? DFU_CONTROL : TX,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | (dfu ? BluetoothGattCharacteristic.PROPERTY_WRITE : 0),
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            notifying.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notifying);
            service.addCharacteristic(new BluetoothGattCharacteristic(dfu ? DFU_PACKET : RX,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                up = true;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // One disconnection per link, as the radio reports it; a disconnect() made while it
                // is being reported is not reported again.
                if (!up) return;
                up = false;
                lost(sleep);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (d.getUuid().equals(CCCD)) {
                notify = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (up) receive(c.getUuid(), c.getValue().clone());
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }
    }
}
