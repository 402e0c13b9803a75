/*
 * Stand-in for a room's Bluetooth door lock, a device that can't be had here: the lock JL20A2101 on the door of
 * 西一区 2号楼 101 (the seed's lockRooms), with Robolectric's Bluetooth shadows as the radio. While the phone scans,
 * the lock advertises its address and name; a GATT connection to it offers its read service (a characteristic that
 * notifies, with its client configuration descriptor) and its write service. Once its notification is enabled, each
 * write of the open command to the write characteristic opens the lock, which answers on the read characteristic;
 * other writes get no answer.
 */
package stubs.start;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

final class DoorLock {
    static final String ADDRESS = "D4:36:39:A2:21:01";
    static final String NAME = "JL20A2101";
    static final UUID READ_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID READ = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE_SERVICE = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
    /** The open command (the seed's command, in base64 there) and the lock's answer once it has opened. */
    static final byte[] OPEN = {(byte) 0xAA, 0x55, 0x01, 0x21, 0x01, (byte) 0xDE};
    static final byte[] OPENED = {(byte) 0xAA, 0x55, (byte) 0x81, 0x00};

    private final Handler radio = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final byte[] advert;

    private DoorLock(BluetoothAdapter adapter) {
        this.adapter = adapter;
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        // The advertising data: the complete local name.
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        advert = new byte[name.length + 2];
        // The AD structure's length byte counts its type byte and the name: "JL20A2101" is 9
        // bytes, so advert is 11 bytes long and starts with 10 and then the type 0x09.
        advert[0] = (byte) (name.length + 1);
        advert[1] = 0x09;
        System.arraycopy(name, 0, advert, 2, name.length);
        advertise();
    }

    /** Puts the lock in the phone's reach. */
    static void place(BluetoothAdapter adapter) {
        new DoorLock(adapter);
    }

    /** Every 100 ms the lock advertises; the radio hands it to each LE scan going on. */
    private void advertise() {
        // Iterates a copy, so a scan callback that stops its own scan while being called cannot
        // change the list being walked.
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, advert);
        }
        // Reschedules itself on the main looper for good, so adverts only go out as that looper's
        // clock moves (Host.idle, pass or waitFor).
        radio.postDelayed(this::advertise, 100);
    }

    /** A phone connects: the lock offers its services, takes the writes and answers the open command. */
    private void connected(BluetoothGatt gatt) {
        ShadowBluetoothGatt link = shadowOf(gatt);
        BluetoothGattCallback phone = link.getGattCallback();
        BluetoothGattService readService = new BluetoothGattService(READ_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(READ,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        read.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        readService.addCharacteristic(read);
        BluetoothGattService writeService = new BluetoothGattService(WRITE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        writeService.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        link.addDiscoverableService(readService);
        link.addDiscoverableService(writeService);
        link.allowCharacteristicNotification(read);
        // A one-element array lets the callback below change it; it belongs to this connection, so
        // each new connection starts with notification off.
        boolean[] notifying = {false};
        link.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                if (descriptor.getUuid().equals(CONFIG) && descriptor.getCharacteristic().getUuid().equals(READ)) {
                    notifying[0] = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
                phone.onCharacteristicWrite(g, written, status);
                if (written.getUuid().equals(WRITE) && Arrays.equals(written.getValue(), OPEN) && notifying[0]) {
                    // Posted, so the phone sees its write callback first; isConnected is checked
                    // on delivery, so a link dropped before the looper runs gets no answer.
                    radio.post(() -> {
                        if (link.isConnected()) {
                            read.setValue(OPENED);
                            phone.onCharacteristicChanged(g, read, OPENED.clone());
                        }
                    });
                }
            }
        });
        // The link comes up a moment after the phone asks for it.
        radio.post(() -> link.notifyConnection(ADDRESS));
    }
}
