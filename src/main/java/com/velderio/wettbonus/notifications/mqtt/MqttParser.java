/*
 * Turns an MQTT payload into JSON, decoding the bytes with the platform default charset; malformed
 * JSON throws JSONException.
 */
package com.velderio.wettbonus.notifications.mqtt;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttParser {

	public static JSONObject parse(MqttMessage message) throws JSONException {
		return new JSONObject(new String(message.getPayload()));
	}
}
