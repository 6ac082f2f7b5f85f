/*
 * Checks the location widget. A tap toggles location for the user, and the button shows on or off
 * from the GPS provider. Two taps go off to on to off. With the GPS provider forced off, a tap
 * turns location on, but the image stays off.
 */
package com.lenovo.leos.settings.widget;

import static com.lenovo.leos.settings.widget.LauncherWidgetHost.add;
import static com.lenovo.leos.settings.widget.LauncherWidgetHost.shown;
import static com.lenovo.leos.settings.widget.LauncherWidgetHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgetHost.class)
public class LenovoLeosGpsSwitchProviderTest {

    @Test
    public void tapTurnsLocationOver() {
        LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Location is off for this user before add, so the first update shows the off image.
        location.setLocationEnabledForUser(false, Process.myUserHandle());
        int widget = add(LenovoLeosGpsSwitchProvider.class, R.layout.appwidget_gps);
        assertEquals(R.drawable.gps_btn_off, shown(widget, R.id.btn_gps));

        tap(widget, R.id.btn_gps);
        // In the shadow, turning location on also reports the GPS provider on.
        assertTrue(location.isProviderEnabled(LocationManager.GPS_PROVIDER));
        assertEquals(R.drawable.gps_btn_on, shown(widget, R.id.btn_gps));

        tap(widget, R.id.btn_gps);
        assertFalse(location.isProviderEnabled(LocationManager.GPS_PROVIDER));
        assertEquals(R.drawable.gps_btn_off, shown(widget, R.id.btn_gps));

        // GPS provider off: turning location on leaves GPS off, and the widget still answers.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(widget, R.id.btn_gps);
        // Location itself is now on, so the off image shows the widget follows the GPS provider,
        // not the location switch.
        assertTrue(location.isLocationEnabled());
        assertEquals(R.drawable.gps_btn_off, shown(widget, R.id.btn_gps));
    }
}
