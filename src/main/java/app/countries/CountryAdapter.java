/*
 * Lists countries from a code-to-name map and draws each row according to the selection level
 * reported by the listener, which must be the Context itself. At GLOBAL level a row shows a flag
 * emoji built from the code and a next arrow. At COUNTRY or NONE level it shows a city image from
 * the assets and registers a download watcher with WorldWifi; the watcher's updates are posted to
 * the adapter's handler and bound by bindDownloadStatus. Clicks read the code back from the row
 * and pass it to the listener.
 */
package app.countries;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.activities.ManageAccessPointsActivity;
import com.talradex.worldwifi.state.WorldWifi;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.LinkedHashMap;

import app.drawable.DrawableResources;
import wifi.config.Config;
import wifi.storage.DownloadStatus;

public class CountryAdapter extends BaseAdapter {
    private final Context context;
    private final LinkedHashMap<String, String> countries;
    private String[] codes;

    CountrySelectionListener listener = null;

    public interface CountrySelectionListener {
        void onCountrySelected(String code);
        boolean isDownloaded(String code);
        ManageAccessPointsActivity.SelectionLevel getMode();
    }

    /**
     * Throws a plain Exception when the context does not implement CountrySelectionListener, so
     * listener is never null once construction succeeds.
     */
    public CountryAdapter(Context context, LinkedHashMap<String, String> countries) throws Exception {
        this.context = context;
        if (context instanceof CountrySelectionListener) {
            this.listener = (CountrySelectionListener) context;
        } else {
            throw new Exception("Context must be an instance of CountryAdapterListener");
        }

        this.countries = countries;
        // Positions index this array, which follows the LinkedHashMap's insertion order. Changes
        // to the map are not seen until notifyDataSetChanged rebuilds it.
        codes = this.countries.keySet().toArray(new String[countries.size()]);

        // Handler() binds to the Looper of the constructing thread, and download updates posted to
        // it later run on that thread.
        handler = new Handler();
    }

