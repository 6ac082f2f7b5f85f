/*
 * Steps the brightness widget through its four levels and checks the system settings and button
 * image after each tap. When neither setting exists, a tap writes nothing. Seeded with automatic
 * mode at 200, the taps go manual 30, manual 102, manual 255, then back to automatic.
 */
package com.lenovo.leos.settings.widget;

import static com.lenovo.leos.settings.widget.LauncherWidgetHost.add;
import static com.lenovo.leos.settings.widget.LauncherWidgetHost.shown;
import static com.lenovo.leos.settings.widget.LauncherWidgetHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgetHost.class)
public class LenovoLeosBrightnessSwitchProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void tapsStepThroughAutomaticLowMidHigh() throws Exception {
        int widget = add(LenovoLeosBrightnessSwitchProvider.class, R.layout.appwidget_brightness);
        tap(widget, R.id.btn_brightness);
        // Both settings are unset in a fresh environment, and the tap leaves them unset.
        assertNull(Settings.System.getString(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertNull(Settings.System.getString(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));

        // Automatic mode at 200 is the starting point of the cycle traced below.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        tapAndExpect(widget, 0, 30, R.drawable.bright_btn_1);
        tapAndExpect(widget, 0, 102, R.drawable.bright_btn_2);
        tapAndExpect(widget, 0, 255, R.drawable.bright_btn_3);
        // The mode returns to automatic, and brightness keeps the 255 written by the previous
        // step.
        tapAndExpect(widget, 1, 255, R.drawable.bright_btn_a);
    }

    /**
     * Settings.System.getInt throws SettingNotFoundException for an unset name, hence throws
     * Exception.
     */
    private void tapAndExpect(int widget, int mode, int brightness, int image) throws Exception {
        tap(widget, R.id.btn_brightness);
        assertEquals(mode, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(brightness, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(image, shown(widget, R.id.btn_brightness));
    }
}
