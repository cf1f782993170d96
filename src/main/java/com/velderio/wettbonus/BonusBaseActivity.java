package com.velderio.wettbonus;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velderio.wettbonus.adapters.BonusBaseAdapter;
import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.managers.PropertyManager;
import com.velderio.wettbonus.managers.TrackManager;
import com.velderio.wettbonus.util.Util;

import java.util.Locale;

/**
 * Extension of Activity including logic of the bonus page views.
 */
public abstract class BonusBaseActivity extends FragmentActivity {

    /** List of the items. */
    protected ListView listView;
    /** Layout of the loading. */
    protected LinearLayout loadingView;
    /** Layout of the error. */
    protected RelativeLayout errorView;
    /** Container of the error content. */
    protected LinearLayout errorContainerView;
    /** Underlying back layout. */
    protected LinearLayout rootView;
    /** Layout of the details view. */
    protected LinearLayout detailsView;
    /** Layout of the empty details view. */
    protected LinearLayout detailsEmptyView;
    /** Layout of the details swipe view. */
    protected ViewPager detailsPagerView;

    /** TextView of the error text. */
    protected TextView errorMessageView;
    /** ImageView of the error icon. */
    protected ImageView errorImageView;
    /** TextView of the error refresh text. */
    protected TextView errorRefreshView;

    /** Keeps track of whether the device has a large screen. */
    protected boolean isTablet;
    /** Keeps track of whether the screen currently is in landscape mode. */
    protected boolean isLandscape;

    /** The side menu of the initial screen. */
    protected SideMenuScreen sideMenu;

    /** The last selected list item, saved when the activity pauses. */
    protected int savedLastPosition;

