/*
 * Builds list rows that each hold one tappable icon for every screen in the global
 * StaticData.mapScreen, sorted by name. Each icon carries its MScreen as its tag. updateIcon maps
 * the screen's alarm state to a drawable on the UI thread, and refreshIcons copies new states from
 * a map keyed by screen id into those tagged screens before redrawing them. A tap opens
 * ScreenViewActivity with the tagged screen as the "Screen" extra.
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

public class ScreensWithoutProfileAdapter extends BaseAdapter {

    private final String TAG = "ScreensWithoutProfileAd";
    private final Activity activity;
    /**
     * Used only for getCount and getItem; the row contents come from the global screen map, not
     * from the profile.
     */
    private List<MProfile> profiles;

    private Map<UUID, View> viewsReference = new HashMap<UUID, View>();

    // Construtor
    public ScreensWithoutProfileAdapter(Activity activity, List<MProfile> profiles) {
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
        // The id is just the position, so ids follow list order rather than the profiles
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // It create a row of screen icons
        // I can get a profile with this.profiles.get(position)

        View rowView = this.activity.getLayoutInflater().inflate(R.layout.adpter_screens_without_profile, null);
        // A new row is inflated on every call instead of reusing the passed view, so rows never
        // share icon views but are rebuilt on each scroll.
        try {
            // Get the screen icons from the layout
            LinearLayout screensIconsLinearLayout = (LinearLayout) rowView.findViewById(R.id.linearlayout_adscreenswithoutprof_list_screens);
            List<MScreen> screens = new ArrayList<MScreen>();
            // Unlike a filtered variant, every screen in the map gets an icon, including ones
            // whose map icon setting is off.
            for (MScreen screen : StaticData.mapScreen.values()) {
                screens.add(screen);
            }

            // Ordering is case-sensitive, with uppercase names before lowercase ones. If a name is
            // null this throws, and the outer catch returns the row with no icons.
            Collections.sort(screens, (first, second) -> first.getName().compareTo(second.getName()));

            // Percorrer todas as telas...
            for (MScreen screen : screens) {
                View screenIcon = LinearLayout.inflate(this.activity, R.layout.adapter_screen, null);
                // Later code works through the tag, not the loop variable: the click handler and
                // refreshIcons both cast it back to MScreen.
                screenIcon.setTag(screen);
                updateIcon(screenIcon, screen);
                ((TextView) screenIcon.findViewById(R.id.textview_adscreen_screenname)).setText(screen.getName());
                screensIconsLinearLayout.addView(screenIcon);
                // Program the behavior of open screen when system receives a click on item
                screenIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Because the tag is the shared MScreen, the intent carries the alarm
                            // state last written by refreshIcons.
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
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        ImageView iconImageView = (ImageView) v.findViewById(R.id.imageview_adscreen_alarmstate);
                        if (iconImageView != null) {
                            // An empty string and "NORMAL" short-circuit to the normal picture.
                            // For example, "DISCONNECTED" shows img_on_disconnected, and an
                            // unlisted value like "UNKNOWN" falls to the inner else and also shows
                            // normal.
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
            // The first view with this id in the activity is the only container updated. If the
            // list has not been attached yet the lookup returns null and the refresh is skipped.
            LinearLayout screensIconsLinearLayout = (LinearLayout) this.activity.findViewById(R.id.linearlayout_adscreenswithoutprof_list_screens);
            if(screensIconsLinearLayout != null){
                for (int i = 0; i < screensIconsLinearLayout.getChildCount(); i++) {
                    View childView = screensIconsLinearLayout.getChildAt(i);
                    if (childView != null) {
                        synchronized (childView) {
                            MScreen localScreen = (MScreen) childView.getTag();
                            // Screens absent from screenStates keep their current state and
                            // picture. For a present id, the value is stored in the shared MScreen
                            // first, so updateIcon draws the new state.
                            if (screenStates.containsKey(localScreen.getId())) {
                                localScreen.setAlarmState(screenStates.get(localScreen.getId()));
                                updateIcon(childView, localScreen);
                            }
                            // Calling notify is legal only while holding childView's monitor,
                            // which the synchronized block provides; otherwise it would throw
                            // IllegalMonitorStateException.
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
