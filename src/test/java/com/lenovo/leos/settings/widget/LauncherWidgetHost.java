package com.lenovo.leos.settings.widget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test-side stand-in for the launcher's widget host. Robolectric's ShadowAppWidgetManager drops
 * updateAppWidget(ComponentName, RemoteViews), which all five providers call; here it is handed on to
 * every widget of that provider, as Android's widget service does. The static helpers add a widget,
 * tap its button and read the image that the button shows, as a user at the launcher would.
 */
@Implements(AppWidgetManager.class)
public class LauncherWidgetHost extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    static ShadowAppWidgetManager host() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Adds the widget: the provider gets APPWIDGET_ENABLED, then APPWIDGET_UPDATE. */
    static int add(Class<? extends AppWidgetProvider> provider, int layoutId) {
        int widgetId = host().createWidget(provider, layoutId);
        settle();
        return widgetId;
    }

    static ImageView button(int widgetId, int buttonId) {
        return host().getViewFor(widgetId).findViewById(buttonId);
    }

    /** The drawable resource that the button shows now, or 0. */
    static int shown(int widgetId, int buttonId) {
        ImageView button = button(widgetId, buttonId);
        return button.getDrawable() == null ? 0 : shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    static void tap(int widgetId, int buttonId) {
        button(widgetId, buttonId).performClick();
        settle();
    }

    /** Runs the main looper while the providers' AsyncTasks and worker threads finish. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
