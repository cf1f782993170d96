/*
 * Processes GCM intents on the IntentService worker thread: GcmParser turns the intent into JSON,
 * NotificationServiceUtil.showNotification displays it, and completeWakefulIntent is called
 * afterwards whether or not parsing succeeded.
 */
package com.velderio.wettbonus.notifications.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.velderio.wettbonus.notifications.NotificationServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmMessageHandler extends IntentService {

	public GcmMessageHandler() {
		super("GcmMessageHandler");
	}

	@Override
	public void onCreate(){
		super.onCreate();
		new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			JSONObject json = GcmParser.parse(intent);
			NotificationServiceUtil.showNotification(json, this);
		}
		catch (JSONException e) {
			Log.e("GCM", e.getMessage());
		}
		
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
