/*
 * Registers the device for push messages and turns received push payloads into system
 * notifications. register runs on a background task: it reuses the stored device id or creates one
 * prefixed with "gcm" or "mqtt", depending on whether Google Play Services is available, and
 * registers it with the push server. It then reports app version, build, language, API version,
 * app id and country for that id. showNotification reads the payload in onPreExecute, loads bonus
 * details in doInBackground and posts the notification in onPostExecute, passing data between
 * these phases through the task's fields.
 */
package com.velderio.wettbonus.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teldarel.pushserverlibrary.net.ServerCommunication;
import com.teldarel.pushserverlibrary.net.datamodel.NotificationAttribute;
import com.teldarel.pushserverlibrary.net.datamodel.VersionInformation;
import com.teldarel.sportscubelibrary.datamodel.Bonus;
import com.velderio.wettbonus.BonusActivity;
import com.velderio.wettbonus.R;
import com.velderio.wettbonus.managers.PropertyManager;
import com.velderio.wettbonus.util.BuildApiLink;
import com.velderio.wettbonus.util.Parser;
import com.velderio.wettbonus.util.Util;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationServiceUtil {
	/**
	 * Prefixes and separator for the id built by buildId; the prefix records which transport
	 * produced the id.
	 */
	private static final String MQTT_PROTOCOL = "mqtt";
	private static final String GCM_PROTOCOL = "gcm";
	private static final String PROTOCOL_CONNECTOR = ":";
	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static void register(final Context context){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				
				// An id is stored only after the server accepted it, so null here leads to a new
				// registration.
				String registrationId = PropertyManager.readDeviceId(context);

				if (registrationId == null) {
					// Same test as MqttAutoStart, so a device that gets a GCM id is one on which
					// MqttAutoStart does not start MqttService.
					if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
						GoogleCloudMessaging gcm;
						try {
							gcm = GoogleCloudMessaging.getInstance(context);
							registrationId = gcm.register(GCM_SENDER_ID);
							registrationId = buildId(registrationId, GCM_PROTOCOL, context);
							Log.i("GCM ID", "ID: " + registrationId);
						} catch (IOException e) {
							Log.i("GCM ID", "Failed");
							// Without an id there is nothing to register or describe.
							return null;
						}
					}
					else {
						// Without Play Services the ANDROID_ID becomes the raw id; MqttService
						// later uses the stored prefixed id as both client id and subscription
						// topic.
						registrationId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						registrationId = buildId(registrationId, MQTT_PROTOCOL, context);
						Log.i("MQTT ID", "ID: " + registrationId);
					}
					
					if(registrationId != null){
						try {
							// A rejected id is not stored, so the next register call registers
							// again; a JSONException here skips both the store and the reset.
							if (ServerCommunication.registerId(registrationId))
								PropertyManager.writeDeviceId(registrationId, context);
							
							// always set initial data on new registration
							ServerCommunication.resetContentRegister(registrationId);
						} catch (JSONException e) {}
					}

				} else {
					// For an already stored id, resetContentRegister is called only when
					// PropertyManager holds no content register.
					if(PropertyManager.readContentRegister(context) == null){
						try {
							ServerCommunication.resetContentRegister(registrationId);
						} catch (JSONException e) {}
					}
				}
				
				// Runs for stored and new ids alike, so app details are resent on every register
				// call; a failing package lookup or a JSONException from one send skips the sends
				// after it.
				try {
					String countryId = PropertyManager.getCountryId(context);
					
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					ServerCommunication.sendInformation(registrationId, VersionInformation.APP_VERSION, packageInfo.versionName);
					ServerCommunication.sendInformation(registrationId, VersionInformation.APP_BUILD_NUMBER, String.valueOf(packageInfo.versionCode));
					ServerCommunication.sendInformation(registrationId, VersionInformation.APP_LANGUAGE, Util.getMainLanguage(countryId));
					ServerCommunication.sendInformation(registrationId, VersionInformation.APP_API_VERSION, BuildApiLink.VERSION.substring(1));
					ServerCommunication.sendInformation(registrationId, VersionInformation.APP_ID, BuildApiLink.APP_ID);
					ServerCommunication.sendInformation(registrationId, VersionInformation.APP_COUNTRY, Parser.getCountryFromCountryId(countryId));
				} catch (PackageManager.NameNotFoundException e) {} catch (JSONException e) {}
				
				return null;
			}
			
			// For example, transport "gcm", package "com.velderio.wettbonus" and token "abc" give
			// "gcm:com.velderio.wettbonus:abc".
			private String buildId(String registrationId, String connectProtocol, Context context){
				return connectProtocol + PROTOCOL_CONNECTOR + context.getPackageName() + PROTOCOL_CONNECTOR + registrationId;
			}
		}.execute();
	}

	public static void showNotification(final JSONObject json, final Context context) throws JSONException {
		new AsyncTask<Void, Void, Void>(){
			
			// onPreExecute sets showMessage, messageId, textMessage and advanceId, doInBackground
			// sets titleMessage and may replace textMessage, and onPostExecute reads them;
			// AsyncTask runs the phases in that order.
			private boolean showMessage;
			private int messageId;
			private String advanceId;
			private String textMessage;
			private String titleMessage;
			
			@Override
			protected void onPreExecute() {
				try{
					messageId = json.getInt(NotificationAttribute.MESSAGE_ID);
					textMessage = json.getString(NotificationAttribute.MESSAGE);
					// Both id and text must be present; if either is missing, showMessage stays
					// false and nothing is posted.
					showMessage = true;
				}
				catch(JSONException e){
					showMessage = false;
				}
				
				try{
					// advanceId stays null when extra data or its resource is missing, so
					// doInBackground falls back to the app name as title.
					advanceId = json.getJSONObject(NotificationAttribute.EXTRA_DATA).getString(NotificationAttribute.RESOURCE);
				}
				catch(JSONException e){}
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				if(advanceId != null)
					try{
						// The resource's first character is dropped before getHeader appends it
						// after "/v3/<language>/3/".
						Bonus bonus = Bonus.create(BuildApiLink.getHeader(advanceId.substring(1), context), context);
						
						titleMessage = context.getString(R.string.notification_title, bonus.getBookie().getName());
						textMessage = context.getString(R.string.notification_text, context.getString(R.string.amount_with_currency, Parser.getNumber(bonus.getMaximalBonus(), 0, context), bonus.getCurrency().getCode()), bonus.getBonusType().getName());
					}
					catch(Exception e){
						titleMessage = context.getString(R.string.app_name);
					}
				else
					titleMessage = context.getString(R.string.app_name);
				return null;
			}
			
			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(Void param) {
				if(showMessage){
					Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					long when = System.currentTimeMillis(); 
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
					Intent notificationIntent = new Intent(context, BonusActivity.class);
					// CLEAR_TASK, which only takes effect together with NEW_TASK, replaces any
					// existing task so BonusActivity becomes its root; NEW_TASK also allows a
					// start from a non-activity context such as GcmMessageHandler.
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					notificationIntent.putExtra(BonusActivity.BONUS_ACTIVITY_MESSAGE_ID, messageId);
					notificationIntent.putExtra(BonusActivity.BONUS_ACTIVITY_ADVANCE_ID, advanceId);
					// messageId as request code keeps pending intents of different messages apart;
					// FLAG_UPDATE_CURRENT refreshes the extras when the same id comes again.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, messageId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					Notification.Builder notificationBuilder = new Notification.Builder(context);
					
					notificationBuilder
						.setAutoCancel(true)
						.setContentTitle(titleMessage)
						.setContentIntent(pendingIntent)
						.setContentText(textMessage)
						.setStyle(new Notification.BigTextStyle().bigText(textMessage))
						.setSound(defaultSoundUri)
						.setWhen(when);
					
					// setColor exists only from API 21, so older devices get just the launcher
					// icon.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						notificationBuilder.setSmallIcon(R.drawable.sidemenu_header_icon);
						notificationBuilder.setColor(context.getResources().getColor(R.color.notification_background));
					}
					else{
						notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
					}
					
					// Posting under messageId replaces an earlier notification with the same id.
					notificationManager.notify(messageId, notificationBuilder.build());
				}
			}
		}.execute();
	}
}
