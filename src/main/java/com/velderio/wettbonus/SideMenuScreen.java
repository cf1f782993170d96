/*
 * Wraps an activity's screen in a navigation drawer whose menu rows open the app's other
 * activities or external actions. The constructor sets a placeholder content view. moveDrawerToTop
 * then inflates the drawer layout, moves the window's existing top view and the caller's layout
 * into the drawer's content area, and puts the drawer into the window's decor so it slides over
 * the action bar. setUpDrawer must run after that, since it uses the drawer and the list view that
 * step creates.
 */
package com.velderio.wettbonus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velderio.wettbonus.adapters.SideMenuAdapter;
import com.velderio.wettbonus.datamodel.SideMenuItem;
import com.velderio.wettbonus.enums.SideMenuItems;
import com.velderio.wettbonus.util.DataFactory;
import com.velderio.wettbonus.util.ExternalUtil;

@SuppressLint("InflateParams")
public class SideMenuScreen {
    private Activity activity;
    private DrawerLayout drawerLayoutView;
    private ListView sidemenuListView;
    private ActionBarDrawerToggle drawerToggle;

    public SideMenuScreen(Activity activity, int mainLayout,
                          SideMenuItems selectedItem) {
        // Setting a content view makes the window build the decor view whose first child
        // moveDrawerToTop then moves into the drawer.
        activity.setContentView(R.layout.layout_dummy);
        this.activity = activity;
        // Order matters: setUpDrawer reads drawerLayoutView and sidemenuListView, which stay null
        // until moveDrawerToTop has run.
        moveDrawerToTop(mainLayout);
        setUpDrawer(selectedItem);
        // Shows the home icon as an up affordance and makes it tappable; the drawer toggle draws
        // its indicator there.
        this.activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.activity.getActionBar().setHomeButtonEnabled(true);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayoutView;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    /**
     * Enable / Disable drawer
     */
    public void enableSideMenu(boolean enable) {
        if (enable) {
            drawerLayoutView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            activity.getActionBar().setHomeButtonEnabled(true);
        } else {
            drawerLayoutView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            activity.getActionBar().setHomeButtonEnabled(false);
        }
    }

    /**
     * Force back button
     */
    public void forceBack(boolean enable) {
        drawerToggle.setDrawerIndicatorEnabled(!enable);
    }

    /**
     * Close drawer
     */
    public void closeDrawer() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                drawerLayoutView.closeDrawer(Gravity.START);
            }
        });
    }

    /**
     * Move drawer to top of views
     *
     * @param mainLayout inflate side menu containing this layout
     */
    @SuppressWarnings("ResourceType")
    private void moveDrawerToTop(final int mainLayout) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        drawerLayoutView = (DrawerLayout) inflater.inflate(R.layout.layout_main, null);

        // The decor's first child holds the action bar and current content; it is detached before
        // being re-added inside the drawer because a view can have only one parent.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        decor.removeView(child);

        RelativeLayout container = (RelativeLayout) drawerLayoutView.findViewById(R.id.main_layout_content);
        LinearLayout subContainer = (LinearLayout) container.findViewById(R.id.main_layout_subcontent);

        subContainer.addView(inflater.inflate(mainLayout, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        // Clearing and re-adding sets the order: the old decor child goes in first and
        // subContainer second, so subContainer is drawn on top. subContainer must be a direct
        // child of container, or it would still have a parent when re-added.
        container.removeAllViews();

        container.addView(child);
        container.addView(subContainer);

        sidemenuListView = (ListView) drawerLayoutView.findViewById(
                R.id.sidemenu_list);
        // The drawer sits directly in the decor view, under the status bar, so the list is padded
        // down by that bar's height to keep its first row visible.
        sidemenuListView.setPadding(0, getStatusBarHeight(), 0, 0);
        sidemenuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The drawer takes the removed child's place in the decor.
        decor.addView(drawerLayoutView);
    }

    /**
     * Returns status bar height
     */
    private int getStatusBarHeight() {
        // The platform's status bar dimension is looked up by name; an id of 0 means it was not
        // found, and the padding is then 0.
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Set up drawer
     */
    private void setUpDrawer(SideMenuItems selectedItem) {
        // The toggle listens to the drawer so its action bar indicator follows the open and closed
        // state; both description strings use app_name.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayoutView,
                R.drawable.ic_drawer, R.string.app_name, R.string.app_name);
        drawerLayoutView.setDrawerListener(drawerToggle);

        // The adapter gets selectedItem so the current screen's row can be marked.
        sidemenuListView.setAdapter(new SideMenuAdapter(DataFactory.getSideMenuItems(activity),
                activity, selectedItem));

        sidemenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows are dispatched by the SideMenuItem id, not by position, so reordering the
                // menu data does not change what a row does.
                switch (((SideMenuItem) parent.getAdapter().getItem(position)).getId()) {
                    case HEADER:
                        // DO NOTHING
                        break;
                    case COUNTRIES:
                        closeDrawer();
                        activity.startActivity(
                                new Intent(activity, CountriesActivity.class));
                        break;
                    case BONUSES:
                        closeDrawer();
                        // NEW_TASK with CLEAR_TASK finishes every activity in the current task, so
                        // BonusActivity starts as the only one on the back stack.
                        Intent intent = new Intent(activity, BonusActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        break;
                    case CONFIGURATOR:
                        closeDrawer();
                        activity.startActivity(
                                new Intent(activity, ConfiguratorActivity.class));
                        break;
                    // Feedback and share leave the drawer open and hand off to ExternalUtil.
                    case FEEDBACK:
                        ExternalUtil.sendFeedback(activity);
                        break;
                    case SHARE:
                        ExternalUtil.shareApp(activity);
                        break;
                    // Any id without a case fails loudly, reporting the clicked position.
                    default:
                        throw new IllegalStateException(
                                "sidemenuListView.setOnItemClickListener: " + position);
                }
            }
        });
    }
}
