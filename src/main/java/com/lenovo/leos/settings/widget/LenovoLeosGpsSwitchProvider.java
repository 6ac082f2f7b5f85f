/*
 * Shows a home-screen button whose image follows whether the GPS location provider is enabled, and
 * switches location on or off when tapped. A tap comes back to this same receiver as a broadcast
 * tagged with CATEGORY_ALTERNATIVE. onReceive toggles only for that tag, then redraws every
 * instance for any broadcast. The toggle runs in an AsyncTask and redraws again once the provider
 * state differs from the one read before the switch.
 */
package com.lenovo.leos.settings.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Process;
import android.util.Log;
import android.widget.RemoteViews;

public class LenovoLeosGpsSwitchProvider extends AppWidgetProvider {
	static final String TAG = "LenovoLeosGpsSwitchProvider";
	/**
	 * Set by onEnabled and cleared by onDisabled; being static, it is shared by all instances in
	 * this process and starts false in a new process.
	 */
	private static boolean isEnable = false;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Update requests are ignored until onEnabled has set the flag in this process.
		if (isEnable) {
			RemoteViews view = buildUpdate(context, -1);
			ComponentName cn = new ComponentName(context,
					LenovoLeosGpsSwitchProvider.class);
			appWidgetManager.updateAppWidget(cn, view);
		}
	}

	@Override
	public void onEnabled(Context context) {
		isEnable = true;
	}

	@Override
	public void onDisabled(Context context) {
		isEnable = false;
		super.onDisabled(context);
	}

	RemoteViews buildUpdate(Context context, int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.appwidget_gps);
		views.setOnClickPendingIntent(R.id.btn_gps, getLaunchPendingIntent(
				context, appWidgetId));
		updateButtons(views, context);
		return views;
	}

	void updateWidget(Context context) {
		RemoteViews views = buildUpdate(context, -1);
		// Update all instances of this widget
		AppWidgetManager gm = AppWidgetManager.getInstance(context);
		ComponentName cn = new ComponentName(context,
				LenovoLeosGpsSwitchProvider.class);
		gm.updateAppWidget(cn, views);
	}

	private void updateButtons(RemoteViews views, Context context) {
		Log.d(TAG, "getGprsState" + getGpsState(context));
		if (getGpsState(context)) {
			views.setImageViewResource(R.id.btn_gps, R.drawable.gps_btn_on);
		} else {
			views.setImageViewResource(R.id.btn_gps, R.drawable.gps_btn_off);
		}
	}

	private PendingIntent getLaunchPendingIntent(Context context,
			int appWidgetId) {
		// Broadcast back to this provider, tagged so a click can be told apart
		Intent launchIntent = new Intent();
		launchIntent.setClass(context, LenovoLeosGpsSwitchProvider.class);
		launchIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		// With request code 0 and no flags, every widget instance gets the same broadcast.
		return PendingIntent.getBroadcast(context, 0, launchIntent,
				0);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class first dispatches update, enable and disable broadcasts to the callbacks
		// above.
		super.onReceive(context, intent);
		// 判断接收的消息

		if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
			toggleGps(context);
		}
		// Runs for every broadcast, so right after a tap it redraws with the state as it was
		// before the background toggle finishes.
		updateWidget(context);
	}

	/**
	 * 获取Gps状态
	 * 
	 * @param context
	 * @return true:开启 false:关闭
	 */
	private boolean getGpsState(Context context) {
		return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Gps开关
	 * 
	 * @param context
	 */
	private void toggleGps(Context context) {
		// Read once; both the requested state and the later change check come from it, e.g. GPS on
		// gives enabled true and desiredState false.
		final boolean enabled = getGpsState(context);
		final boolean desiredState = !enabled;

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
						.setLocationEnabledForUser(desiredState, Process.myUserHandle());
				// Switches location for the calling user off the main thread; the value returned
				// is the requested state, not a fresh reading, and onPostExecute does not use it.
				return desiredState;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Show the new state if the provider has changed
				if (getGpsState(context) != enabled) {
					// Redraw only if GPS now differs from the state read before the toggle; if the
					// change has not shown up yet, only a log line is written.
					updateWidget(context);
				} else {
					Log.d(TAG, "toggleGprs1 +" + "getGprsState"
							+ getGpsState(context));
				}
			}
		}.execute();
	}
}
