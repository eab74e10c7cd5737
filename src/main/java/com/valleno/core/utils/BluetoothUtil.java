/*
 * Posts headset connection changes to the meeting screen through EventBus, from a receiver that
 * the caller registers and unregisters.
 */
package com.valleno.core.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valleno.core.event.EventUserList;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches the Bluetooth headset. When one connects or disconnects, EventUserList type 30 asks the
 * meeting screen to route the audio again (openSpeaker). bluetoothAdapter is null on a device
 * without Bluetooth.
 */
public class BluetoothUtil {

    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state reads as disconnected and so posts false.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            // Connecting and disconnecting are skipped, so each change posts once: true for
            // connected, false for disconnected.
            if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED) {
                EventBus.getDefault().post(new EventUserList(30, state == BluetoothProfile.STATE_CONNECTED));
            }
        }
    };

    public void registerBluetoothReceiver(Context context) {
        context.registerReceiver(receiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
    }

    public void unregisterBluetoothReceiver(Context context) {
        // Pair this with registerBluetoothReceiver on the same context; unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }
}
