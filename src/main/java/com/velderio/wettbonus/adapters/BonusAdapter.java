/*
 * Binds a list of Bonus items to rows showing the bookie logo, main data, bonus type and rating
 * stars, with the selected bonus given a different background. Items and setSelected come from
 * BonusBaseAdapter. Tapping a row toggles selection and reports it to BonusActivity.setItem, with
 * Integer.MIN_VALUE meaning no selection. Each bind starts a SetImage task that loads the logo off
 * the main thread and draws it only if the row still belongs to that task and is on screen.
 */
package com.velderio.wettbonus.adapters;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarel.sportscubelibrary.datamodel.Image;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.velderio.wettbonus.BonusActivity;
import com.velderio.wettbonus.R;
import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.datamodel.ImageData;
import com.velderio.wettbonus.util.Util;

import java.util.ArrayList;

public class BonusAdapter extends BonusBaseAdapter {
    private BonusActivity activity;

    public BonusAdapter(ArrayList<Bonus> items, BonusActivity activity) {
        super();
        this.items = items;
        this.activity = activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View item = convertView;

        // A non-null convertView is a recycled row, so every view in it is set again below.
        if (item == null) {
            item = LayoutInflater.from(activity).inflate(R.layout.item_bonus, null);
        }
        Bonus bonus = items.get(position);

        ImageView bookieLogoView = (ImageView) item.findViewById(R.id.bonus_item_bookie_logo);
        TextView bonusDataView = (TextView) item.findViewById(R.id.bonus_item_data);
        TextView bonusTypeView = (TextView) item.findViewById(R.id.bonus_item_bonus_type);
        LinearLayout bonusRatingContainerView = (LinearLayout) item.findViewById(R.id.bonus_item_rating_container);

        // The thread pool executor lets several logos load at once instead of queuing on
        // AsyncTask's serial default.
        new SetImage(bookieLogoView, bonus.getBookie().getImage(), position, (ListView) parent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Util.setBonusMainData(bonusDataView, bonus, activity);
        Util.setBonusType(bonusTypeView, bonus.getBonusType().getName());
        Util.setRatingStars(bonusRatingContainerView, bonus.getRating(), true);

        // Both branches are needed because a recycled row keeps the previous bonus's background.
        if (bonus.isSelected()) {
            item.setBackgroundResource(R.drawable.item_background_selected);
        } else {
            item.setBackgroundResource(R.drawable.item_background);
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at click time; tapping the already selected row
                // clears the selection instead of selecting it again.
                if (items.get(position).isSelected()) {
                    setSelected(Integer.MIN_VALUE);
                    activity.setItem(Integer.MIN_VALUE,
                            true, true);
                } else {
                    setSelected(position);
                    activity.setItem(position, true, true);
                }
            }
        });

        return item;
    }

    /**
     * Loads one bookie logo per bind: onPreExecute runs on the main thread before the fetch,
     * doInBackground fetches on a pool thread, and onPostExecute draws on the main thread.
     */
    private class SetImage extends AsyncTask<Void, Void, Void> {
        private ImageView imageView;
        private ImageData image;
        private int position;
        private ListView parent;

        public SetImage(ImageView imageView, ImageData image, int position, ListView parent) {
            this.imageView = imageView;
            this.image = image;
            this.position = position;
            this.parent = parent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Draws the logo already cached, if any, before the fetch starts. The view is tagged
            // with its latest task, so an older task of a recycled row leaves it alone.
            Util.setBookieLogo(imageView, image.getImage(), image.getBackgroundColor());
            imageView.setAlpha(0.01f);
            imageView.setTag(this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The network fetch runs only when no logo is cached and there is an id; the result is
            // stored on the ImageData, so later binds using it skip the fetch. A
            // SportsCubeApiException leaves the logo unset, so the next bind tries again.
            if (image.getImage() == null && image.getId() != null) {
                try {
                    // The local name shadows the field, so the field is reached as this.image.
                    Image image = Image.create(this.image.getId(), activity);
                    this.image.setImage(image.getSourceBase64());
                } catch (SportsCubeApiException exception) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The row may have scrolled away or been bound again while loading. The logo is drawn
            // only if the view still belongs to this task and its position is visible.
            if (imageView.getTag() == this && parent.getFirstVisiblePosition() <= position && parent.getLastVisiblePosition() >= position) {
                Util.setBookieLogo(imageView, image.getImage(), image.getBackgroundColor());
            }
        }
    }
}
