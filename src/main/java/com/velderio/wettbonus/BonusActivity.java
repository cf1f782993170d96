/*
 * Shows the bonus list and keeps the app's startup work in one screen. onCreate sets up crash
 * reporting, cache cleanup, tracking and notification registration, or sends the user to country
 * selection when no country is stored, and checks for a newer app version only on a launcher
 * start. Every onResume calls the base init and then runs GetBonuses, which loads, filters and
 * sorts bonuses off the main thread and then fills the list and detail pager, reselecting the
 * bonus named by a notification or the one saved on pause. showFilter is set by the loading and
 * error paths and read when the options menu is rebuilt.
 */
package com.velderio.wettbonus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.teldarel.sportscubelibrary.datamodel.Settings;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.velderio.wettbonus.adapters.BonusAdapter;
import com.velderio.wettbonus.adapters.DetailsPagerAdapter;
import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.enums.LoadingResult;
import com.velderio.wettbonus.enums.SideMenuItems;
import com.velderio.wettbonus.managers.PropertyManager;
import com.velderio.wettbonus.managers.TrackManager;
import com.velderio.wettbonus.notifications.NotificationServiceUtil;
import com.velderio.wettbonus.notifications.mqtt.MqttService;
import com.velderio.wettbonus.util.BuildApiLink;
import com.velderio.wettbonus.util.DataFactory;
import com.velderio.wettbonus.util.Engine;
import com.velderio.wettbonus.util.ExternalUtil;
import com.velderio.wettbonus.util.Util;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Activity to show the latest bonuses.
 */
@SuppressLint("ClickableViewAccessibility")
public class BonusActivity extends BonusBaseActivity {

    /** Advance id for the bonus. */
    public static final String BONUS_ACTIVITY_ADVANCE_ID = "AdvanceId";

    /** Message id for the bonus. */
    public static final String BONUS_ACTIVITY_MESSAGE_ID = "MessageId";

    /** This boolean is used to decide whether to show or hide the filter (handles empty lists). */
    private boolean showFilter;

