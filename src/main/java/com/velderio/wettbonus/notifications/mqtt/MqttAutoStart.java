/*
 * Starts MqttService on any received broadcast, but only when Google Play Services is unavailable,
 * the same test NotificationServiceUtil.register uses to choose an MQTT id over a GCM one.
 */
package com.velderio.wettbonus.notifications.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class MqttAutoStart extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS){
			Intent mqttService = new Intent(context, MqttService.class);
			context.startService(mqttService);
		}
	}
}
