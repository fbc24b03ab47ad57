/*
 * Builds list rows of tappable screen icons and keeps each icon's alarm picture current. getView
 * fills a row with one icon per screen from the global StaticData.mapScreen, sorted by name. It
 * skips screens that StaticData.mapIsScreenMapIconEnabled marks false, and tags each icon with its
 * MScreen. updateIcon turns that screen's alarm state into a drawable on the UI thread.
 * refreshIcons later writes new states into the tagged screens and calls updateIcon again, and a
 * tap opens ScreenViewActivity with the tagged screen.
 */
package br.com.selbetia.horusviewer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.activities.ScreenViewActivity;
import br.com.selbetia.horusviewer.models.MProfile;
import br.com.selbetia.horusviewer.models.MScreen;
import br.com.selbetia.horusviewer.utils.StaticData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ScreensShowingMapIconsAdapter extends BaseAdapter {

    private final String TAG = "ScreenMapIconsAdapter";
    private final Activity activity;
    /**
     * Only gives the row count and getItem; the icons inside a row do not depend on which profile
     * is at that position.
     */
    private List<MProfile> profiles;

    private Map<UUID, View> viewsReference = new HashMap<UUID, View>();

    // Construtor
    public ScreensShowingMapIconsAdapter(Activity activity, List<MProfile> profiles) {
        this.activity = activity;
        this.profiles = profiles;
    }

    @Override
    public int getCount() {
        return this.profiles.size();
    }

    @Override
    public Object getItem(int position) {
        return this.profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // It create a row of screen icons
        // I can get a profile with this.profiles.get(position)

        View rowView = this.activity.getLayoutInflater().inflate(R.layout.adpter_screens_without_profile, null);
        // The recycled view argument is ignored. Each call inflates a new row and fills it from
        // the same global map, so every row shows the same icons.
        try {
            // Get the screen icons from the layout
            LinearLayout screensIconsLinearLayout = (LinearLayout) rowView.findViewById(R.id.linearlayout_adscreenswithoutprof_list_screens);
            List<MScreen> screens = new ArrayList<MScreen>();
            // Screens without a map icon setting are shown; otherwise only when enabled
            for (MScreen screen : StaticData.mapScreen.values()) {
                // A screen with no entry is kept, an entry of true keeps it, and false drops it. A
                // null value under the key would fail to unbox and end the whole row build in the
                // outer catch.
                if(StaticData.mapIsScreenMapIconEnabled.containsKey(screen.getId())){
                    if(StaticData.mapIsScreenMapIconEnabled.get(screen.getId())){
                        screens.add(screen);
                    }
                }else{
                    screens.add(screen);
                }
            }

            // String.compareTo orders by character code, so "Zone" sorts before "alpha". A null
            // name throws here before any icon is added, and the row comes back empty.
            Collections.sort(screens, (first, second) -> first.getName().compareTo(second.getName()));

            // Percorrer todas as telas...
            for (MScreen screen : screens) {
                View screenIcon = LinearLayout.inflate(this.activity, R.layout.adapter_screen, null);
                // The tag is the same MScreen instance held in StaticData.mapScreen, so state
                // written later by refreshIcons is seen by the click handler and by the global
                // map.
                screenIcon.setTag(screen);
                updateIcon(screenIcon, screen);
                ((TextView) screenIcon.findViewById(R.id.textview_adscreen_screenname)).setText(screen.getName());
                screensIconsLinearLayout.addView(screenIcon);
                // Program the behavior of open screen when system receives a click on item
                screenIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            MScreen screen = (MScreen) v.getTag();
                            Log.v(TAG, screen.getName() + " clicked");
                            Intent screenActivityIntent = new Intent(activity, ScreenViewActivity.class);
                            screenActivityIntent.putExtra("Screen", screen);
                            activity.startActivity(screenActivityIntent);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        }
        return rowView;
    }

    // Updating the screen's states
    private void updateIcon(View v, MScreen screen) {
        try {
            // runOnUiThread runs the block at once on the UI thread and otherwise posts it, so
            // callers on a background thread get the picture changed after this method returns.
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        ImageView iconImageView = (ImageView) v.findViewById(R.id.imageview_adscreen_alarmstate);
                        if (iconImageView != null) {
                            // Matching is exact and case-sensitive. "WARNING" shows
                            // img_on_warning, while "", "NORMAL", "alarm" and any unlisted value
                            // show img_on_normal. A null state throws, and the catch leaves the
                            // inflated default picture.
                            if (!screen.getAlarmState().equals("") && !screen.getAlarmState().equals("NORMAL")) {
                                if (screen.getAlarmState().equals("ALARM")) {
                                    iconImageView.invalidate();
                                    iconImageView.setImageResource(R.drawable.img_on_alarm);
                                } else if (screen.getAlarmState().equals("ACKNOWLEDGED")) {
                                    iconImageView.invalidate();
                                    iconImageView.setImageResource(R.drawable.img_on_acknowledged);
                                } else if (screen.getAlarmState().equals("WARNING")) {
                                    iconImageView.invalidate();
                                    iconImageView.setImageResource(R.drawable.img_on_warning);
                                } else if (screen.getAlarmState().equals("DISCONNECTED")) {
                                    iconImageView.invalidate();
                                    iconImageView.setImageResource(R.drawable.img_on_disconnected);
                                } else {
                                    iconImageView.invalidate();
                                    iconImageView.setImageResource(R.drawable.img_on_normal);
                                }
                            } else {
                                iconImageView.invalidate();
                                iconImageView.setImageResource(R.drawable.img_on_normal);
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d(TAG, ex.getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        }
    }

    public void refreshIcons(Map<UUID, String> screenStates) {
        try {
            if (viewsReference == null) {
                return;
            }
            // The container is looked up in the whole activity. findViewById returns the first
            // match, so with several rows only that first row's icons are refreshed, and nothing
            // happens before any row is attached.
            LinearLayout screensIconsLinearLayout = (LinearLayout) this.activity.findViewById(R.id.linearlayout_adscreenswithoutprof_list_screens);
            if(screensIconsLinearLayout != null){
                for (int i = 0; i < screensIconsLinearLayout.getChildCount(); i++) {
                    View childView = screensIconsLinearLayout.getChildAt(i);
                    if (childView != null) {
                        synchronized (childView) {
                            MScreen localScreen = (MScreen) childView.getTag();
                            if (screenStates.containsKey(localScreen.getId())) {
                                localScreen.setAlarmState(screenStates.get(localScreen.getId()));
                                updateIcon(childView, localScreen);
                            }
                            // notify needs the view's monitor, hence the synchronized block; it
                            // wakes at most one thread waiting on that view and does nothing if
                            // none waits.
                            childView.notify();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        }
    }
}
