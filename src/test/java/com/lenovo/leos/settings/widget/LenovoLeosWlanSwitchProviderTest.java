/*
 * Checks the Wi-Fi widget, whose image changes only when the provider's own STATE_CHANGED
 * broadcast arrives after a tap. Off to on works by tap plus broadcast. While DISABLING, the
 * button cycles through exactly four frames, and a tap leaves the state alone. After DISABLED, the
 * off image returns with no toast. Two UNKNOWN broadcasts keep the off image and show the
 * unknown-state toast only once.
 */
package com.lenovo.leos.settings.widget;

import static com.lenovo.leos.settings.widget.LauncherWidgetHost.add;
import static com.lenovo.leos.settings.widget.LauncherWidgetHost.settle;
import static com.lenovo.leos.settings.widget.LauncherWidgetHost.shown;
import static com.lenovo.leos.settings.widget.LauncherWidgetHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgetHost.class)
public class LenovoLeosWlanSwitchProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = context.getSystemService(WifiManager.class);

    @Test
    public void tapTurnsWifiOverFramesCycleWhileTurningAndUnknownToastsOnce() {
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
        int widget = add(LenovoLeosWlanSwitchProvider.class, R.layout.appwidget_wlan);
        assertEquals(R.drawable.wifi_btn_off, shown(widget, R.id.btn_wifi));

        tap(widget, R.id.btn_wifi);
        // The shadow changes state as soon as the tap enables Wi-Fi. The image still waits for the
        // broadcast on the next line.
        assertEquals(WifiManager.WIFI_STATE_ENABLED, wifi.getWifiState());
        broadcastState(WifiManager.WIFI_STATE_ENABLED);
        assertEquals(R.drawable.wifi_btn_on, shown(widget, R.id.btn_wifi));

        // Unlike the Bluetooth test, the collected set must equal the four frames exactly, so no
        // other image may show during the loop.
        broadcastState(WifiManager.WIFI_STATE_DISABLING);
        Set<Integer> frames = new LinkedHashSet<>();
        for (int i = 0; i < 100 && frames.size() < 4; i++) {
            settle();
            frames.add(shown(widget, R.id.btn_wifi));
        }
        assertEquals(Set.of(R.drawable.wifi_btn_1, R.drawable.wifi_btn_2, R.drawable.wifi_btn_3,
                R.drawable.wifi_btn_4), frames);
        tap(widget, R.id.btn_wifi);
        // The tap during DISABLING leaves the state unchanged.
        assertEquals(WifiManager.WIFI_STATE_DISABLING, wifi.getWifiState());
        broadcastState(WifiManager.WIFI_STATE_DISABLED);
        assertEquals(R.drawable.wifi_btn_off, shown(widget, R.id.btn_wifi));
        // No toast yet, so the count of 1 below comes only from the UNKNOWN broadcasts.
        assertEquals(0, ShadowToast.shownToastCount());

        tap(widget, R.id.btn_wifi);
        broadcastState(WifiManager.WIFI_STATE_UNKNOWN);
        // The repeated UNKNOWN state must not add a second toast.
        broadcastState(WifiManager.WIFI_STATE_UNKNOWN);
        assertEquals(R.drawable.wifi_btn_off, shown(widget, R.id.btn_wifi));
        assertEquals(1, ShadowToast.shownToastCount());
        // The toast text is this string resource, read as it stands.
        assertTrue(ShadowToast.showedToast(context.getString(R.string.toast_wifi_state_unknow)));
    }

    private void broadcastState(int state) {
        // The state is set first, so the provider reads the new value when it handles the
        // broadcast.
        shadowOf(wifi).setWifiState(state);
        // Sent with the provider's own STATE_CHANGED action, not a WifiManager action.
        context.sendBroadcast(new Intent(LenovoLeosWlanSwitchProvider.STATE_CHANGED));
        settle();
    }
}
