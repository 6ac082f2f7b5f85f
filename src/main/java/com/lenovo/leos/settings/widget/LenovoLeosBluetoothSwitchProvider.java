/*
 * Shows a Bluetooth toggle widget that turns the default adapter on or off when tapped and plays a
 * four-frame animation while the adapter is turning. A tap sends the ACTON_NAME broadcast, which
 * calls enable or disable; the adapter's ACTION_STATE_CHANGED broadcasts then drive the drawing. A
 * turning state sets is_state_turning and starts one TruningTask, which sends message 0 to handler
 * about every 200 ms. handler draws the frame chosen by state_rurning and then advances it. A
 * final on or off state clears the flag, the task ends, and it sends message 1 for a normal redraw
 * using the static context set in onReceive and onEnabled.
 */
package com.lenovo.leos.settings.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;

public class LenovoLeosBluetoothSwitchProvider extends AppWidgetProvider {
	public static final String TAG = "LenovoLeosBluetoothSwitchProvider";
	/**
	 * Shared by all instances; created once by the first constructor and used by update to build
	 * views off the main thread.
	 */
	private static Handler sWorkerQueue;
    private static HandlerThread sWorkerThread;
    /**
     * At most one animation task runs: onReceive starts one only when this is null, and
     * onPostExecute sets it back to null.
     */
    private static TruningTask tt ;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_STATE_TURNING = 2;
    public static String STATE_CHANGED = BluetoothAdapter.ACTION_STATE_CHANGED;
    public static String ACTON_NAME = "WIDGET_BLUETOOTH_UPDATE";
    /**
     * Current animation frame, from 1 to 4; getRemoteView reads it for TYPE_STATE_TURNING and
     * handler advances it.
     */
    private static int state_rurning = 1;
    /**
     * Keeps TruningTask looping; the turning states set it true, and STATE_ON and STATE_OFF set it
     * false.
     */
    private static boolean is_state_turning  = false;
    private static Context context;
    /**
     * Cached per instance by getRemoteView, so image and click settings from earlier renders stay
     * in it.
     */
    RemoteViews rv ;
    
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handler");
            RemoteViews rv ;
            // Message 0 comes from the animation loop and draws a frame; any other value, such as
            // the 1 sent by onPostExecute, draws the real on or off image.
            if(msg.what == 0){
                rv = getRemoteView(context,TYPE_STATE_TURNING);
            }else{
                rv = getRemoteView(context,TYPE_NORMAL);
            }
            ComponentName cn = new ComponentName(context,LenovoLeosBluetoothSwitchProvider.class);
            Context cx = context.getApplicationContext();
            ComponentName name = new ComponentName(cx,LenovoLeosBluetoothSwitchProvider.class);
            // The ids are looked up through the application context, and the same views are then
            // pushed both to the component and to each of these ids.
            int [] ids = AppWidgetManager.getInstance(cx).getAppWidgetIds(name);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.updateAppWidget(cn, rv);
            appWidgetManager.updateAppWidget(ids, rv);
            // The assignment overwrites the post-increment, so the value cycles 1, 2, 3, 4, 1:
            // from 2, (2 % 4) + 1 gives 3, and from 4, (4 % 4) + 1 gives 1.
            state_rurning = ((state_rurning++)%4)+1;
        }
    };	
    
    public LenovoLeosBluetoothSwitchProvider() {
        super();
        Log.i(TAG, "AppwidgetBluetoothSwitch");
        // The worker thread and its queue are static, so they are created only once per process.
        if (sWorkerThread == null) {
            sWorkerThread = new HandlerThread("WorldTimeWidgetProvider-worker");
            sWorkerThread.start();
            sWorkerQueue = new Handler(sWorkerThread.getLooper());
        }
    }		   
    

	@Override
	public void onReceive(Context ctx, Intent intent) {
	    // Assigning the static field through this makes the last received context visible to
	    // handler and to every instance.
	    this.context = ctx;
		Log.i(TAG, "onReceive()" + intent.getAction());
		if (STATE_CHANGED.equals(intent.getAction())) {
		    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();			
			int state = bluetoothAdapter.getState();
			switch (state) {
                case BluetoothAdapter.STATE_TURNING_OFF:{
                    is_state_turning = true;
                    // If a task is already running, a second turning broadcast only keeps the flag
                    // set and starts no extra loop.
                    if(tt == null){
                        tt = new TruningTask();
                        tt.execute();
                    }
                    // Turning states return here without a redraw, because the animation loop does
                    // the drawing.
                    super.onReceive(ctx, intent);return;
                }
                case BluetoothAdapter.STATE_TURNING_ON :{
                    is_state_turning = true;
                    if(tt == null){
                        tt = new TruningTask();
                        tt.execute();
                    }
                    super.onReceive(ctx, intent);return;
                }
			    case BluetoothAdapter.STATE_ON :
			    {
			        // Clearing the flag ends the TruningTask loop at its next check; the steady
			        // image is drawn below by update and again by the task's final message.
			        is_state_turning = false;
			        break;
			    }
                case BluetoothAdapter.STATE_OFF :
			        is_state_turning = false;
	                break;
			    // Any other state changes nothing and skips the redraw.
			    default:
			        super.onReceive(ctx, intent);return;
			}
			AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
			ComponentName cn = new ComponentName(ctx,LenovoLeosBluetoothSwitchProvider.class);
			update(ctx,manager, cn);
		} else if (ACTON_NAME.equals(intent.getAction())) {
		    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();			
			int state = bluetoothAdapter.getState();
            // Only steady states act, so a tap while the adapter is turning on or off does
            // nothing.
            switch (state) {
            case BluetoothAdapter.STATE_ON:{
                bluetoothAdapter.disable();
                break;
            } 
            case BluetoothAdapter.STATE_OFF:
                bluetoothAdapter.enable();
                break;
            default:
                break;
            }
            
		}
		// Reached for STATE_ON, STATE_OFF, the tap action and any other action, so the base class
		// still dispatches update, enable and disable.
		super.onReceive(ctx, intent);
	}

	@Override
	public void onEnabled(Context context) {
		Log.i(TAG, "onEnabled()");
		this.context = context;
	}
	
	public long getNextUpdateTime(){
	    Calendar calendar = Calendar.getInstance();
	    // Ten minutes ahead: 1000 * 60 * 10 = 600000 ms after now.
	    return calendar.getTimeInMillis()+1000*60*10;
	}


	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.i(TAG, "onUpdate()");
        ComponentName cn = new ComponentName(context,LenovoLeosBluetoothSwitchProvider.class);
		update(context,appWidgetManager,cn);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	 private void update(final Context context, final AppWidgetManager appWidgetManager,final ComponentName cn ) { 
	     // The views are built and pushed on sWorkerThread, so update returns before the widget
	     // changes.
	     sWorkerQueue.post(new Runnable() {
	          @Override
	          public void run() {
	              RemoteViews rv = getRemoteView(context,TYPE_NORMAL);
	              appWidgetManager.updateAppWidget(cn, rv);
	          }
	        });
	 }

	private RemoteViews getRemoteView(Context context,int type) {
	    Log.i(TAG, "getRemoteView()");
	    String packagename = context.getPackageName();
        if(rv == null){
            rv = new RemoteViews(packagename, R.layout.appwidget_buletooth);
        }
        Intent settingIntent = new Intent(context, LenovoLeosBluetoothSwitchProvider.class);
        settingIntent.setAction(ACTON_NAME);
        // Request code 0 and flags 0 give the same pending broadcast on every call.
        PendingIntent settingPending = PendingIntent.getBroadcast(context, 0, settingIntent, 0);
        rv.setOnClickPendingIntent(R.id.btn_bluetooth, settingPending);         
        // Any exception here, such as a null default adapter, is printed, and rv is returned with
        // only the click intent updated.
        try{
            switch (type) {
                case TYPE_NORMAL:{
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();           
                    int state = bluetoothAdapter.getState();
                    Log.i(TAG, "state="+state);
                    // Transitional states set no image, so rv keeps whatever image it had last.
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:{
                            Log.i(TAG, "STATE_ON="+state);   
                            rv.setImageViewResource(R.id.btn_bluetooth, R.drawable.bluetooth_on);
                            break;
                        }
                        case BluetoothAdapter.STATE_OFF:
                            Log.i(TAG, "STATE_OFF="+state);   
                            rv.setImageViewResource(R.id.btn_bluetooth, R.drawable.bluetooth_off);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case TYPE_STATE_TURNING:{
                    // The frame number picks one of four images; a value outside 1 to 4 leaves the
                    // image unchanged.
                    switch (state_rurning) {
                        case 1:
                            rv.setImageViewResource(R.id.btn_bluetooth, R.drawable.bluetooth_btn_1);
                            break;
                        case 2:
                            rv.setImageViewResource(R.id.btn_bluetooth, R.drawable.bluetooth_btn_2);
                            break;
                        case 3:
                            rv.setImageViewResource(R.id.btn_bluetooth, R.drawable.bluetooth_btn_3);
                            break;
                        case 4:
                            rv.setImageViewResource(R.id.btn_bluetooth, R.drawable.bluetooth_btn_4);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }catch(Exception e ){
            e.printStackTrace();
        }
	    return rv;
	}

	

	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.i(TAG, "onDeleted()");
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.i(TAG, "onDisabled()");
	}
	
	class TruningTask extends AsyncTask<Void, Integer, Void>{

        public TruningTask() {
            super();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sends one frame request about every 200 ms until onReceive clears is_state_turning.
            while(is_state_turning){
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Sends one final normal redraw and frees tt, so the next turning broadcast can start
            // a new task.
            handler.sendEmptyMessage(1);
            tt = null;
        }
	
	}
}
