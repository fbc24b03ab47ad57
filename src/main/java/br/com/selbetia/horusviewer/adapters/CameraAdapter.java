/*
 * Lists video components as rows, each with a description and a play/pause icon, and lets the user
 * start or stop a periodic image request per component. Clicking an idle row fetches one image
 * through CameraTask at once. It then registers a Handler and a Runnable that repeats the request,
 * both keyed by the component's screen composition id in the activity's shared timersMap and
 * runnablesMap. Clicking again while that key is present cancels the Runnable and drops both
 * entries. restartTimer schedules a given pair to run 2 seconds later.
 */
package br.com.selbetia.horusviewer.adapters;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.activities.CameraActivity;
import br.com.selbetia.horusviewer.models.MComponentVideo;
import br.com.selbetia.horusviewer.tasks.CameraTask;
import br.com.selbetia.horusviewer.utils.Util;

import java.util.List;

public class CameraAdapter extends BaseAdapter {

    private final String TAG = "CameraAdapter";
    private final CameraActivity activity;
    private List<MComponentVideo> fullComponents;
    private boolean isSavedInstance = false;
    private ProgressDialog progressDialog;

    public CameraAdapter(CameraActivity activity, List<MComponentVideo> fullComponents, boolean isSavedInstance) {
        this.activity = activity;
        this.fullComponents = fullComponents;
        this.isSavedInstance = isSavedInstance;
        this.progressDialog = new Util().progressDialog(this.activity);
    }

    @Override
    public int getCount() {
        return this.fullComponents.size();
    }

    @Override
    public Object getItem(int position) {
        return this.fullComponents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;

        try {

            final MComponentVideo component = this.fullComponents.get(position);

            // A new row is built per call and convertView is not reused, so each row gets its own
            // listener bound to its position.
            view = this.activity.getLayoutInflater().inflate(R.layout.adapter_camera, null);

            ((TextView) view.findViewById(R.id.desc_camera)).setText(component.getDescription());

            final ImageView ivCamera = (ImageView) view.findViewById(R.id.imageview_camera);
            // Every freshly built row starts with the play icon; the icon is not derived from the
            // activity maps.
            ivCamera.setImageResource(R.drawable.ic_play_circle);
            ivCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // The component is re-read at click time by the captured position, so the
                        // list must still hold an item at that index.
                        MComponentVideo fullComponent = fullComponents.get(position);

                        // Whether the screen composition id is a key in timersMap is the only
                        // state that tells a running feed from a stopped one.
                        if(activity.timersMap.containsKey(fullComponent.getScreenCompositionId())) {    // Pausar...

                            Handler handler = activity.timersMap.get(fullComponent.getScreenCompositionId());
                            // Any pending post of the stored runnable is cancelled before the
                            // entries are dropped; removing only the map entries would leave a
                            // scheduled request still able to run.
                            handler.removeCallbacks(activity.runnablesMap.get(fullComponent.getScreenCompositionId()));
                            activity.timersMap.remove(fullComponent.getScreenCompositionId());
                            activity.runnablesMap.remove(fullComponent.getScreenCompositionId());
                            Log.d(TAG, "Remove " + fullComponent.getScreenCompositionId());
                            ivCamera.setImageResource(R.drawable.ic_play_circle);
                        }
                        else {  // Iniciar...

                            Log.d(TAG, "Play " + fullComponent.getScreenCompositionId());
                            // The loading icon is shown and the first request is issued right
                            // away, without waiting for a timer.
                            ivCamera.setImageResource(R.drawable.ic_loading);

                            new CameraTask(activity, CameraActivity.screenId).getVideoImage(v, fullComponent);

                            // A Handler built with no arguments binds to the current thread's
                            // looper, which during a click is the UI thread, so the runnable runs
                            // there.
                            final Handler handler = new Handler();

                            // The runnable repeats the same request for the same view and
                            // component. It does not post itself again, so each repeat goes
                            // through restartTimer.
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        Log.d(TAG, "Request " + fullComponent.getScreenCompositionId());
                                        new CameraTask(activity, CameraActivity.screenId).getVideoImage(v, fullComponent);
                                    }
                                    catch(Exception ex) {

                                        // A failed repeat is only printed, so the exception does
                                        // not escape into the handler's looper.
                                        ex.printStackTrace();
                                    }
                                }
                            };

                            // Both maps are written with the same key, because the pause branch
                            // looks up the runnable by the key it finds in timersMap.
                            activity.timersMap.put(fullComponent.getScreenCompositionId(), handler);
                            activity.runnablesMap.put(fullComponent.getScreenCompositionId(), runnable);
                        }
                    }
                    catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Tagging the row with its component lets code that holds only the view recover the
            // data.
            view.setTag(component);

        } catch (Exception ex) {

            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());    // Já salvo o log.
        }

        return view;
    }

    /**
     * Removes any pending post of the runnable first, so repeated calls keep a single pending run,
     * then schedules the next run 2000 ms later. For example, three calls in a row leave one run
     * due 2 s after the last call.
     */
    public void restartTimer(Handler handler, Runnable runnable) {

        try {

            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 2000L);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }
    }
}
