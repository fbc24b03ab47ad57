/*
 * Main screen after sign-in. onCreate sets up the drawer and toolbar and handles a disconnect
 * request carried in the launching intent. It then either restores the user, profiles, screens and
 * profile-screen links from saved state, or shows a progress dialog and asks MainTask to load
 * them. getMainContentFinished fills StaticData, keeps the four values in fields for
 * onSaveInstanceState, and sets one of two adapters on the profile list; a shared preference
 * chooses the adapter, and the options menu flips that preference. Closing goes through closeApp,
 * which on logout clears the stored credentials and leaves finishing to the logout callbacks,
 * which stop the SignalR hub and finish the task's activities.
 */
package br.com.selbetia.horusviewer.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.adapters.ScreensShowingMapIconsAdapter;
import br.com.selbetia.horusviewer.adapters.ScreensWithoutProfileAdapter;
import br.com.selbetia.horusviewer.events.MainEvent;
import br.com.selbetia.horusviewer.gfb.FirebaseIDService;
import br.com.selbetia.horusviewer.models.MProfile;
import br.com.selbetia.horusviewer.models.MProfileScreen;
import br.com.selbetia.horusviewer.models.MScreen;
import br.com.selbetia.horusviewer.models.MUser;
import br.com.selbetia.horusviewer.signalr.SignalRService;
import br.com.selbetia.horusviewer.tasks.MainTask;
import br.com.selbetia.horusviewer.utils.MessageSender;
import br.com.selbetia.horusviewer.utils.StaticData;
import br.com.selbetia.horusviewer.utils.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, MainEvent {

	private final String TAG = "MainActivity";

	private Context context;
	private ProgressDialog progressDialog;

	private ListView profileListView;
	private TextView textViewUserFullName;
	private TextView textViewUserUsername;
	private TextView version;

	private MessageSender messageSender;

	/**
	 * Public static, so the current adapter can be reached from outside this activity; each one is
	 * replaced whenever the list is rebuilt, either in getMainContentFinished or by the options
	 * menu toggle.
	 */
	public static ScreensShowingMapIconsAdapter staticScreensShowingMapIconsAdapter;
	public static ScreensWithoutProfileAdapter staticScreensWithoutProfileAdapter;

	/**
	 * Last loaded content, kept only so onSaveInstanceState can write it out.
	 */
	private MUser stateUser = null;
	private List<MProfile> stateProfiles = null;
	private List<MScreen> stateScreens = null;
	private List<MProfileScreen> stateProfileScreens = null;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_main);
			Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
					this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
			drawer.setDrawerListener(toggle);
			toggle.syncState();

			NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
			navigationView.setNavigationItemSelectedListener(this);

			// Set back to false in closeApp before the app closes.
			StaticData.isApplicationAlreadyRunning = true;

			setTitle(getString(R.string.app_name));

			//region Attributes

			context = getApplicationContext();

			profileListView = (ListView)findViewById(R.id.listview_contentmain_list_profiles);
			textViewUserFullName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.textview_navheadermain_user_fullname);
			textViewUserUsername = (TextView) navigationView.getHeaderView(0).findViewById(R.id.textview_navheadermain_user_username);
			progressDialog = new Util().progressDialog(MainActivity.this);
			version = (TextView) navigationView.getHeaderView(0).findViewById(R.id.version);
			version.setText(getString(R.string.version) + " 1.4.2.2");
			messageSender = new MessageSender(this);

			//endregion

			//region Logout and message from firebase

			Intent intent = getIntent();
			if (intent != null)
			{
				String activityToBeOpened = (String) intent.getSerializableExtra("ACTIVITY_TO_BE_OPENED");
				// Defaults for when the extras are absent. A missing disconnectuser extra unboxes
				// null and throws, the catch absorbs it, and disconnectUser stays false, so no
				// dialog is shown.
				String drop = "";
				boolean disconnectUser = false;
				try
				{
					disconnectUser = (Boolean) intent.getSerializableExtra("disconnectuser");
					drop = (String) intent.getSerializableExtra("drop");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if (disconnectUser)
				{
					// The literal value drop closes at once. Any other value is read as a JSON
					// object whose drop entry becomes the message of a dialog that can't be
					// cancelled, so the app closes only when Ok is pressed. Both paths keep the
					// stored credentials, since closeApp gets false.
					if (!drop.equals("drop"))
					{
						Gson gson = new Gson();
						HashMap<String, String> hashMap = gson.fromJson(drop, new TypeToken<HashMap<String, String>>(){}.getType());
						drop = hashMap.get("drop");
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setMessage(drop);
						builder.setCancelable(false);
						builder.setPositiveButton
						("Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								closeApp(false);
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
					else
					{
						closeApp(false);
					}
				}
			}

			//endregion

			//region Main content

			// Restore the saved content when the activity is recreated after it had arrived; a
			// recreation while the first load was still running loads again.
			if (savedInstanceState != null && savedInstanceState.containsKey("User"))
			{
				Gson gson = new Gson();
				// Passing true makes getMainContentFinished skip the map icon registration, dialog
				// dismissal and token check that a fresh load does; a list key that is absent
				// arrives as null and then fails the mandatory check.
				getMainContentFinished(true,
						gson.fromJson(savedInstanceState.getString("User"),  new TypeToken<MUser>(){}.getType()),
						savedInstanceState.containsKey("Profile") ?
								gson.fromJson(savedInstanceState.getString("Profile"),  new TypeToken<List<MProfile>>(){}.getType())
								: null,
						savedInstanceState.containsKey("Screen") ?
								gson.fromJson(savedInstanceState.getString("Screen"),  new TypeToken<List<MScreen>>(){}.getType())
								: null,
						savedInstanceState.containsKey("ProfileScreen") ?
								gson.fromJson(savedInstanceState.getString("ProfileScreen"),  new TypeToken<List<MProfileScreen>>(){}.getType())
								: null
				);
			}
			else
			{
				// Shown only on a fresh load; getMainContentFinished dismisses it only when
				// isActivityRecreated is false, and getMainContentFailed always dismisses it.
				Util.showProgressDialog(progressDialog, true);

				MainTask mainTask = new MainTask(this);
				mainTask.getMainContent();
			}

			//endregion
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		Gson gson = new Gson();
		// A null field writes no key. Without "User" onCreate loads again; another missing key
		// reads back as null.
		if (this.stateUser != null)
		{
			outState.putString("User", gson.toJson(this.stateUser));
		}
		if (this.stateProfiles != null)
		{
			outState.putString("Profile", gson.toJson(this.stateProfiles));
		}
		if (this.stateScreens != null)
		{
			outState.putString("Screen", gson.toJson(this.stateScreens));
		}
		if (this.stateProfileScreens != null)
		{
			outState.putString("ProfileScreen", gson.toJson(this.stateProfileScreens));
		}
	}

	@Override
	public void onBackPressed() {
		try {
			DrawerLayout drawerLayout  = (DrawerLayout) findViewById(R.id.drawer_layout);
			if (drawerLayout .isDrawerOpen(GravityCompat.START)) {
				drawerLayout .closeDrawer(GravityCompat.START);
			} else {
				// As the root of its task there is nothing to go back to, so back closes the app
				// without logging out; otherwise the default back behaviour returns to the
				// previous activity.
				if (isTaskRoot())
				{
					closeApp(false);
				}
				else
				{
					super.onBackPressed();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {

			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.action_menu_top_right_eye, menu);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every options menu item reaches this code because the item id is not checked, and each
		// press flips the preference; its default true means the profile/screen view.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		SharedPreferences.Editor editor = sp.edit();

		// Clicked on eye
		boolean isProfileScreenVisualization = sp.getBoolean("IS_PROFILE_SCREEN_VISUALIZATION", true);
		// For change visualization from screen only to profile/screen
		if (!isProfileScreenVisualization)
		{
			List<MProfile> listProfile = new ArrayList<MProfile>();
			listProfile.add(new MProfile());
			MainActivity.staticScreensShowingMapIconsAdapter = new ScreensShowingMapIconsAdapter(MainActivity.this, listProfile);
			profileListView.setAdapter(MainActivity.staticScreensShowingMapIconsAdapter);
		}
		// For change visualization from profile/screen to screen only
		else
		{
			List<MProfile> listProfile = new ArrayList<MProfile>();
			listProfile.add(new MProfile());
			MainActivity.staticScreensWithoutProfileAdapter = new ScreensWithoutProfileAdapter(MainActivity.this, listProfile);
			profileListView.setAdapter(MainActivity.staticScreensWithoutProfileAdapter);
		}
		// Stores the opposite of what was read, matching the adapter just set: with false read,
		// the map icons adapter is set and true stored, which getMainContentFinished maps to the
		// same adapter. commit writes synchronously, so the next read sees the new value.
		editor.putBoolean("IS_PROFILE_SCREEN_VISUALIZATION", !isProfileScreenVisualization);
		editor.commit();

		return super.onOptionsItemSelected(item);
	}

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
		try {

			// Handle navigation view item clicks here.
			int id = item.getItemId();

			if (id == R.id.nav_alarms) {
				Intent intent = new Intent(MainActivity.this, AlarmActivity.class);
				startActivity(intent);
			} else if (id == R.id.nav_equipments) {
				Intent intent = new Intent(MainActivity.this, EquipmentActivity.class);
				startActivity(intent);
			}
			else if (id == R.id.nav_logout_close) {
				// Logout/Close button was clicked
				closeApp(true);
			}
			else {
				// Unknown items return false and leave the drawer open.
				return false;
			}

			// Also reached after a logout click, so the drawer closes while the logout call runs.
			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			drawer.closeDrawer(GravityCompat.START);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
		return false;
    }

	@Override
	protected void onDestroy()
	{
		// Dismisses the progress dialog in case a load is still showing it when the activity goes
		// away.
		Util.showProgressDialog(progressDialog, false);
		super.onDestroy();
	}

	//region Actions

	private void closeApp(boolean logout)
	{
		// Cleared first on both paths, before any asynchronous logout starts.
		StaticData.isApplicationAlreadyRunning = false;

		if (logout)
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sp.edit();

			// Removes the saved credentials and token. commit is synchronous, so they are gone
			// before MainTask.logout starts. The app finishes only when logoutFinished or
			// logoutFailed runs, and both end in killSignalRAndFinishApp.
			editor.remove("SP_USERNAME");
			editor.remove("SP_PASSWORD");
			editor.remove("SP_TOKEN");
			editor.remove("SP_TOKEN_EXPIRY_IN");
			editor.commit();

			MainTask mainTask = new MainTask(this);
			mainTask.logout();
		}
		else
		{
			killSignalRAndFinishApp();
		}
	}

	//endregion

	private void fillStaticData(MUser user, List<MProfile> profiles, List<MScreen> screens, List<MProfileScreen> listProfileScreen)
	{
		try
		{
			// --------------------------------------------------------------------------------
			// User
			StaticData.user = user;
			// --------------------------------------------------------------------------------

			// --------------------------------------------------------------------------------
			// Get profiles and screens
			Collections.sort(profiles, new Comparator<MProfile>()
			{
				@Override
				public int compare(MProfile o1, MProfile o2)
				{
					return o1.getName().compareTo(o2.getName());
				}
			});
			Collections.sort(screens, new Comparator<MScreen>()
			{
				@Override
				public int compare(MScreen o1, MScreen o2)
				{
					return o1.getName().compareTo(o2.getName());
				}
			});
			// Map
			for (MProfile profile : profiles)
			{
				// Keyed by id, so a duplicate id keeps the last entry; entries from an earlier
				// call are not removed here.
				StaticData.mapProfile.put(profile.getId(), profile);
			}
			for (MScreen screen : screens)
			{
				StaticData.mapScreen.put(screen.getId(), screen);
			}
			for (MProfileScreen profileScreen : listProfileScreen)
			{
				// Profile screen
				if (!StaticData.mapProfileScreen.containsKey(profileScreen.getProfileId()))
				{
					// The inner map stores each screen id against itself and serves as the set of
					// screens linked to a profile. For example, the links (P1,S1), (P1,S2),
					// (P2,S1) give P1 → {S1,S2} and P2 → {S1}.
					StaticData.mapProfileScreen.put(profileScreen.getProfileId(), new HashMap<UUID, UUID>());
				}
				StaticData.mapProfileScreen.get(profileScreen.getProfileId()).put(profileScreen.getScreenId(), profileScreen.getScreenId());

				// Is screen map icon enable
				if (!StaticData.mapIsScreenMapIconEnabled.containsKey(profileScreen.getScreenId()))
				{
					StaticData.mapIsScreenMapIconEnabled.put(profileScreen.getScreenId(), true);
				}
				// Whichever link for a screen comes last decides its flag, whatever earlier links
				// said.
				StaticData.mapIsScreenMapIconEnabled.put(profileScreen.getScreenId(), profileScreen.isIconOnMapEnabled());
			}
			// --------------------------------------------------------------------------------
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//region Main content

	public void getMainContentFinished(boolean isActivityRecreated, MUser user, List<MProfile> profiles, List<MScreen> screens,
										List<MProfileScreen> listProfileScreen)
	{
		try
		{
			// A load that a recreated instance started again has nothing left to show here.
			if (isDestroyed()) return;

			// --------------------------------------------------------------------------------
			this.stateUser = user;
			// The fields are set before the mandatory check, so incomplete data is still saved;
			// with a non-null user, a recreation restores it and fails the check again rather than
			// loading anew.
			this.stateProfiles = profiles;
			this.stateScreens = screens;
			this.stateProfileScreens = listProfileScreen;

			// --------------------------------------------------------------------------------

			// Mandatory data
            if (user == null || profiles == null || profiles.size() == 0 ||
				screens == null || screens.size() == 0 ||
				listProfileScreen == null || listProfileScreen.size() == 0)
            {
                // Any null or empty input ends here. For example, three profiles and two screens
                // with no profile-screen links still count as a failure. No adapter is set on this
                // path.
                getMainContentFailed();
                return;
            }

			textViewUserFullName.setText(user.getFullName());
			textViewUserUsername.setText(user.getUsername());

			// Fill static data, also on recreation, as a restored process starts with it empty
			fillStaticData(user, profiles, screens, listProfileScreen);

            // Registration and dismissing the dialog run only on a fresh load. After recreation
            // onCreate never showed the progress dialog.
            if (!isActivityRecreated)
			{
				// Runs after fillStaticData has sorted the screens in place, so the ids go out in
				// name order.
				registerUserToReceiveMapIconsUpdate(screens);

				// Finish progress dialog
               	Util.showProgressDialog(progressDialog, false);

				// Check if token is updated by firebase messaging
				FirebaseIDService firebaseIDService = new FirebaseIDService();
				firebaseIDService.onTokenRefresh();
			}
			// --------------------------------------------------------------------------------

			// --------------------------------------------------------------------------------
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			// Same preference and default as the options menu: true selects the map icons adapter,
			// false the one without profiles. Each adapter gets a one-element list holding a new
			// MProfile.
			boolean isProfileScreenVisualization = sp.getBoolean("IS_PROFILE_SCREEN_VISUALIZATION", true);
			if (isProfileScreenVisualization)
			{
				List<MProfile> listProfile = new ArrayList<MProfile>();
				listProfile.add(new MProfile());
				MainActivity.staticScreensShowingMapIconsAdapter = new ScreensShowingMapIconsAdapter(MainActivity.this, listProfile);
				profileListView.setAdapter(MainActivity.staticScreensShowingMapIconsAdapter);
			}
			else
			{
				List<MProfile> listProfile = new ArrayList<MProfile>();
				listProfile.add(new MProfile());
				MainActivity.staticScreensWithoutProfileAdapter = new ScreensWithoutProfileAdapter(MainActivity.this, listProfile);
				profileListView.setAdapter(MainActivity.staticScreensWithoutProfileAdapter);
			}
			// --------------------------------------------------------------------------------
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
	}

	//region MapIcons

	private void registerUserToReceiveMapIconsUpdate(List<MScreen> screens)
	{
		try
        {
            // Get screens ids
            List<UUID> screensIds = new ArrayList<UUID>();
            for (MScreen screen : screens)
            {
                screensIds.add(screen.getId());
            }

            MainTask mainTask = new MainTask(MainActivity.this);
            mainTask.registerUserToReceiveMapIconsUpdate(screensIds);
        }
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
	}

	public void registerUserToReceiveMapIconsUpdateFinished()
	{

	}

	public void registerUserToReceiveMapIconsUpdateFailed()
	{

	}

	//endregion

	public void getMainContentFailed()
	{
		try
		{
			Log.d(TAG, "getMainContentFailed");
			// Only dismisses the dialog; the header names and the list are left unset.
			Util.showProgressDialog(progressDialog, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
	}

	//endregion

    public void logoutFinished()
    {
		try
		{
			// A successful logout and a failed one close the app the same way; the stored
			// credentials were already removed in closeApp.
			killSignalRAndFinishApp();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    public void logoutFailed()
    {
		try
		{
			killSignalRAndFinishApp();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

	//region Actions

	private void killSignalRAndFinishApp()
	{
		try
		{
			// finishAffinity runs only after stop() returns normally. An exception goes to the
			// catch, and the activities stay open. A process restored without a hub has none to stop.
			if (SignalRService.staticHubConnection != null)
				SignalRService.staticHubConnection.stop();

			finishAffinity();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//endregion
}