    /**
     * Sets the title from the stored filter, runs the one-time startup work, and looks up the
     * loading, error and content views that GetBonuses and initError use later; savedLastPosition
     * starts at -1, meaning no item is waiting to be reselected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showFilter = false;
        String title = PropertyManager.getBonusTypeFilter(this);
        if (title != null) {
            getActionBar().setTitle(title);
        } else {
            getActionBar().setTitle(getString(R.string.bonus_list_title));
        }

        Fabric.with(this, new Crashlytics());

		// delete outdated cache objects
        Util.deleteExpiredObjects(this);

		// init tracking
        TrackManager.init(this);
        // Without a stored country the country picker is opened on top, but the rest of onCreate
        // still runs, so this activity is fully set up when the user comes back.
        if (PropertyManager.getCountryId(this) == null) {
            startActivity(new Intent(this, CountriesActivity.class));
        } else {
            // register for notifications
            NotificationServiceUtil.register(this);
            // The MQTT service is started only when Google Play services report anything other
            // than SUCCESS.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
                Intent mqttService = new Intent(this, MqttService.class);
                startService(mqttService);
            }
        }
		
		// update the country
        Util.updateCountry(PropertyManager.getCountryId(this), this);

        // check latest version
        Intent intent = getIntent();
        // Only a launch from the home screen (ACTION_MAIN with CATEGORY_LAUNCHER) checks for
        // updates, so opening this screen from a notification or another activity shows no update
        // dialog.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)
                && intent.getCategories() != null && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
            // The thread pool executor lets the version check run alongside GetBonuses instead of
            // queuing behind it.
            new GetLatestAppVersion().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

		// findViewByIds
        sideMenu = new SideMenuScreen(this, R.layout.activity_bonus, SideMenuItems.BONUSES);

        loadingView = (LinearLayout) findViewById(R.id.bonus_loading);
        errorView = (RelativeLayout) findViewById(R.id.bonus_error);
        errorContainerView = (LinearLayout) findViewById(R.id.error_container);
        rootView = (LinearLayout) findViewById(R.id.bonus_container);
        savedLastPosition = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // init() must run before GetBonuses, because onPostExecute uses listView and
        // detailsPagerView, which init() looks up.
        init();

        new GetBonuses().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        TrackManager.recordActivity(getString(R.string.tracking_bonuslist), this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false leaves no options menu while loading or after an error; when a bonus is
        // selected the menu offers sharing, otherwise it offers the filter.
        if (showFilter) {
            if (isListSelected()) {
                getMenuInflater().inflate(R.menu.menu_selected, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_bonuslist, menu);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

		// sync the state of the side menu
        sideMenu.getDrawerToggle().syncState();

		// Pass the event to side menu toggle, so it can handle showing and hiding it
        if (sideMenu.getDrawerToggle().onOptionsItemSelected(item)) {
            TrackManager.recordActivity(getString(R.string.tracking_menu), this);
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            case R.id.action_filter:
                startActivity(new Intent(this, FilterActivity.class));
                return true;
            case R.id.action_share:
                // Shares the bonus at the adapter's selected position; this item only appears in
                // menu_selected, which is inflated when an item is selected.
                ExternalUtil.shareBonus((Bonus) listView.getItemAtPosition(getAdapter().getSelected()), this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Also hides the menu and makes the error area a retry button.
     */
    @Override
    public void initError(boolean networkError) {
        super.initError(networkError);
        showFilter = false;

        // dim the error views while touched, reload on release
        errorContainerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        errorMessageView.setAlpha(Util.IMAGE_ALPHA_CLICKED);
                        errorImageView.setAlpha(Util.IMAGE_ALPHA_CLICKED);
                        errorRefreshView.setAlpha(Util.IMAGE_ALPHA_CLICKED);
                        break;
                    case MotionEvent.ACTION_UP:
                        errorMessageView.setAlpha(Util.IMAGE_ALPHA);
                        errorImageView.setAlpha(Util.IMAGE_ALPHA);
                        errorRefreshView.setAlpha(Util.IMAGE_ALPHA);
                        new GetBonuses().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    default:
                        break;
                }
                // Returning true consumes the whole gesture so that the ACTION_UP event reaches
                // this listener and starts a new GetBonuses load.
                return true;
            }
        });
    }

    /**
	 * Base class for loading bonus data. Loads the data in AsyncTask.
     */
    public class GetBonuses extends AsyncTask<Void, Void, LoadingResult> {

        /** Private member to save bonus objects. */
        ArrayList<Bonus> bonusList;
        /** Saved title. */
        String title;

        /**
         * Turns off the side menu and shows only the loading view until onPostExecute runs, and
         * reads the filter title here so the background work can filter by it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

			// hide side menu
            sideMenu.enableSideMenu(false);

			// read filter type
            title = PropertyManager.getBonusTypeFilter(BonusActivity.this);
            if (title != null) {
                getActionBar().setTitle(title);
            } else {
                getActionBar().setTitle(getString(R.string.bonus_list_title));
            }

			// show loading, hide results
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
        }

        /**
         * Returns OK on success, NETWORK when the failure code is CODE_CONNECTION_PROBLEM, and
         * GENERAL_ERROR for any other SportsCubeApiException; onPostExecute turns the result into
         * content or an error page.
         */
        @Override
        protected LoadingResult doInBackground(Void... params) {

            try {
				// get bonus data
                bonusList = DataFactory.getBonusList(BonusActivity.this);

				// save possible filters
                PropertyManager.setBonusTypes(Engine.getBonusTypes(bonusList), BonusActivity.this);

				// filter data
                bonusList = Engine.filter(bonusList, title);

				// sort data
                Collections.sort(bonusList, new Comparator<Bonus>() {
                    @Override
                    public int compare(Bonus lhs, Bonus rhs) {
                        // Sorts by ascending priority: with priorities 3 and 1 the result is 2, so
                        // the bonus with priority 1 comes first.
                        return lhs.getBonusType().getPriority() - rhs.getBonusType().getPriority();
                    }
                });

            } catch (SportsCubeApiException e) {
                if (e != null && e.getCode() == SportsCubeApiException.Code.CODE_CONNECTION_PROBLEM) {
                    return LoadingResult.NETWORK;
                } else {
                    return LoadingResult.GENERAL_ERROR;
                }
            }

            return LoadingResult.OK;
        }

        @Override
        protected void onPostExecute(LoadingResult result) {
            super.onPostExecute(result);

            // On success, sets up the list and pager, applies any notification data, and restores
            // a saved selection before showing the content.
            if (result == LoadingResult.OK) {
				// show filter
                showFilter = true;

				// set the adapter
                listView.setAdapter(new BonusAdapter(bonusList, BonusActivity.this));

                try {
                    detailsPagerView.setAdapter(new DetailsPagerAdapter(bonusList, getSupportFragmentManager()));
                } catch (Exception e) {
                    // A failure here is only logged, so the list still appears even if the pager
                    // has no adapter.
                    Log.e("ADAPTER ERROR", e.getMessage());
                }

                // Reads the notification extras and then removes them from the intent, so the next
                // onResume load neither tracks the open again nor jumps back to that bonus.
                int messageId = getIntent().getIntExtra(BONUS_ACTIVITY_MESSAGE_ID, -1);
                String advanceId = getIntent().getStringExtra(BONUS_ACTIVITY_ADVANCE_ID);
				// clear the message data
                getIntent().removeExtra(BONUS_ACTIVITY_MESSAGE_ID);
                getIntent().removeExtra(BONUS_ACTIVITY_ADVANCE_ID);
                
				// track message open, if opened from a notification message
                if (messageId >= 0) {
                    TrackManager.recordEvent(getString(R.string.tracking_category_notification), getString(R.string.tracking_action_open), String.valueOf(messageId), 0l, BonusActivity.this);
                }
                
				// set bonus by message, if bonus advanceid is sent
                if (advanceId != null) {
                    String[] parts;
                    String bonusId;
                    // search through list and select by advance id
                    for (int i = 0; i < bonusList.size(); i++) {
                        // Compares the last two path segments of each bonus id with advanceId; for
                        // example, an id "x/abc/123" becomes "/abc/123". A match replaces any
                        // position saved in onPause.
                        parts = bonusList.get(i).getId().split("/");
                        if (parts.length >= 2) {
                            bonusId = "/" + parts[parts.length - 2] + "/" + parts[parts.length - 1];
                            if (bonusId.equals(advanceId)) {
                                savedLastPosition = i;
                                break;
                            }
                        }
                    }
                }

				// override last pos, if have message data
                if (savedLastPosition >= 0) {
					// if first, set swipe
                    if (savedLastPosition == 0) {
                        // For any other position, setCurrentItem changes the page and the pager
                        // listener from init() sets the list selection. The pager is already on
                        // page 0, so the second call sets the selection and records the swipe
                        // event itself.
                        setItem(savedLastPosition, true, false);
                        setItem(savedLastPosition, false, true);
                    } else {
						// if not first, set selected
                        setItem(savedLastPosition, true, true);
                    }
					// reset last pos data
                    savedLastPosition = -1;
                }

				// show the results
                rootView.setVisibility(View.VISIBLE);

            } else {
				// show the correct error page
                initError(result == LoadingResult.NETWORK);
            }

			// hide loading
            loadingView.setVisibility(View.GONE);

			// enable side menu
            sideMenu.enableSideMenu(true);

            refreshGui();

            // Rebuilds the options menu so onCreateOptionsMenu reads the new showFilter value and
            // current selection.
            invalidateOptionsMenu();
        }
    }

    /**
     * Helper class to get latest apk version number.
     */
    private class GetLatestAppVersion extends AsyncTask<String, Void, Boolean> {

        /** Settings name used in API calls. */
        private static final String SETTINGS_ID = "settings/";

        /** Download link to the latest version. */
        private String downloadLink;
        /** Version number of the latest version. */
        private String versionName;
        /** List of change logs. */
        private ArrayList<String> changelogs;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Compares the server's version code with the installed one; a newer server
                // version fills versionName, downloadLink and changelogs for the dialog, and any
                // exception simply means no dialog.
                Settings settings = Settings.create(BuildApiLink.getHeader(SETTINGS_ID, BonusActivity.this), BonusActivity.this);
                int versionCode = settings.getVersionCode();
                int currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

                if (versionCode > currentVersionCode) {
                    versionName = settings.getVersionName();
                    downloadLink = settings.getDownloadLink();
                    changelogs = new ArrayList<>();

                    for (int i = 0; i < settings.getChangelogs().getArray().size(); i++) {
                        int key = settings.getChangelogs().getArray().keyAt(i);
                        // Takes only entries newer than the installed version, up to and including
                        // the latest: with installed 10 and latest 12, keys 11 and 12 are used and
                        // 10 is skipped.
                        if (key > currentVersionCode && key <= versionCode) {
                            String changelog = settings.getChangelogs().getArray().get(key);
                            // Each entry is split into lines, and a line already collected from an
                            // earlier version is skipped, so repeated notes appear once.
                            String[] lines = changelog.split("\n");
                            for (String text : lines) {
                                if (!changelogs.contains(text)) {
                                    changelogs.add(text);
                                }
                            }
                        }
                    }

                    Log.v("UPDATE", "required to version " + versionName);
                    return true;
                }
            } catch (Exception e) {
                Log.v("UPDATE", "error: " + e.getMessage());
            }

            Log.v("UPDATE", "not needed");
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // A screen closed meanwhile has no window left for the dialog.
            if (result && !isFinishing()) {
                // The message lists the new version, one formatted line per changelog entry, and
                // then the update question.
                AlertDialog.Builder builder = new AlertDialog.Builder(BonusActivity.this);
                builder.setTitle(getString(R.string.update_title, getString(R.string.app_name)));
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.update_version, versionName));
                sb.append("\n\n");
                for (String changelog : changelogs) {
                    sb.append(getString(R.string.update_changelog_item, changelog));
                }
                sb.append("\n");
                sb.append(getString(R.string.update_question));
                sb.append("\n");
                builder.setMessage(sb.toString());

                builder.setPositiveButton(getString(R.string.update_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the download link from the settings with an ACTION_VIEW intent, so
                        // whichever app handles that URI does the download.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink)));
                    }
                });

                builder.setNegativeButton(getString(R.string.update_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

				// Show the dialog
                builder.show();
            }
        }
    }
}
