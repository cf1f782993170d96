/*
 * Opens the system chooser for three outgoing actions: sharing the app, sharing one bonus, and
 * emailing feedback. Each method builds an ACTION_SEND intent from string resources and starts it
 * through the given Context. The two share methods then record a tracking event in the share
 * category through TrackManager, right after startActivity returns, whether or not the user
 * completes the share.
 */
package com.velderio.wettbonus.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.velderio.wettbonus.R;
import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.managers.PropertyManager;
import com.velderio.wettbonus.managers.TrackManager;

public class ExternalUtil {

	/**
	 * The subject is the app name. The body is the share message formatted with the app name, a
	 * blank line, then the share link resource. Tracking uses an empty label and the value 0.
	 */
	public static void shareApp(Context context){
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		
		String shareBody = context.getString(R.string.share_app_message, context.getString(R.string.app_name)) + "\n\n" + context.getString(R.string.share_app_link);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		
		context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_menu_title)));
		 
		TrackManager.recordEvent(context.getString(R.string.tracking_category_share), context.getString(R.string.tracking_action_share_app), "", 0L, context);
    }
	
	/**
	 * The subject joins the bookie name and the bonus type name with a colon, so a null bookie
	 * name appears as the text null. The body ends with the bonus link, and the tracking label
	 * comes from TrackManager.getTrackingBonusId.
	 */
	public static void shareBonus(Bonus bonus, Context context){
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, bonus.getBookie().getName() + ": " + bonus.getBonusType().getName());
		
		String shareBody = context.getString(R.string.share_bonus_message) + "\n\n" + bonus.getLink();
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		
		context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_menu_title)));
		
		TrackManager.recordEvent(context.getString(R.string.tracking_category_share), context.getString(R.string.tracking_action_share_bonus), TrackManager.getTrackingBonusId(bonus), 0L, context);
    }
	
	public static void sendFeedback(Context context){
		Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type makes the chooser offer mail apps. The recipient comes from the
		// feedback_email resource.
		feedbackIntent.setType("message/rfc822");
		feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ context.getString(R.string.feedback_email) });
		feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_title, context.getString(R.string.app_name)));
		
		// Stays empty if the package lookup fails, so the mail still opens, with a blank version
		// value.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("APPLICATION INFO", "package not found");
		}
		
		// Lists the app version, OS release, device model and the stored country's display name,
		// one per line, and ends with a blank line. The country name falls back to Germany's name
		// when the id is unknown.
		String metadata = context.getString(R.string.feedback_app_version) + ": " + version + "\n"
				+ context.getString(R.string.feedback_os_version) + ": " + Build.VERSION.RELEASE + "\n"
				+ context.getString(R.string.feedback_device) + ": " + Build.MODEL + "\n"
				+ context.getString(R.string.feedback_country) + ": " + Parser.getCountryNameFromCountryId(PropertyManager.getCountryId(context), context) + "\n\n";
		feedbackIntent.putExtra(Intent.EXTRA_TEXT, metadata);
		context.startActivity(Intent.createChooser(feedbackIntent, context.getString(R.string.feedback_menu_title)));
	}
}
