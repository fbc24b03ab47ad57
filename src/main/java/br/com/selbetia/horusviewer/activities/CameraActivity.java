/*
 * Lists the video components of one screen and refreshes each one's picture. onCreate shows the
 * progress dialog and asks CameraTask for the components. CameraTask answers through the
 * CameraEvent callbacks, and getCamerasFinished hands the list to a CameraAdapter. Each later
 * picture arrives in updateCamerasFinished, which looks up the Handler and Runnable stored under
 * the component's screen composition id in timersMap and runnablesMap, draws the image and has the
 * adapter restart that timer. updateCamerasFailed drops both entries, so later results for that
 * component no longer draw or restart anything. The screen id sits in a static field so that a
 * recreated activity reuses it.
 */
package br.com.selbetia.horusviewer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.adapters.CameraAdapter;
import br.com.selbetia.horusviewer.events.CameraEvent;
import br.com.selbetia.horusviewer.models.MComponentVideo;
import br.com.selbetia.horusviewer.tasks.CameraTask;
import br.com.selbetia.horusviewer.utils.MessageSender;
import br.com.selbetia.horusviewer.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CameraActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, CameraEvent {

    /**
     * Static so it outlives activity recreation; onCreate reads it from the Intent only on first
     * creation, and CameraTask receives it on both paths.
     */
    public static UUID screenId;

    private CameraActivity thisActivity;
    private ListView listViewCameras;

    private List<MComponentVideo> listComponents;

    private ProgressDialog progressDialog;
    private MessageSender messageSender;

    private Runnable timerRunnable;
    /**
     * Both maps are keyed by MComponentVideo.getScreenCompositionId(). A component needs an entry
     * in both before updateCamerasFinished will draw its picture and restart its timer.
     */
    public Map<UUID, Handler> timersMap = new HashMap<UUID, Handler>();
    public Map<UUID, Runnable> runnablesMap = new HashMap<UUID, Runnable>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        setTitle(getString(R.string.cameras));
        listViewCameras = (ListView) findViewById(R.id.listview_cameras);

        setSupportActionBar((Toolbar) findViewById(R.id.activitycamera_toolbar));
        Intent navigationIntent = getIntent();

        thisActivity = this;
        messageSender = new MessageSender(this);
        progressDialog = new Util().progressDialog(this);

        // On recreation the screen id is not read from the Intent again and the static value is
        // used. The component list is fetched again in both branches.
        if (savedInstanceState != null) {
            Util.showProgressDialog(progressDialog, true);
            new CameraTask(this, screenId).getVideoComponents();
        } else {
            screenId = (UUID) navigationIntent.getSerializableExtra("ScreenId");
            Util.showProgressDialog(progressDialog, true);
            new CameraTask(this, screenId).getVideoComponents();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any exception from saving the view state is printed and ignored, so the activity carries
        // on without saved state.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void getCamerasFinished(boolean isHorus, List<MComponentVideo> components) {
        // Only non-Horus results fill the list; with isHorus true nothing changes, the progress
        // dialog included.
        if (!isHorus) {
            try {
                CameraAdapter cameraAdapter = new CameraAdapter(this, components, isHorus);

                listViewCameras.setAdapter(cameraAdapter);
                listComponents = components;

                Util.showProgressDialog(progressDialog, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void getCamerasFailed() {
        Util.showProgressDialog(progressDialog, false);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setPositiveButton(R.string.ok, null);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("There are no cameras.");
        View view = alertDialog.getWindow().getDecorView();
        view.setBackgroundResource(R.drawable.background_blue_gradient_menu);
        alertDialog.show();
    }

    @Override
    public void updateCamerasFinished(View view, boolean isHorus, byte[] bytes, MComponentVideo component) {

        try {
            Handler timer = timersMap.get(component.getScreenCompositionId());
            Runnable runnable = runnablesMap.get(component.getScreenCompositionId());

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();

            // The timestamp is set before the map lookup, in yyyy-MM-dd HH:mm:ss form, so a
            // component whose entries were removed still gets its last-update time.
            component.setLastUpdate(formatter.format(calendar.getTime()));

            // Both a Handler and a Runnable must be registered for the id. Once
            // updateCamerasFailed has removed them, a result only updates the timestamp and hides
            // the dialog.
            if (timer != null && runnable != null){
                // With no bytes the previous picture stays and only the timer is restarted.
                if (bytes == null) {
                    ((CameraAdapter)listViewCameras.getAdapter()).restartTimer(timer, runnable);
                    Log.d("Camera","Received " + component.getScreenCompositionId());
                    return;
                }

                // The payload is Base64 text without line breaks. decodeByteArray returns null for
                // data it cannot read, which leaves the ImageView blank.
                byte[] image = Base64.decode(bytes, Base64.NO_WRAP);
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);

                // The image goes into the view passed with this result, so each component's
                // picture lands in its own view.
                ImageView imageView = (ImageView) view.findViewById(R.id.imageview_camera);
                imageView.setImageBitmap(bitmap);

                ((CameraAdapter)listViewCameras.getAdapter()).restartTimer(timer, runnable);

                Log.d("Camera","Received " + component.getScreenCompositionId());
            }

            Util.showProgressDialog(progressDialog, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updateCamerasFailed(View view, MComponentVideo component) {

        try {
            // The play icon replaces the last picture to mark the component whose update failed.
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview_camera);
            imageView.setImageResource(R.drawable.ic_play_circle);

            Log.d("Camera","Failed " + component.getScreenCompositionId());
            Util.showProgressDialog(progressDialog, false);

            // With both entries gone, later updateCamerasFinished calls for this id skip drawing
            // and the timer restart.
            timersMap.remove(component.getScreenCompositionId());
            runnablesMap.remove(component.getScreenCompositionId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        try {
            timersMap = null;
            timerRunnable = null;

            super.onBackPressed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false tells the navigation view the item was not handled.
        return false;
    }
}
