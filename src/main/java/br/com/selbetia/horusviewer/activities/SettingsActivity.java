/*
 * Shows the settings layout with its toolbar as the action bar and a fixed title, and keeps the
 * application context.
 */
package br.com.selbetia.horusviewer.activities;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import br.com.selbetia.horusviewer.R;

public class SettingsActivity extends AppCompatActivity
{
	private final String TAG = "SettingsActivity";

	private Context context;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		Toolbar toolbar = (Toolbar)findViewById(R.id.activitysettingsview_toolbar);
		setSupportActionBar(toolbar);

		//region Attributes

		setTitle("Settings");

		context = getApplicationContext();

		//endregion

		Notification notification = new Notification();

		// Clearing defaults before the OR leaves DEFAULT_VIBRATE as the only default flag on this
		// notification.
		notification.defaults = 0;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
	}
}
