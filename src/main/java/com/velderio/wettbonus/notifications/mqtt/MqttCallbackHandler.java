package com.velderio.wettbonus.notifications.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velderio.wettbonus.notifications.NotificationServiceUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;

/**
 * Callback of the client MqttService subscribes with. Every arrived message is shown as a
 * notification. A lost connection restarts the service, which connects a new client.
 */
public class MqttCallbackHandler implements MqttCallback {
	
	private static final String TAG = "MQTT";
	/**
	 * Wait before restarting after a lost connection.
	 */
	private static final long RECONNECT_DELAY = 10000;
	
	/**
	 * The handler of the client started last. Each start of MqttService connects a new client
	 * with the same client id, and the broker then drops the older one. Only the latest handler
	 * restarts the service, or two clients would keep dropping each other.
	 */
	private static volatile MqttCallbackHandler latest;
	
	private Context context;
	
	public MqttCallbackHandler(Context context) {
		this.context = context;
		latest = this;
	}

	@Override
	public void connectionLost(Throwable cause) {
		Log.w(TAG, "connection lost: " + (cause != null ? cause.getMessage() : null));
		
		// Checked after the delay, so a client that is being replaced by a newer start (whose
		// handler is created only once it has connected) does not restart the service.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if(latest == MqttCallbackHandler.this)
					context.startService(new Intent(context, MqttService.class));
			}
		}, RECONNECT_DELAY);
	}

	/**
	 * Exceptions are not passed on, because paho closes the connection when this method throws.
	 */
	@Override
	public void messageArrived(String topic, MqttMessage message) {
		try {
			NotificationServiceUtil.showNotification(MqttParser.parse(message), context);
		}
		catch (JSONException e) {
			Log.e(TAG, "invalid message on " + topic + ": " + e.getMessage());
		}
	}

	/**
	 * The service only subscribes and never publishes, so there is nothing to confirm.
	 */
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
