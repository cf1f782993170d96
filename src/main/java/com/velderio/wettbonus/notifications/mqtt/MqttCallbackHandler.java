package com.velderio.wettbonus.notifications.mqtt;

import android.content.Context;
import android.util.Log;

import com.velderio.wettbonus.notifications.NotificationServiceUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;

/**
 * Callback of the client MqttService subscribes with. Every arrived message is shown as a
 * notification. A lost connection is only logged; the service connects again on its next start.
 */
public class MqttCallbackHandler implements MqttCallback {
	
	private static final String TAG = "MQTT";
	
	private Context context;
	
	public MqttCallbackHandler(Context context) {
		this.context = context;
	}

	@Override
	public void connectionLost(Throwable cause) {
		Log.w(TAG, "connection lost: " + (cause != null ? cause.getMessage() : null));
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