    // returns the uri of the first asset whose name contains the given text
    private String findCityImage(String nm) {
        try {
            // Lists only the top level of the assets folder, and does so on every call, so each
            // COUNTRY or NONE row bind repeats the listing.
            String files[] = context.getResources().getAssets().list("");

            for (String asset : files) {
                // This is a substring match, and the first hit in listing order wins: a lowercased
                // name such as "oman" also matches an asset whose name contains "romania".
                if (asset.contains(nm)) {
                    System.out.println("City bitmap found: " + nm + ", asset:" +
                            asset);
                    return "file:///android_asset/" + asset;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        System.out.println("City bitmap missing: " + nm);
        // Reached when no asset matches or when the listing throws IOException.
        return "drawable://" + DrawableResources.ic_gallery;
    }

    Handler handler;

    final void bindDownloadStatus(View v, String item, DownloadStatus status) {

        // GLOBAL rows keep the arrow layout set in getView, so status updates leave them
        // untouched.
        if (listener.getMode().equals(ManageAccessPointsActivity.SelectionLevel.GLOBAL)){
            return;
        }
        String percText = "";
        v.findViewById(R.id.percTextView).setVisibility(View.VISIBLE);
        ImageView iv = v.findViewById(R.id.iv_download_status);

        ProgressBar progress = v.findViewById(R.id.progressBar5);

        // When neither the region nor its tiles are downloading, downloading points are
        // shown as indeterminate, and otherwise the region counts as downloaded.
        if (!(status.regionDownloading || status.tilesDownloading)) {
            if (status.pointsDownloading) {
                progress.setVisibility(View.VISIBLE);
                progress.setIndeterminate(true);
                iv.setImageResource(R.drawable.ic_file_download_blue_48dp);
                percText = "Downloading Access Points";
            } else {
                percText = "Downloaded";
                try {
                    if (listener.isDownloaded(item)) {
                        // item is the country name here, so regionSizes is looked up by name.
                        Long downloadSize = WorldWifi.getInstance().regionSizes.get(item);
                        if (downloadSize != null) {
                            // Integer division of the stored value by Config.bytesPerMegabyte. Any
                            // exception here leaves the plain "Downloaded" text.
                            percText = percText + " (" + String.valueOf(downloadSize / Config.bytesPerMegabyte) + "MB)";
                        }
                    }
                } catch (Exception e) {
                }
                iv.setImageResource(R.drawable.ic_done_blue_48dp);
                progress.setVisibility(View.INVISIBLE);
            }
        } else {
            progress = v.findViewById(R.id.progressBar5);
            progress.setVisibility(View.VISIBLE);
            // The same average drives both the bar and the text; for example, 42 gives "42%
            // completed".
            progress.setProgress(status.getAverage());
            progress.setIndeterminate(false);
            iv = v.findViewById(R.id.iv_download_status);
            iv.setImageResource(R.drawable.ic_file_download_blue_48dp);
            iv.setVisibility(View.VISIBLE);
            percText = String.valueOf(status.getAverage()) + "% completed";
        }


        ((TextView)v.findViewById(R.id.percTextView)).setText(percText);

    }



    private String flagEmoji(String countryCode) {
        // Shifts each ASCII capital into the regional indicator range, with 'A' mapping to
        // U+1F1E6. "FR" gives U+1F1EB U+1F1F7, which renders as the French flag. The code needs at
        // least two characters, or codePointAt throws; lowercase letters land outside the
        // indicator range.
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }
    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the country name, not the code. getView relies on this for the name label and
        // for the image search.
        return countries.get(codes[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its earlier visibility settings, which is why each mode branch
        // below sets the visibility of all five status and icon views.
        View rowView = convertView != null ? convertView :
                inflater.inflate(R.layout.list_item_access_point_countries, parent, false);
        String item = (String) getItem(position);

        if (listener!=null) {
            if (listener.getMode().equals(ManageAccessPointsActivity.SelectionLevel.GLOBAL)) {
                ((TextView) rowView.findViewById(R.id.city_icon_txt)).setText(flagEmoji(codes[position]));
                rowView.findViewById(R.id.city_icon).setVisibility(View.INVISIBLE);
                rowView.findViewById(R.id.iv_download_status).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.city_icon_txt).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.percTextView).setVisibility(View.GONE);
                ((ImageView) rowView.findViewById(R.id.iv_download_status)).setImageResource(R.drawable.ic_navigate_next_grey_48dp);
                rowView.findViewById(R.id.progressBar5).setVisibility(View.INVISIBLE);

            } else if (listener.getMode().equals(ManageAccessPointsActivity.SelectionLevel.COUNTRY) || listener.getMode().equals(ManageAccessPointsActivity.SelectionLevel.NONE))  {
                rowView.findViewById(R.id.city_icon_txt).setVisibility(View.INVISIBLE);
                rowView.findViewById(R.id.city_icon).setVisibility(View.VISIBLE);
                ImageView imageView = rowView.findViewById(R.id.city_icon);
                // The name is lowercased for the asset search. Picasso loads the image
                // asynchronously and replaces any earlier request for the same ImageView.
                String uri = findCityImage(item.toLowerCase());
                Picasso.with(context).load(uri).into(imageView);
                rowView.findViewById(R.id.iv_download_status).setVisibility(View.INVISIBLE);
                rowView.findViewById(R.id.percTextView).setVisibility(View.GONE);
                rowView.findViewById(R.id.progressBar5).setVisibility(View.INVISIBLE);


                listener.getMode().equals(ManageAccessPointsActivity.SelectionLevel.NONE);
                // The download status lookup and the status binding use the country name, not the
                // code. isDownloaded below uses the code.
                String countryName = countries.get(codes[position]);
                // Each bind registers a new watcher tied to this row view. A row recycled for
                // another country can still receive the old country's updates until ViewUpdater's
                // name check drops them.
                DownloadStatus status = WorldWifi.getInstance().getDownloadStatus(new DownloadProgressListener(this, rowView), countryName);
                if (status != null) {
                    // With a null status nothing is bound here, and only the downloaded check
                    // below sets up the row.
                    bindDownloadStatus(rowView, countryName, status);

                }


                if (listener.isDownloaded(codes[position])){

                    // The size is shown only when no download of the region, its points or its tiles
                    // is under way. Without a stored value, the status icon is hidden.
                    if ((status == null) || (!(status.pointsDownloading||status.regionDownloading||status.tilesDownloading)) ) {
                        rowView.findViewById(R.id.iv_download_status).setVisibility(View.VISIBLE);
                        ImageView iv = rowView.findViewById(R.id.iv_download_status);
                        String percText;
                        iv.setImageResource(R.drawable.ic_done_blue_48dp);
                        rowView.findViewById(R.id.percTextView).setVisibility(View.VISIBLE);
                        Long downloadSize = WorldWifi.getInstance().regionSizes.get(item);
                        if (downloadSize != null) {
                            // Integer division drops any fraction of a megabyte.
                            percText = String.valueOf(downloadSize / Config.bytesPerMegabyte);
                            ((TextView) rowView.findViewById(R.id.percTextView)).setText(percText + " MB");
                        } else {
                            percText = "";
                            ((TextView) rowView.findViewById(R.id.percTextView)).setText(percText);
                            iv.setVisibility(View.GONE);
                        }
                    }

                }

            }   
        } else{
            ((TextView) rowView.findViewById(R.id.city_icon_txt)).setText("");
            rowView.findViewById(R.id.city_icon).setVisibility(View.INVISIBLE);
        }

        ((TextView) rowView.findViewById(R.id.tv_country_code)).setText(codes[position]);
        ((TextView) rowView.findViewById(R.id.tv_country_name)).setText(item);

        // A fresh listener is created on each bind and holds only the adapter.
        rowView.setOnClickListener(new CountryClickListener(this));

        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Asks WorldWifi to clear its download watchers before the codes snapshot is rebuilt; each
        // row bound afterwards registers a new watcher in getView.
        WorldWifi.getInstance().clearWatchers();
        codes = this.countries.keySet().toArray(new String[this.countries.size()]);
        super.notifyDataSetChanged();
    }
}
