/*
 * Checks the Bluetooth widget against adapter state broadcasts, starting with the adapter off. A
 * tap turns the adapter on. While TURNING_ON, the button cycles through four animation frames. ON
 * shows the on image. A second tap and an OFF broadcast show the off image. The provider updates
 * from a worker thread, so images are polled rather than read once. At the end, exactly one thread
 * carries the shared worker name.
 */
package com.lenovo.leos.settings.widget;

import static com.lenovo.leos.settings.widget.LauncherWidgetHost.add;
import static com.lenovo.leos.settings.widget.LauncherWidgetHost.settle;
import static com.lenovo.leos.settings.widget.LauncherWidgetHost.shown;
import static com.lenovo.leos.settings.widget.LauncherWidgetHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgetHost.class)
public class LenovoLeosBluetoothSwitchProviderTest {

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Test
    public void tapSwitchesAdapterAndFramesCycleWhileTurning() {
        // Set before add so the first update already sees the adapter off.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        int widget = add(LenovoLeosBluetoothSwitchProvider.class, R.layout.appwidget_buletooth);
        awaitShown(widget, R.drawable.bluetooth_off);

        tap(widget, R.id.btn_bluetooth);
        assertTrue(adapter.isEnabled());
        Set<Integer> frames = new LinkedHashSet<>();
        broadcastState(BluetoothAdapter.STATE_TURNING_ON);
        // Up to 100 settles, each about 300 ms of sleep. The loop stops once four distinct images
        // are seen, and the ordered set keeps the order they appeared in.
        for (int i = 0; i < 100 && frames.size() < 4; i++) {
            settle();
            frames.add(shown(widget, R.id.btn_bluetooth));
        }
        // containsAll tolerates extra images in the set, such as the one shown before the
        // animation began. The set's string becomes the failure message.
        assertTrue(frames.toString(), frames.containsAll(Set.of(R.drawable.bluetooth_btn_1,
                R.drawable.bluetooth_btn_2, R.drawable.bluetooth_btn_3, R.drawable.bluetooth_btn_4)));
        broadcastState(BluetoothAdapter.STATE_ON);
        awaitShown(widget, R.drawable.bluetooth_on);

        tap(widget, R.id.btn_bluetooth);
        assertFalse(adapter.isEnabled());
        broadcastState(BluetoothAdapter.STATE_OFF);
        awaitShown(widget, R.drawable.bluetooth_off);

        // Each broadcast gets a new provider; they share one worker thread.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("WorldTimeWidgetProvider-worker")).count());
    }

    private void broadcastState(int state) {
        // The shadow's state is changed before the broadcast, so any read made while handling it
        // sees the new state.
        shadowOf(adapter).setState(state);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        settle();
    }

    /** The provider updates from its own worker thread: poll, a bounded number of times. */
    private static void awaitShown(int widget, int image) {
        // At most 50 settles of about 300 ms each, so roughly 15 s before the final assert fails.
        for (int i = 0; i < 50 && shown(widget, R.id.btn_bluetooth) != image; i++) {
            settle();
        }
        assertEquals(image, shown(widget, R.id.btn_bluetooth));
    }
}
