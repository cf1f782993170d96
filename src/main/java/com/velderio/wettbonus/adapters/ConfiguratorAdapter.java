/*
 * Shows configurator results as cards carrying a rank, bonus type, rating, main and secondary
 * data, a details button and a link button. The constructor precomputes each item's rank into
 * positions, which getView reads by position. Each bind first colors the card for a white
 * background; a SetImage task then recolors text and panels to match the bookie logo's background
 * color, before the fetch and again after it if the card is still on screen. The details button
 * toggles selection through the inherited setSelected and ConfiguratorResultActivity.setItem, with
 * Integer.MIN_VALUE meaning none, and the link button records two tracking events before opening
 * the bonus link.
 */
package com.velderio.wettbonus.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.velderio.wettbonus.ConfiguratorResultActivity;
import com.velderio.wettbonus.R;
import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.datamodel.ImageData;
import com.velderio.wettbonus.managers.TrackManager;
import com.velderio.wettbonus.util.Util;

import java.util.ArrayList;

public class ConfiguratorAdapter extends BonusBaseAdapter {
    private ConfiguratorResultActivity activity;
    /**
     * positions[i] is the rank shown for items[i].
     */
    private int[] positions;

    public ConfiguratorAdapter(ArrayList<Bonus> items,
                               ConfiguratorResultActivity activity) {
        super();
        this.items = items;
        this.activity = activity;
        positions = new int[5];
        // Ranks work like sports standings: realPosition is the 1-based index, and lastPosition
        // only jumps to it when a value is lower than the one before, so ties share a rank and the
        // next rank skips. Values 9, 7, 7, 5 give ranks 1, 2, 2, 4. A value above its predecessor
        // keeps the previous rank, so this ranking fits items sorted from highest to lowest value.
        int lastPosition = 1;
        int realPosition = 1;
        for (int i = 0; i < this.items.size(); i++) {
            if (i == 0) {
                positions[i] = lastPosition;
            } else {
                realPosition++;
                if (this.items.get(i).getConfiguratorValue() <
                        this.items.get(i - 1).getConfiguratorValue()) {
                    lastPosition = realPosition;
                }
                positions[i] = lastPosition;
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View item = convertView;

        // A non-null convertView is a recycled card, so every view in it is set again below.
        if (item == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            item = inflater.inflate(R.layout.item_configurator,
                    null);
        }
        final Bonus bonus = items.get(position);

        LinearLayout cardView = (LinearLayout) item.findViewById(
                R.id.configurator_item_card);
        ImageView bookieImageView = (ImageView) cardView.findViewById(R.id.card_image);
        LinearLayout cardBodyView = (LinearLayout) cardView.findViewById(R.id.card_body);
        TextView positionView = (TextView) cardView.findViewById(R.id.card_position);
        TextView bonusTypeView = (TextView) cardView.findViewById(R.id.card_bonus_type);
        LinearLayout ratingContainerView = (LinearLayout) cardView.findViewById(R.id.card_rating_container);
        TextView mainDataView = (TextView) cardView.findViewById(R.id.card_main_data);
        TextView secondaryDataView = (TextView) cardView.findViewById(R.id.card_secondary_data);
        LinearLayout actionsView = (LinearLayout) item.findViewById(
                R.id.configurator_item_actions);
        TextView detailsButtonView = (TextView) item.findViewById(R.id.configurator_item_details);
        TextView linkButtonView = (TextView) item.findViewById(R.id.configurator_item_link);

        // The rank comes from positions, not from position + 1, so tied bonuses show the same
        // number.
        positionView.setText(activity.getString(
                R.string.configurator_result_item_position,
                positions[position]));
        Util.setBonusType(bonusTypeView, bonus.getBonusType().getName());
        Util.setRatingStars(ratingContainerView, bonus.getRating(), false);
        Util.setBonusMainData(mainDataView, bonus, activity);
        Util.setSecondaryData(secondaryDataView, bonus, activity);
        // Colors for a white background are applied first, so a recycled card drops the previous
        // bookie's colors at once.
        int backgroundColor = Color.WHITE;
        Util.setTextColor(positionView, backgroundColor, activity);
        Util.setTextColor(bonusTypeView, backgroundColor, activity);
        Util.setTextColor(mainDataView, backgroundColor, activity);
        Util.setTextColor(secondaryDataView, backgroundColor, activity);
        Util.setSemiTransparentBackground(cardBodyView, backgroundColor);
        Util.setSemiTransparentBackground(actionsView, backgroundColor);

        // The task gets every view it recolors, because text and panel colors depend on the
        // background color that setBookieLogo returns once the logo is drawn.
        new SetImage(bookieImageView, bonus.getBookie().getImage(), position, (ListView) parent,
                positionView, bonusTypeView, mainDataView, secondaryDataView, cardBodyView,
                actionsView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Both branches are needed because recycled cards keep their old background; unselected
        // cards use the pressed color.
        if (bonus.isSelected()) {
            item.setBackgroundColor(activity.getResources().getColor(
                    R.color.item_background_selected));
        } else {
            item.setBackgroundColor(activity.getResources().getColor(
                    R.color.item_background_pressed));
        }

        // Only the details button toggles selection, not the whole card; tapping it on the
        // selected card clears the selection with Integer.MIN_VALUE.
        detailsButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        linkButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first event tags the click with the bonus's tracking id, the second with
                // "true" or "false" for whether the bonus is exclusive; both pass 0 as the value.
                TrackManager.recordEvent(
                        activity.getString(R.string.tracking_category_bonus_details),
                        activity.getString(R.string.tracking_action_configurator_button),
                        TrackManager.getTrackingBonusId(bonus),
                        0L,
                        activity);
                TrackManager.recordEvent(
                        activity.getString(R.string.tracking_category_bonus_details),
                        activity.getString(R.string.tracking_action_claimed_exclusive),
                        String.valueOf(bonus.isExclusive()),
                        0L,
                        activity);
                // ACTION_VIEW hands the bonus link to whichever app handles that URI, usually a
                // browser.
                activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(bonus.getLink())));
            }
        });

        return item;
    }

    /**
     * Loads one bookie logo per bind and keeps references to the card's views, so it can recolor
     * them after the fetch if the ListView has not given them to another row.
     */
    private class SetImage extends AsyncTask<Void, Void, Void> {
        private ImageView imageView;
        private ImageData image;
        private int position;
        private ListView parent;
        private TextView positionView;
        private TextView bonusTypeView;
        private TextView mainDataView;
        private TextView secondaryDataView;
        private LinearLayout cardBodyView;
        private LinearLayout actionsView;

        public SetImage(ImageView imageView, ImageData image, int position,
                        ListView parent, TextView positionView, TextView bonusTypeView,
                        TextView mainDataView, TextView secondaryDataView,
                        LinearLayout cardBodyView, LinearLayout actionsView) {
            this.imageView = imageView;
            this.image = image;
            this.position = position;
            this.parent = parent;
            this.positionView = positionView;
            this.bonusTypeView = bonusTypeView;
            this.mainDataView = mainDataView;
            this.secondaryDataView = secondaryDataView;
            this.cardBodyView = cardBodyView;
            this.actionsView = actionsView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // setBookieLogo returns the background color it used, and text and panel colors follow
            // it so they match the card.
            // The view is tagged with its latest task, so an older task of a recycled card leaves
            // it alone.
            int backgroundColor = Util.setBookieLogo(imageView, null, 0);
            imageView.setAlpha(0.01f);
            imageView.setTag(this);
            Util.setTextColor(positionView, backgroundColor, activity);
            Util.setTextColor(bonusTypeView, backgroundColor, activity);
            Util.setTextColor(mainDataView, backgroundColor, activity);
            Util.setTextColor(secondaryDataView, backgroundColor, activity);
            Util.setSemiTransparentBackground(cardBodyView, backgroundColor);
            Util.setSemiTransparentBackground(actionsView, backgroundColor);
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

            // Recolors only if the card still belongs to this task and this position is still
            // within the visible range, since the row may have scrolled away while loading.
            if (imageView.getTag() == this && parent.getFirstVisiblePosition() <= position &&
                    parent.getLastVisiblePosition() >= position) {
                // Recoloring uses the color setBookieLogo returns for the loaded logo and its
                // stored background color.
                int backgroundColor = Util.setBookieLogo(imageView, image.getImage(), image.getBackgroundColor());
                Util.setTextColor(positionView, backgroundColor, activity);
                Util.setTextColor(bonusTypeView, backgroundColor, activity);
                Util.setTextColor(mainDataView, backgroundColor, activity);
                Util.setTextColor(secondaryDataView, backgroundColor, activity);
                Util.setSemiTransparentBackground(cardBodyView, backgroundColor);
                Util.setSemiTransparentBackground(actionsView, backgroundColor);
            }
        }
    }
}
