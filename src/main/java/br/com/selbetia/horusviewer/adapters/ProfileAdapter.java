/*
 * Lists user profiles. Each row holds the profile name and a nested, name-sorted list of the
 * screens linked to it, looked up in the shared StaticData maps. Each screen entry shows an icon
 * chosen from its alarm state and opens ScreenViewActivity when tapped. Every built row is
 * remembered by profile id. refreshIcons later walks those rows, applies new alarm states from a
 * status map keyed by screen id, writes the updated screens back to StaticData.mapScreen and
 * redraws the icons. getView must have run for a profile before refreshIcons can reach its
 * screens.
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ProfileAdapter extends BaseAdapter {

    private final String TAG = "ProfileAdapter";
    private final Activity activity;
    private List<MProfile> profiles;
    /**
     * Maps profile id to the most recently built row. A rebuilt row replaces the earlier one and
     * entries are never removed, so refreshIcons may also touch rows that are no longer shown.
     */
    private Map<UUID, View> viewsReference = new HashMap<>();

    public ProfileAdapter(Activity activity, List<MProfile> profiles) {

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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is built on each call and convertView is not reused, so the nested screen list
        // always starts empty.
        View view = this.activity.getLayoutInflater().inflate(R.layout.adapter_profile, null);

        try {

            final LinearLayout linearLayoutScreen = (LinearLayout) view.findViewById(R.id.linearlayout_adprofile_list_screens);
            final MProfile profile = this.profiles.get(position);

            view.setTag(profile);

            // The row is registered before its screens are added, so a later failure still leaves
            // it reachable by refreshIcons.
            viewsReference.put(profile.getId(), view);

            ((TextView) view.findViewById(R.id.textview_adprofile_profilename)).setText(profile.getName());

            // StaticData.mapProfileScreen is expected to hold an entry for each profile shown.
            // When that entry is empty, the row is returned with only the profile name.
            if(StaticData.mapProfileScreen.get(profile.getId()).size() == 0)
                return view;

            // Only the values of this map, which are screen ids, are used here; the keys are
            // ignored.
            Map<UUID, UUID> mapProfileScreen = StaticData.mapProfileScreen.get(profile.getId());

            // Converter o map de UUID para list...
            List<MScreen> screens = new ArrayList<>();

            for (UUID id : mapProfileScreen.values()) {

                screens.add(StaticData.mapScreen.get(id));
            }

            // Sorting uses String.compareTo, which is case-sensitive. For example, "Zeta" sorts
            // before "alpha" because uppercase letters come first in UTF-16 order.
            Collections.sort(screens, new Comparator<MScreen>() {

                @Override
                public int compare(MScreen arg0, MScreen arg1) {
                    return arg0.getName().compareTo(arg1.getName());
                }
            });

            for (final MScreen screen : screens) {

                final View childView = LinearLayout.inflate(
                        this.activity, R.layout.adapter_screen, null);
                // The screen is stored as the child view's tag, and both the click handler and
                // refreshIcons read it from there rather than from the list.
                childView.setTag(screen);

                updateIcon(childView, screen);

                ((TextView) childView.findViewById(R.id.textview_adscreen_screenname))
                        .setText(screen.getName());

                linearLayoutScreen.addView(childView);

                childView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try
                        {
                            // The tag is read at click time, so an alarm state updated by
                            // refreshIcons travels with the intent.
                            MScreen screen = (MScreen) v.getTag();
                            Log.v(TAG, screen.getName() + " clicked");
                            Intent intent = new Intent(activity, ScreenViewActivity.class);
                            // Putting the object in an Intent requires MScreen to be Serializable
                            // or Parcelable.
                            intent.putExtra("Screen", screen);
                            activity.startActivity(intent);
                        }
                        catch(Exception ex)
                        {
                            Log.e(TAG, ex.getMessage());
                        }
                    }
                });
            }
        }
        catch(Exception ex) {

            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        }

        return view;
    }

    /**
     * Posts the icon change to the UI thread, so callers on a worker thread can use it; on the UI
     * thread, runOnUiThread runs it at once. Matching is exact: "" and "NORMAL" give the normal
     * image, the four named states get their own images, and any other string also gets the normal
     * image.
     */
    private void updateIcon(final View childView, final MScreen screen) {

        try {

            this.activity.runOnUiThread(new Runnable() {
                public void run() {

                    try {

                        ImageView alarmIcon = (ImageView) childView.findViewById(R.id.imageview_adscreen_alarmstate);

                        // If the child layout has no alarm image view, nothing changes.
                        if (alarmIcon != null) {

                            if (screen.getAlarmState().equals("") || screen.getAlarmState().equals("NORMAL")) {

                                alarmIcon.invalidate();
                                alarmIcon.setImageResource(R.drawable.img_on_normal);
                            }
                            else if (screen.getAlarmState().equals("ALARM")) {

                                alarmIcon.invalidate();
                                alarmIcon.setImageResource(R.drawable.img_on_alarm);
                            }
                            else if (screen.getAlarmState().equals("ACKNOWLEDGED")) {

                                alarmIcon.invalidate();
                                alarmIcon.setImageResource(R.drawable.img_on_acknowledged);
                            }
                            else if (screen.getAlarmState().equals("WARNING")) {

                                alarmIcon.invalidate();
                                alarmIcon.setImageResource(R.drawable.img_on_warning);
                            }
                            else if (screen.getAlarmState().equals("DISCONNECTED")) {

                                alarmIcon.invalidate();
                                alarmIcon.setImageResource(R.drawable.img_on_disconnected);
                            }
                            else {

                                alarmIcon.invalidate();
                                alarmIcon.setImageResource(R.drawable.img_on_normal);
                            }
                        }
                    }
                    catch(Exception ex) {

                        ex.printStackTrace();
                        Log.d(TAG, ex.getMessage());
                    }
                }
            });
        }
        catch (Exception ex) {

            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        }
    }

    /**
     * For every remembered row, walks that row's screen children. For each screen whose id is in
     * the status map, it sets the new state on the tagged MScreen, stores that screen in
     * StaticData.mapScreen under its id and queues an icon update. For example, a map {id1 ->
     * "ALARM"} switches to the alarm image only the children tagged with screen id1, in every
     * profile row that lists that screen. A null map changes nothing.
     */
    public void refreshIcons(final Map<UUID, String> mapScreenCompositionStatus) {

        try{

            if(this.viewsReference == null)
                return;

            for(Map.Entry<UUID, View> entry : viewsReference.entrySet()) {

                LinearLayout linearLayoutScreen = (LinearLayout) entry.getValue().findViewById(R.id.linearlayout_adprofile_list_screens);

                if(linearLayoutScreen == null)
                    continue;

                for(int i = 0; i < linearLayoutScreen.getChildCount(); i++) {

                    View v = linearLayoutScreen.getChildAt(i);

                    if(v == null)
                        continue;

                    // Locks the child view while its tag is read and updated. notify must be
                    // called while holding that lock, which is why it sits inside the block; it
                    // wakes one thread, if any, that is waiting on the view.
                    synchronized (v) {

                        MScreen screen = (MScreen) v.getTag();

                        if(mapScreenCompositionStatus != null && mapScreenCompositionStatus.containsKey(screen.getId())) {

                            screen.setAlarmState(mapScreenCompositionStatus.get(screen.getId()));
                            // The tagged MScreen instance itself is changed, so later clicks on
                            // this child carry the new state too.
                            StaticData.mapScreen.put(screen.getId(), screen);

                            updateIcon(v, screen);
                        }

                        v.notify();
                    }
                }
            }
        }
        catch(Exception ex) {

            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        }
    }
}
