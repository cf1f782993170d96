/*
 * Lists countries. Each row shows the name with its flag drawn as a drawable left of the text,
 * plus a check image that is visible only for selected countries. Each bind starts a SetImage task
 * that shows a placeholder flag, fetches a missing flag on a pool thread and draws it only if the
 * row still belongs to that task and is on screen. Selection is read from each Country and not
 * changed here.
 */
package com.velderio.wettbonus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarel.sportscubelibrary.datamodel.Image;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.velderio.wettbonus.R;
import com.velderio.wettbonus.datamodel.Country;
import com.velderio.wettbonus.datamodel.ImageData;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {
    private ArrayList<Country> items;
    private Context context;

    public CountryAdapter(ArrayList<Country> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so click handlers have to work from the position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View item = convertView;

        // A non-null convertView is a recycled row, so its name, check image and flag are all set
        // again below.
        if (item == null) {
            item = LayoutInflater.from(context).inflate(R.layout.item_country, null);
        }
        Country country = items.get(position);

        TextView nameView = (TextView) item.findViewById(R.id.item_coutnry_name);
        ImageView selectedView = (ImageView) item.findViewById(R.id.item_country_selected);

        nameView.setText(country.getName());
        // Visibility is set in both cases because a recycled row keeps the previous country's
        // state.
        if (!country.isSelected()) {
            selectedView.setVisibility(View.GONE);
        } else {
            selectedView.setVisibility(View.VISIBLE);
        }

        // The flag is drawn as a compound drawable on the name view, so the task works on that
        // TextView rather than an ImageView.
        new SetImage(nameView, country.getFlag(), position, (ListView) parent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return item;
    }

    private class SetImage extends AsyncTask<Void, Void, Void> {
        private TextView textView;
        private ImageData image;
        private int position;
        private ListView parent;

        public SetImage(TextView textView, ImageData image, int position, ListView parent) {
            this.textView = textView;
            this.image = image;
            this.position = position;
            this.parent = parent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The placeholder replaces any flag a recycled row still shows while this one loads.
            // The view is tagged with its latest task, so an older task leaves it alone.
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.placeholder_flag, 0, 0, 0);
            textView.setTag(this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The network fetch runs only when no flag is cached and there is an id; the result is
            // stored on the ImageData, so later binds using it skip the fetch. A
            // SportsCubeApiException leaves the flag unset, so the placeholder stays.
            if (image.getImage() == null && image.getId() != null) {
                try {
                    Image image = Image.create(this.image.getId(), context);
                    this.image.setImage(image.getSourceBase64());
                } catch (SportsCubeApiException exception) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The flag is applied only if there is one, the view still belongs to this task and
            // this position is still within the visible range; else the placeholder stays.
            if (image.getImage() != null && textView.getTag() == this
                    && parent.getFirstVisiblePosition() <= position && parent.getLastVisiblePosition() >= position) {
                // Creating the drawable with the app's resources gives it the screen's density;
                // null for the other three sides leaves only the left flag.
                textView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), image.getImage()), null, null, null);
            }
        }
    }
}