    /**
     * Helper method for initializing the content views.
     */
    protected void init() {
        listView = (ListView) findViewById(R.id.bonus_list);
        detailsView = (LinearLayout) findViewById(R.id.bonus_details);
        detailsEmptyView = (LinearLayout) findViewById(R.id.details_fragment_empty);
        detailsPagerView = (ViewPager) findViewById(R.id.details_pager);

		// initialize flags
        isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		// page change listener
        detailsPagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int previousState;

			/** Flag to state whether change is caused by touch. */
            private boolean userScrollChange;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setItem(position, false, userScrollChange);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
				// flag to track if user touched the pager
                if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                    userScrollChange = true;
                } else if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                    userScrollChange = false;
                }

                this.previousState = state;
            }
        });
    }

    /**
     * Shows the correct error on the view.
     * @param isNetworkError true if error is about network
     */
    protected void initError(boolean isNetworkError) {
        errorView.setVisibility(View.VISIBLE);

        errorMessageView = (TextView) errorView.findViewById(R.id.error_message);
        errorImageView = (ImageView) errorView.findViewById(R.id.error_image);
        errorRefreshView = (TextView) errorView.findViewById(R.id.error_refresh);

        if (isNetworkError) {
            errorMessageView.setText(getString(R.string.error_network).toUpperCase(Locale.getDefault()));
            errorImageView.setImageResource(R.drawable.network_error);
        } else {
            errorMessageView.setText(getString(R.string.error_general).toUpperCase(Locale.getDefault()));
            errorImageView.setImageResource(R.drawable.general_error);
        }

        errorRefreshView.setText(getString(R.string.error_refresh).toUpperCase(Locale.getDefault()));
    }

    @Override
    public void onBackPressed() {
        if (sideMenu.getDrawerLayout().isDrawerOpen(Gravity.START)) {
            sideMenu.closeDrawer();
        } else if (isListSelected()) {
            setItem(Integer.MIN_VALUE, true, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (listView != null) {
            BonusBaseAdapter adapter = getAdapter();

			// Save the current selected item. When you return to the view this selected item will be the default for the list.
            if (adapter != null) {
                savedLastPosition = adapter.getSelected();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        sideMenu.getDrawerToggle().syncState();
    }

    /**
	 * Redraws the page when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        sideMenu.getDrawerToggle().onConfigurationChanged(newConfig);
        
        Util.updateCountry(PropertyManager.getCountryId(this), this);
        
        refreshGui();
    }

    /**
     * Selects the item at the given position, or clears the selection for {@link Integer#MIN_VALUE}.
     * @param adapterIndex position
     * @param openDetails open details view
     * @param shouldTrack record event
     */
    public void setItem(int adapterIndex, boolean openDetails, boolean shouldTrack) {

        if (adapterIndex == Integer.MIN_VALUE) {
			// Generate an empty view, set the title according to the activity
            detailsEmptyView.setVisibility(View.VISIBLE);
            detailsPagerView.setVisibility(View.GONE);

            if (this.getClass() == BonusActivity.class) {
                String title = PropertyManager.getBonusTypeFilter(this);
                if (title != null) {
                    getActionBar().setTitle(title);
                } else {
                    getActionBar().setTitle(getString(R.string.bonus_list_title));
                }
            } else if (this.getClass() == ConfiguratorResultActivity.class) {
                getActionBar().setTitle(getString(R.string.configurator_result_title));
            } else {
                getActionBar().setTitle(getString(R.string.app_name));
            }

			// Reset the selection state and refresh the details fragment
            getAdapter().setSelected(Integer.MIN_VALUE);
            refreshGui();
        } else {
            Bonus bonus = (Bonus) listView.getAdapter().getItem(adapterIndex);

            if (bonus != null) {
                Util.setBookieName(bonus, getActionBar(), this);

                String action = "";
                if (openDetails) {
                    refreshGui();

                    detailsEmptyView.setVisibility(View.GONE);
                    detailsPagerView.setVisibility(View.VISIBLE);

                    detailsPagerView.setCurrentItem(adapterIndex);

                    action = getString(R.string.tracking_action_select);

                    TrackManager.recordEvent(getString(R.string.tracking_category_bonus), getString(R.string.tracking_action_position), String.valueOf(adapterIndex + 1), 0l, this);

                } else {
                    // Set the selected position in the adapter
                    getAdapter().setSelected(adapterIndex);
                    updateListPosition();

                    action = getString(R.string.tracking_action_swipe);
                }

                if (shouldTrack) {
                    TrackManager.recordEvent(getString(R.string.tracking_category_bonus), action, TrackManager.getTrackingBonusId(bonus), 0l, this);
                }
            }
        }

        invalidateOptionsMenu();
    }

    /**
     * Show / hide the correct views.
     */
    protected void refreshGui() {
        if (isTablet && isLandscape) {
            listView.setVisibility(View.VISIBLE);
            detailsView.setVisibility(View.VISIBLE);

            updateListPosition();
            sideMenu.forceBack(false);
        } else {
            if (isListSelected()) {
                detailsView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                sideMenu.forceBack(true);
            } else {
                listView.setVisibility(View.VISIBLE);
                detailsView.setVisibility(View.GONE);

                updateListPosition();
                sideMenu.forceBack(false);
            }
        }
    }

    /**
     * Scrolls the list to the selected position.
     */
    protected void updateListPosition() {
        if (isListSelected()) {
            BonusBaseAdapter adapter = getAdapter();

            final int selectedPosition = adapter.getSelected();

            if (selectedPosition >= 0 && selectedPosition < adapter.getCount()) {
                listView.smoothScrollToPosition(selectedPosition);
            }
        }
    }

    /**
     * Checks to see if a item is selected by the user on list.
     * @return true if list position selected
     */
    protected boolean isListSelected() {
        BonusBaseAdapter adapter = getAdapter();
        return (adapter != null && adapter.getSelected() >= 0);
    }

    /**
     * Gets the adapter of the current {@link ListView}.
     * @return the adapter
     */
    public BonusBaseAdapter getAdapter() {
        try {
            return (BonusBaseAdapter) listView.getAdapter();
        } catch (ClassCastException cce) {
            try {
                return (BonusBaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
            } catch (ClassCastException cce2) {
                throw new IllegalStateException(listView.getAdapter().getClass().toString() + " not supported");
            }
        }
    }
}
