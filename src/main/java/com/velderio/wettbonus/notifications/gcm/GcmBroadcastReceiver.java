package com.velderio.wettbonus.notifications.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and passes them on to GcmMessageHandler while holding a wake lock, which
 * the handler releases through completeWakefulIntent when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName handler = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
		startWakefulService(context, intent.setComponent(handler));
		
		// GCM sends ordered broadcasts. A result code can only be set on those, so other
		// deliveries (or a direct call) skip it.
		if(isOrderedBroadcast())
			setResultCode(Activity.RESULT_OK);
	}
}
