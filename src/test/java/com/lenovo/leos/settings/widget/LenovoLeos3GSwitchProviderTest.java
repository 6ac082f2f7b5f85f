/*
 * Drives the mobile-data widget the way a user would, through LauncherWidgetHost: add it, tap its
 * button and read the image the button shows. A tap turns data on and shows the on image. In
 * airplane mode the image stays off, and a tap does not turn data off. Leaving airplane mode
 * brings the on image back. With data held off by the policy reason, the image is off.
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
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgetHost.class)
public class LenovoLeos3GSwitchProviderTest {

    @Test
    public void tapTurnsMobileDataOverExceptInAirplaneMode() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // Binds the default data subscription id to this same shadowed manager, so any lookup by
        // that id reads and writes the data state this test checks.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(
                SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        int widget = add(LenovoLeos3GSwitchProvider.class, R.layout.appwidget_3g);
        // add has already settled the enable and update broadcasts, so this is the image from the
        // first update.
        assertEquals(R.drawable.gprs_btn_off, shown(widget, R.id.btn_gprs));

        tap(widget, R.id.btn_gprs);
        assertTrue(telephony.isDataEnabled());
        assertEquals(R.drawable.gprs_btn_on, shown(widget, R.id.btn_gprs));

        ShadowSettings.setAirplaneMode(true);
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        // Lets the provider handle the airplane broadcast on the main looper before the image is
        // read.
        settle();
        assertEquals(R.drawable.gprs_btn_off, shown(widget, R.id.btn_gprs));
        tap(widget, R.id.btn_gprs);
        // Data is still on from the first tap, so this tap in airplane mode has not turned it off.
        assertTrue(telephony.isDataEnabled());
        assertEquals(R.drawable.gprs_btn_off, shown(widget, R.id.btn_gprs));

        ShadowSettings.setAirplaneMode(false);
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        settle();
        // Data never went off, so clearing airplane mode alone restores the on image.
        assertEquals(R.drawable.gprs_btn_on, shown(widget, R.id.btn_gprs));

        // Data held off by the data limit: the tap changes nothing and the widget still answers.
        telephony.setDataEnabledForReason(TelephonyManager.DATA_ENABLED_REASON_POLICY, false);
        tap(widget, R.id.btn_gprs);
        assertEquals(R.drawable.gprs_btn_off, shown(widget, R.id.btn_gprs));
    }
}
