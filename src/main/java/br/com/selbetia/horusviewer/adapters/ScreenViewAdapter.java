/*
 * Turns a list of MFullComponent entries into screen rows. getView chooses a label, link-screen or
 * command layout by port type, fills it from the shared StaticData.mapScreenUpdatedValue, and
 * colors it by alarm type and by whether the server time runs more than 15 seconds past the
 * measure time. The update methods redo that fill and coloring on an existing row, and successful
 * paths leave the refreshed component as the row's tag. Connected command buttons ask for
 * credentials and pass them to HorusCommandTask with this adapter as handler, whose
 * HorusCommandEvent callbacks send the toggled value and end with a result dialog.
 */
package br.com.selbetia.horusviewer.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.HorusCommandEvent;
import br.com.selbetia.horusviewer.models.MFullComponent;
import br.com.selbetia.horusviewer.models.MScreen;
import br.com.selbetia.horusviewer.models.MScreenUpdatedValue;
import br.com.selbetia.horusviewer.models.MUser;
import br.com.selbetia.horusviewer.tasks.HorusCommandTask;
import br.com.selbetia.horusviewer.utils.StaticData;
import br.com.selbetia.horusviewer.utils.Util;

import java.util.List;

import org.joda.time.DateTime;

/**
 * The Class ScreenViewAdapter.
 * Adapter responsible for generating the ScreenView UI components.
 * This adapter shows label components (including link screens) and command components.
 * For video image and HTTP link components getView returns null.
 */
public class ScreenViewAdapter extends BaseAdapter implements HorusCommandEvent {

	/** The Constant TAG. */
	private final String TAG = "ScreenViewAdapter";
	
	/** The Constant DESCRIPTION_CONNECTED_TXT_COLOR. */
	private static final String DESCRIPTION_CONNECTED_TXT_COLOR = "#ffffff";
	
	/** The Constant DESCRIPTION_DISCONNECTED_TXT_COLOR. */
	private static final String DESCRIPTION_DISCONNECTED_TXT_COLOR = "#d8e1e1e1";
	
	/** The activity. */
	private final Activity activity;
	
	/** Whether the adapter was created from a saved instance. */
	private boolean isSavedInstance = false;
	
	/** The screen. */
	private MScreen screen;
	
	/** The full components. */
	private List<MFullComponent> fullComponents;
	
	/** The progress dialog. */
	private ProgressDialog progressDialog;
	
	/** The max polling. */
	private final int MAX_POLLING = 3;
	
	/**
	 * Marker substring for every fill below: a status description, unit or value whose lowercase
	 * form contains it is not written to the row, so the text view keeps whatever it showed
	 * before, either the layout's default or the raw value set by updateLabelComponentValue.
	 */
	private final String finalNoSuchInstance = "nosuch";
	
	/** The handler for command events. */
	private ScreenViewAdapter classHandlerForEvents = this;
	
	/**
	 * Instantiates a new screen view adapter.
	 *
	 * @param activity the activity
	 * @param screen the screen
	 * @param fullComponents the full components
	 * @param isSavedInstance whether the adapter was created from a saved instance
	 */
	public ScreenViewAdapter(Activity activity, MScreen screen, List<MFullComponent> fullComponents, boolean isSavedInstance) {
		// Needed for every row, since each one is inflated through its layout inflater, and for
		// every dialog and string resource the command flow uses.
		this.activity = activity;
		// Only handed to each HorusCommandTask created for a command request; nothing else in the
		// adapter reads it.
		this.screen = screen;
		// Backing list for getCount, getItem and getView; positions index straight into it, the
		// reference itself is stored, and a null list makes getCount throw.
		this.fullComponents = fullComponents;
		// Chooses which of the two branch sets runs in setColorsOnLabelComponent and
		// setColorsOnCommandComponent.
		this.isSavedInstance = isSavedInstance;
		// One progress dialog per adapter. It is shown when credentials are sent and hidden by the
		// command callbacks, so requests started from different rows all share it.
		progressDialog = new Util().progressDialog(activity);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Counts every entry, including video image and HTTP link components for which getView
		// hands back a null view.
		return fullComponents.size();
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the raw MFullComponent; a position outside the list throws from List.get.
		return fullComponents.get(position);
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the component, if the
		// list is reordered.
		return position;
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Stays null when the entry is null or an exception is caught, so in either case the list
		// receives a null view for this position.
		View viewDesired = null;
		try {
			// The recycled view passed in is never reused; each call inflates a fresh layout for
			// the component at this position.
			final MFullComponent fullComponent = fullComponents.get(position);
			if(fullComponent != null){
	 			// Port type is tested first, so a COMMAND port always becomes a button row
	 			// whatever its measure type. A null port type throws here and the catch below
	 			// makes getView return null.
	 			if(fullComponent.getPortType().equals("COMMAND")){
					viewDesired = inflateCommandComponent(fullComponent);
	 			} else if(fullComponent.getPortType().equals("VC_VIDEOIMAGE_RECTANGULAR")){
					// Video image components get no row view from this adapter.
					Log.d("VIDEO", "VIDEO");
					return null;
	 			} else if(fullComponent.getMeasureType().equals("VC_LINK_HTTP_RECTANGULAR") || 
 					fullComponent.getPortType().equals("VC_LINK_HTTP_RECTANGULAR")){
					// A component counts as an HTTP link when either its measure type or its port
					// type equals the link marker. The measure type is compared first, so a null
					// measure type on a non-command, non-video entry throws into the catch.
					return null;
	 			} else if(fullComponent.getPortType().equals("VC_LINKSCREEN_LABEL")){
	 				// Link-screen labels reuse the label layout but take their alarm state from a
	 				// key built from the oid value alone; see fillValuesOnLinkScreenComponent.
	 				return inflateLinkScreen(fullComponent);
	 			} else {
					// Any other port type, for example STATUS, METERING, VIRTUAL, PING, SCRIPT or
					// THIRD_PARTY, becomes a label row.
					return inflateLabelComponent(fullComponent);
	 			}
			}
		} catch(Exception e){
			// Errors are logged and swallowed, so one failing row shows as null rather than
			// stopping the whole list.
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
	 	}
		return viewDesired;
	} 
	
	/**
	 * Inflate link screen.
	 *
	 * @param fullComponent the full component
	 * @return the view
	 */
	/*
	 *    VC_LINKSCREEN_LABEL
	 */
	private View inflateLinkScreen(MFullComponent fullComponent) {
		// Inflated before the try block, so a failure while filling still returns a bare label row
		// instead of null.
		View viewDesired = activity.getLayoutInflater().inflate(R.layout.component_label, null);
		try {
			TextView description = (TextView) viewDesired.findViewById(R.id.textview_labelcomponent_description);
			description.setText(fullComponent.getDescription());
			TextView value = (TextView) viewDesired.findViewById(R.id.textview_labelcomponent_value);
			// The fill mutates and returns the same component. It returns null when the stored
			// value is not an integer, and the getAlarmState call that follows then throws into
			// the catch, leaving the row uncolored and untagged.
			fullComponent = fillValuesOnLinkScreenComponent(fullComponent,value);
			// The alarm type comes from the alarm state, which the fill has just replaced with the
			// stored value whenever the oid key was in the map.
			String typeOfAlarm = Util.discoverAlarmType(fullComponent.getAlarmState(), fullComponent.getPortType());
			// Link screens are always colored as connected; no measure or server time is compared
			// for them here.
			setColorsOnLabelComponent(false,typeOfAlarm,viewDesired,description,value);
			// The value text shows the alarm type name itself, not a measured value, and it is set
			// after coloring.
			value.setText(typeOfAlarm);
			// The tag lets later code read back the exact component that drew this row.
			viewDesired.setTag(fullComponent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG,e.getMessage());
		}
		return viewDesired;
	}

	/*
	 * Not used.
	 */
	private View inflateLinkBrowser(final MFullComponent fullComponent) {
		View viewDesired = activity.getLayoutInflater().inflate(R.layout.component_link, null);
		try {
			TextView textViewLink = (TextView) viewDesired.findViewById(R.id.textview_link);
			if(fullComponent.getDescription().isEmpty()){
				textViewLink.setText(fullComponent.getValue());
			} else {
				textViewLink.setText(fullComponent.getDescription());
			}
			textViewLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((fullComponent.getValue().startsWith("http://")) ? fullComponent.getValue() : "http://" + fullComponent.getValue()));
			    		activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d(TAG,e.getMessage());
					}
				}
			});
		} catch(Exception e){
			e.printStackTrace();
			Log.d(TAG,e.getMessage());
		}
		return viewDesired;
	}
	
	private View inflateLabelComponent(final MFullComponent fullComponent1){
 		// Inflated before any check, so even a null component yields a usable, empty label row.
 		View viewDesired = activity.getLayoutInflater().inflate(R.layout.component_label, null);
 		// A null component returns the layout with no text, colors or tag.
 		if(fullComponent1 == null){
 			return viewDesired;
 		}

 		try {
			TextView description = (TextView) viewDesired.findViewById(R.id.textview_labelcomponent_description);
			description.setText(fullComponent1.getDescription());
			TextView value = (TextView) viewDesired.findViewById(R.id.textview_labelcomponent_value);
			// The fill copies alarm state and times from the shared map into fullComponent1 itself
			// and returns that same instance, so the fallback below only matters when the fill
			// threw and returned null.
			MFullComponent fullComponent = fillValuesOnLabelComponent(fullComponent1,value);

 			if(fullComponent == null){
 				fullComponent = fullComponent1;
 			}
 			
			// NORMAL is the starting value and also the result when the port type is null.
			String typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
 			if(fullComponent.getPortType() == null){
 				typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
 			} else {
		  		// Ping or Script
		  		if(fullComponent.getPortType() != null && (fullComponent.getPortType().equals("SCRIPT") || fullComponent.getPortType().equals("PING"))){
					// PING and SCRIPT derive their alarm type from the numeric value, not from the
					// alarm state. A value such as "1.0" fails Integer.parseInt and throws into
					// the catch, leaving the row uncolored and untagged.
					typeOfAlarm = Util.discoverAlarmType(Integer.parseInt(fullComponent.getValue()), fullComponent.getPortType());
		  		} else {
					// Every other port type maps its integer alarm state through
					// Util.discoverAlarmType together with the port type.
					typeOfAlarm = Util.discoverAlarmType(fullComponent.getAlarmState(), fullComponent.getPortType());
		  		}
 			}
  			
  			// A missing or empty measure time marks the row as disconnected; see the else branch
  			// below.
  			if(fullComponent.getDateTime() != null && !fullComponent.getDateTime().equals("")){
				DateTime timezoneConvertedDateTime = Util.formatDateTime(fullComponent.getDateTime());
				DateTime serverConvertedDateTime = Util.formatDateTime(fullComponent.getServerDateTime());
				// An unparsable measure time is only logged. isMeasureOffline then returns false
				// for it, so the row is colored as connected.
				if(timezoneConvertedDateTime == null){
					Log.d(TAG, "inflateLabelComponent | timezoneConvertedDateTime: " + timezoneConvertedDateTime);
				}
				if(serverConvertedDateTime == null){
					Log.d(TAG, "inflateLabelComponent | serverConvertedDateTime: " + serverConvertedDateTime);
					// Without a server time there is nothing to compare against, so the row is
					// colored as connected with the computed alarm type.
					setColorsOnLabelComponent(false,typeOfAlarm,viewDesired,description,value);
				} else {
					// Offline means the server time is more than 15 seconds after the measure
					// time: measure 10:00:00 with server 10:00:16 is offline, while server
					// 10:00:15 is still online.
					boolean hasBeenDisconnected = isMeasureOffline(timezoneConvertedDateTime,serverConvertedDateTime);
					setColorsOnLabelComponent(hasBeenDisconnected,typeOfAlarm,viewDesired,description,value);
				}
			} else {
				// No measure time at all counts as disconnected, whatever the server time is.
				setColorsOnLabelComponent(true,typeOfAlarm,viewDesired,description,value);
  			}

			// Tags the component the fill returned, which now carries the alarm state and times
			// copied from the map.
			viewDesired.setTag(fullComponent);

 		} catch(Exception e){
 			e.printStackTrace();
 			Log.d(TAG, e.getMessage());
 		}
		return viewDesired;
	}
	
	/**
	 * Fill values on link screen component.
	 *
	 * @param fullComponent the full component
	 * @param value the value text view
	 * @return the updated component, or null on error
	 */
	private MFullComponent fillValuesOnLinkScreenComponent(MFullComponent fullComponent, TextView value) {
		// Unlike the label and command fills, this lookup key is the oid value alone, with no
		// equipment id prefix.
		String equipmentAndOidValueKey = fullComponent.getOidValue(); 
		MFullComponent response = null;
		try {
			// The map is static and shared by all rows; when the key is missing the component is
			// returned untouched.
			if(StaticData.mapScreenUpdatedValue.containsKey(equipmentAndOidValueKey)){
		 		MScreenUpdatedValue updatedValueForCurrentComponent = StaticData.mapScreenUpdatedValue.get(equipmentAndOidValueKey);
		 		// The stored value becomes the alarm state, so it must be an integer string. For
		 		// "1.5" this line throws before either field changes, and the method returns null.
		 		fullComponent.setAlarmState(Integer.parseInt(updatedValueForCurrentComponent.getValue()));
		 		// The same string is also kept as the component's value.
		 		fullComponent.setValue(updatedValueForCurrentComponent.getValue());
			}
			// Set only when nothing above threw; it is the very instance that was passed in, now
			// mutated.
			response = fullComponent;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
		return response;
	}

	/**
	 * Inflate command component.
	 *
	 * @param fullComponent the full component
	 * @return the view
	 */
	private View inflateCommandComponent(final MFullComponent fullComponent){
 		// Inflated before the try block, so a failed fill still returns a button row, only without
 		// text, colors or listener.
 		View viewDesired = activity.getLayoutInflater().inflate(R.layout.component_command_button, null);
 		try {
 			TextView description = (TextView) viewDesired.findViewById(R.id.textview_commandcomponent_description);
 			description.setText(fullComponent.getDescription());
 			final Button button = (Button) viewDesired.findViewById(R.id.button_commandcomponent_value);
 			// Copies value, alarm state and times from the shared map into the component, then
 			// sets the button text and background from its value and style.
 			MFullComponent fullComponentUpdated = fillValuesOnCommandComponent(fullComponent, button);
 			// Tagged first, as setColorsOnCommandComponent hands the tag to the click listener.
 			viewDesired.setTag(fullComponentUpdated);
 			// Command rows have no alarm type. The empty string matches none of the names tested
 			// in setColorsOnCommandComponent, so its final else branch applies the normal
 			// description drawable.
 			String typeOfAlarm = "";
 			
 			// Both times must be non-empty to run the offline check, while the label path needs
 			// only the measure time. A null time, or a null result from a failed fill, throws into
 			// the catch.
 			if(!fullComponentUpdated.getDateTime().equals("") && !fullComponentUpdated.getServerDateTime().equals("")){
	    		
	    		DateTime timezoneConvertedDateTime = Util.formatDateTime(fullComponentUpdated.getDateTime());
				DateTime serverConvertedDateTime = Util.formatDateTime(fullComponentUpdated.getServerDateTime());
	
				// An unparsable measure time is only logged; isMeasureOffline returns false for
				// it, so the button is treated as connected and gets its click listener.
				if(timezoneConvertedDateTime == null){
					Log.d(TAG, "inflateCommandComponent | timezoneConvertedDateTime: " + timezoneConvertedDateTime);
				}

				if(serverConvertedDateTime == null){
					Log.d(TAG, "inflateCommandComponent | serverConvertedDateTime: " + serverConvertedDateTime);
					// No server time to compare with, so the button is treated as connected and
					// gets its click listener.
					setColorsOnCommandComponent(false,typeOfAlarm,viewDesired,description,button);
				} else {
					// Same 15-second rule as for labels; only a connected result attaches the
					// click listener.
					boolean hasBeenDisconnected = isMeasureOffline(timezoneConvertedDateTime,serverConvertedDateTime);
					setColorsOnCommandComponent(hasBeenDisconnected,typeOfAlarm,viewDesired,description,button);
				}
	
 			} else {
				// Either time is empty, so the row is colored as disconnected and no click
				// listener is attached by this call.
				setColorsOnCommandComponent(true,typeOfAlarm,viewDesired,description,button);
 			}
	 	} catch(Exception e){
			e.printStackTrace();
			Log.d(TAG,e.getMessage());
	 	}
	 	return viewDesired;
	}

	/**
	 * Fill values on a specific full component.
	 *
	 * @param fullcomponent the full component
	 * @param textview the textview
	 * @return the mfull component
	 */
	private MFullComponent fillValuesOnLabelComponent(MFullComponent fullcomponent, TextView textview){
		// Starts null and is set only after every step succeeds, so any exception makes the caller
		// see null while the changes already made to fullcomponent remain.
		MFullComponent response = null;
		try {
			// Keys join equipment id and oid with a semicolon, for example equipment 7 and oid "a"
			// give "7;a"; the alarm state is looked up under its own oid.
			String oidKey = fullcomponent.getEquipmentId() + ";" + fullcomponent.getOidValue(); 
			String oidAlarmKey = fullcomponent.getEquipmentId() + ";" + fullcomponent.getOidAlarmState(); 
			// If alarm is available, set it
			if(StaticData.mapScreenUpdatedValue.containsKey(oidAlarmKey)){
				// The stored alarm entry must parse as an integer; otherwise the method stops here
				// and returns null.
				fullcomponent.setAlarmState(Integer.parseInt(StaticData.mapScreenUpdatedValue.get(oidAlarmKey).getValue()));
			}
	 		if(StaticData.mapScreenUpdatedValue.containsKey(oidKey)){
		 		MScreenUpdatedValue updatedValueForCurrentComponent = StaticData.mapScreenUpdatedValue.get(oidKey);
		 		// Only the times are copied from the value entry. The text shown below still comes
		 		// from the component's own value field, which this fill never replaces.
		 		fullcomponent.setDateTime(updatedValueForCurrentComponent.getDateTime());
		 		fullcomponent.setServerDateTime(updatedValueForCurrentComponent.getServerDateTime());
	 		} else {
	 			// A missing entry is only logged, and the times keep their earlier contents.
	 			Log.d(TAG,fullcomponent.getDescription() + "|" + fullcomponent.getValue());
	 		}
	 		
			// A STATUS value is truncated to a whole number first, so "0" and "0.7" both read as 0
			// and show description 0, while "1", "2" or "-1" show description 1.
			if(fullcomponent != null && fullcomponent.getPortType().equals("STATUS")){
				
				String str = fullcomponent.getValue();
				// A non-numeric value throws NumberFormatException here; the outer catch then
				// leaves the text unset and the method returns null.
				Double d = Double.valueOf(str);
				Long tLong = d.longValue();
				str = tLong.toString();
				
				if(str.equals("0")){
	 				// The text stays unchanged when the chosen description contains the marker.
	 				if(!fullcomponent.getStatusDescription0().toLowerCase().contains(finalNoSuchInstance)){
	 					textview.setText(fullcomponent.getStatusDescription0());
	 				}
	 			} else {
	 				if(!fullcomponent.getStatusDescription1().toLowerCase().contains(finalNoSuchInstance)){
	 					textview.setText(fullcomponent.getStatusDescription1());	
	 				}
	 			}
			} else if (fullcomponent != null && fullcomponent.getPortType().equals("METERING")) {
				// This inner try keeps a null description or unit from failing the whole fill; the
				// error is printed and the method still returns the component.
				try {
	 				// Both status description 1 and the unit must be free of the marker before
	 				// value and unit are shown, for example "23.5" with "V" gives "23.5 V".
	 				if(!fullcomponent.getStatusDescription1().toLowerCase().contains(finalNoSuchInstance) && !fullcomponent.getUnit().toLowerCase().contains(finalNoSuchInstance)){
	 					textview.setText(fullcomponent.getValue() + " " + fullcomponent.getUnit());		
	 				}
				} catch(Exception e){
					e.printStackTrace();
				}
			} else if (fullcomponent != null && fullcomponent.getPortType().equals("VIRTUAL")) {
				// With measure type "0" the truncated value picks one of six descriptions: "3.9"
				// reads as 3 and shows description 3, and values outside 0 to 5 leave the text
				// unchanged.
				if(fullcomponent.getMeasureType().equals("0")){
					String str = fullcomponent.getValue();
					Double d = Double.valueOf(str);
					Long tLong = d.longValue();
					str = tLong.toString();
					if(str.equals("0")){
						if(!fullcomponent.getStatusDescription0().toLowerCase().contains(finalNoSuchInstance)){
		 					textview.setText(fullcomponent.getStatusDescription0());
		 				}
		 			} else if(str.equals("1")){
		 				if(!fullcomponent.getStatusDescription1().toLowerCase().contains(finalNoSuchInstance)){
		 					textview.setText(fullcomponent.getStatusDescription1());
		 				}
		 			} else if(str.equals("2")){
		 				if(!fullcomponent.getStatusDescription2().toLowerCase().contains(finalNoSuchInstance)){
		 					textview.setText(fullcomponent.getStatusDescription2());
		 				}
		 			} else if(str.equals("3")){
		 				if(!fullcomponent.getStatusDescription3().toLowerCase().contains(finalNoSuchInstance)){
		 					textview.setText(fullcomponent.getStatusDescription3());
		 				}
		 			} else if(str.equals("4")){
		 				if(!fullcomponent.getStatusDescription4().toLowerCase().contains(finalNoSuchInstance)){
		 					textview.setText(fullcomponent.getStatusDescription4());
		 				}
		 			} else if(str.equals("5")){
		 				if(!fullcomponent.getStatusDescription5().toLowerCase().contains(finalNoSuchInstance)){
		 					textview.setText(fullcomponent.getStatusDescription5());
		 				}
		 			}
				} else {
	 				// Other VIRTUAL measure types show value and unit, unless either contains the
	 				// marker.
	 				if(!fullcomponent.getValue().toLowerCase().contains(finalNoSuchInstance) && !fullcomponent.getUnit().toLowerCase().contains(finalNoSuchInstance)){
	 					textview.setText(fullcomponent.getValue() + " " + fullcomponent.getUnit());
	 				}
				}
			} else if(fullcomponent != null && fullcomponent.getPortType().equals("PING")){
 				// The PING text is picked by comparing the alarm state with three SystemConstant
 				// values in order; a state matching none of them leaves the text unchanged.
 				if(fullcomponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal()){
 					textview.setText("NORMAL");
				} else if(fullcomponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal()){
 					textview.setText("ACKNOWLEDGED");
				} else if(fullcomponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal()){
 					textview.setText("ALARM");
				}	
			} else if(fullcomponent != null && fullcomponent.getPortType().equals("SCRIPT")){
 				// SCRIPT uses the same three comparisons, but the STATUS ALARM value is shown as
 				// ANSWERED.
 				if(fullcomponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal()){
 					textview.setText("NORMAL");
				} else if(fullcomponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal()){
 					textview.setText("ACKNOWLEDGED");
				} else if(fullcomponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal()){
 					textview.setText("ANSWERED");
				}				
			} else {
 				// Any other port type shows value and unit. A null unit skips the text, while a
 				// null value throws and ends the fill with null.
 				if(!fullcomponent.getValue().toLowerCase().contains(finalNoSuchInstance)){
 					
 					if(fullcomponent.getUnit() != null && !fullcomponent.getUnit().toLowerCase().contains(finalNoSuchInstance)){
 						textview.setText(fullcomponent.getValue() + " " + fullcomponent.getUnit());
 					}
 				}
			}
	 		// Reached only when nothing above threw; the same instance is returned to the caller.
	 		response = fullcomponent;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
 		return response;
	}
	
	/**
	 * Fill values on a specific full command component.
	 *
	 * @param fullcomponent the fullcomponent
	 * @param textview the button
	 * @return the mfull component
	 */
	private MFullComponent fillValuesOnCommandComponent(MFullComponent fullcomponent, Button textview){
		// Same contract as the label fill: null after any error, with the mutations made before
		// the error kept on the component.
		MFullComponent response = null;
		try {
			// Same equipment-and-oid key scheme as the label fill, for both the value entry and
			// the alarm entry.
			String oidKey = fullcomponent.getEquipmentId() + ";" + fullcomponent.getOidValue(); 
			String oidAlarmKey = fullcomponent.getEquipmentId() + ";" + fullcomponent.getOidAlarmState(); 
			// If alarm is available, set it
			if(StaticData.mapScreenUpdatedValue.containsKey(oidAlarmKey)){
				// The alarm entry must parse as an integer, or the method stops here and returns
				// null.
				fullcomponent.setAlarmState(Integer.parseInt(StaticData.mapScreenUpdatedValue.get(oidAlarmKey).getValue()));
			}
	 		if(StaticData.mapScreenUpdatedValue.containsKey(oidKey)){
		 		MScreenUpdatedValue updatedValueForCurrentComponent = StaticData.mapScreenUpdatedValue.get(oidKey);
		 		// Unlike the label fill, the stored value replaces the component's own value, so
		 		// the button text and color follow the latest reading.
		 		fullcomponent.setValue(updatedValueForCurrentComponent.getValue());
		 		fullcomponent.setDateTime(updatedValueForCurrentComponent.getDateTime());
		 		fullcomponent.setServerDateTime(updatedValueForCurrentComponent.getServerDateTime());
	 		}
	 		
			if(fullcomponent != null){

				// The value is truncated to a whole number, so "1.0" and "1.9" both select state
				// 1; a non-numeric value throws and the method returns null.
				String str = fullcomponent.getValue();
				Double d = Double.valueOf(str);
				Long tLong = d.longValue();
				str = tLong.toString();
				
				// The style picks the palette, and the truncated value from 0 to 5 picks both the
				// description shown and the background. Values outside 0 to 5 leave text and
				// background unchanged, and a null style throws here and null is returned.
				if(fullcomponent.getStyle().equals("STYLE_ONE")){
	 				if(str.equals("0")){
	 					if(!fullcomponent.getStatusDescription0().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription0());
	 					}
	 					// STYLE_ONE palette: 0 gray, 1 red, 2 yellow, 3 orange, 4 pink, 5 blue. In
	 					// every style the background is set even when the description is skipped
	 					// for the marker.
	 					textview.setBackgroundResource(R.drawable.style_color_gray);	
	 				} else if(str.equals("1")){
	 					if(!fullcomponent.getStatusDescription1().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription1());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_red);
	 				} else if(str.equals("2")){
	 					if(!fullcomponent.getStatusDescription2().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription2());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_yellow);
	 				} else if(str.equals("3")){
	 					if(!fullcomponent.getStatusDescription3().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription3());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_orange);
	 				} else if(str.equals("4")){
	 					if(!fullcomponent.getStatusDescription4().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription4());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_pink);
	 				} else if(str.equals("5")){
	 					if(!fullcomponent.getStatusDescription5().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription5());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_blue);
	 				}
				} else if(fullcomponent.getStyle().equals("STYLE_TWO")){
	 				// STYLE_TWO palette: 0 gray, 1 green, 2 yellow, then orange, pink and blue for
	 				// 3 to 5.
	 				if(str.equals("0")){
	 					if(!fullcomponent.getStatusDescription0().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription0());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_gray);	
	 				} else if(str.equals("1")){
	 					if(!fullcomponent.getStatusDescription1().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription1());	
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_green);	
	 				} else if(str.equals("2")){
	 					if(!fullcomponent.getStatusDescription2().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription2());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_yellow);	
	 				} else if(str.equals("3")){
	 					if(!fullcomponent.getStatusDescription3().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription3());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_orange);
	 				} else if(str.equals("4")){
	 					if(!fullcomponent.getStatusDescription4().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription4());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_pink);
	 				} else if(str.equals("5")){
	 					if(!fullcomponent.getStatusDescription5().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription5());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_blue);
	 				}
	 			} else if(fullcomponent.getStyle().equals("STYLE_THREE")){
	 				// STYLE_THREE palette: 0 gray, 1 yellow, 2 purple, then orange, pink and blue
	 				// for 3 to 5.
	 				if(str.equals("0")){
	 					if(!fullcomponent.getStatusDescription0().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription0());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_gray);	
	 				} else if(str.equals("1")){
	 					if(!fullcomponent.getStatusDescription1().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription1());	
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_yellow);	
	 				} else if(str.equals("2")){
	 					if(!fullcomponent.getStatusDescription2().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription2());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_purple);	
	 				} else if(str.equals("3")){
	 					if(!fullcomponent.getStatusDescription3().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription3());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_orange);
	 				} else if(str.equals("4")){
	 					if(!fullcomponent.getStatusDescription4().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription4());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_pink);
	 				} else if(str.equals("5")){
	 					if(!fullcomponent.getStatusDescription5().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription5());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_blue);
	 				}
				} else if(fullcomponent.getStyle().equals("STYLE_FOUR")){
	 				// STYLE_FOUR palette: 0 green, 1 red, 2 purple, then orange, pink and blue for
	 				// 3 to 5.
	 				if(str.equals("0")){
	 					if(!fullcomponent.getStatusDescription0().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription0());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_green);	
	 				} else if(str.equals("1")){
	 					if(!fullcomponent.getStatusDescription1().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription1());	
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_red);	
	 				} else if(str.equals("2")){
	 					if(!fullcomponent.getStatusDescription2().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription2());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_purple);
	 				} else if(str.equals("3")){
	 					if(!fullcomponent.getStatusDescription3().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription3());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_orange);
	 				} else if(str.equals("4")){
	 					if(!fullcomponent.getStatusDescription4().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription4());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_pink);
	 				} else if(str.equals("5")){
	 					if(!fullcomponent.getStatusDescription5().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription5());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_blue);
	 				}
	 			} else if(fullcomponent.getStyle().equals("STYLE_FIVE")){
	 				// STYLE_FIVE palette: 0 red, 1 green, 2 purple, then orange, pink and blue for
	 				// 3 to 5.
	 				if(str.equals("0")){
	 					if(!fullcomponent.getStatusDescription0().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription0());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_red);	
	 				} else if(str.equals("1")){
	 					if(!fullcomponent.getStatusDescription1().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription1());	
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_green);	
	 				} else if(str.equals("2")){
	 					if(!fullcomponent.getStatusDescription2().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription2());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_purple);
	 				} else if(str.equals("3")){
	 					if(!fullcomponent.getStatusDescription3().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription3());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_orange);
	 				} else if(str.equals("4")){
	 					if(!fullcomponent.getStatusDescription4().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription4());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_pink);
	 				} else if(str.equals("5")){
	 					if(!fullcomponent.getStatusDescription5().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription5());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_blue);
	 				}
	 			} else if(fullcomponent.getStyle().equals("STYLE_SIX")){
	 				// STYLE_SIX palette: 0 green, 1 gray, 2 purple, then orange, pink and blue for
	 				// 3 to 5.
	 				if(str.equals("0")){
	 					if(!fullcomponent.getStatusDescription0().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription0());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_green);	
	 				} else if(str.equals("1")){
	 					if(!fullcomponent.getStatusDescription1().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription1());	
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_gray);	
	 				} else if(str.equals("2")){
	 					if(!fullcomponent.getStatusDescription2().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription2());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_purple);
	 				} else if(str.equals("3")){
	 					if(!fullcomponent.getStatusDescription3().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription3());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_orange);
	 				} else if(str.equals("4")){
	 					if(!fullcomponent.getStatusDescription4().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription4());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_pink);
	 				} else if(str.equals("5")){
	 					if(!fullcomponent.getStatusDescription5().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription5());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_blue);
	 				}
	 			} else if(fullcomponent.getStyle().equals("STYLE_SEVEN")){
	 				// STYLE_SEVEN palette: 0 yellow, 1 gray, 2 purple, then orange, pink and blue
	 				// for 3 to 5.
	 				if(str.equals("0")){
	 					if(!fullcomponent.getStatusDescription0().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription0());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_yellow);	
	 				} else if(str.equals("1")){
	 					if(!fullcomponent.getStatusDescription1().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription1());	
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_gray);	
	 				} else if(str.equals("2")){
	 					if(!fullcomponent.getStatusDescription2().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription2());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_purple);
	 				} else if(str.equals("3")){
	 					if(!fullcomponent.getStatusDescription3().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription3());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_orange);
	 				} else if(str.equals("4")){
	 					if(!fullcomponent.getStatusDescription4().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription4());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_pink);
	 				} else if(str.equals("5")){
	 					if(!fullcomponent.getStatusDescription5().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription5());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_blue);
	 				}
	 			} else if(fullcomponent.getStyle().equals("STYLE_EIGTH")){
	 				// STYLE_EIGTH palette, matched exactly and case-sensitively: 0 red, 1 gray, 2
	 				// purple, then orange, pink and blue for 3 to 5.
	 				if(str.equals("0")){
	 					if(!fullcomponent.getStatusDescription0().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription0());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_red);	
	 				} else if(str.equals("1")){
	 					if(!fullcomponent.getStatusDescription1().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription1());	
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_gray);	
	 				} else if(str.equals("2")){
	 					if(!fullcomponent.getStatusDescription2().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription2());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_purple);
	 				} else if(str.equals("3")){
	 					if(!fullcomponent.getStatusDescription3().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription3());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_orange);
	 				} else if(str.equals("4")){
	 					if(!fullcomponent.getStatusDescription4().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription4());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_pink);
	 				} else if(str.equals("5")){
	 					if(!fullcomponent.getStatusDescription5().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription5());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_blue);
	 				}
	 			} else {
					// Any other non-null style falls back to the same palette as STYLE_ONE.
					if(str.equals("0")){
	 					if(!fullcomponent.getStatusDescription0().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription0());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_gray);	
	 				} else if(str.equals("1")){
	 					if(!fullcomponent.getStatusDescription1().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription1());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_red);
	 				} else if(str.equals("2")){
	 					if(!fullcomponent.getStatusDescription2().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription2());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_yellow);
	 				} else if(str.equals("3")){
	 					if(!fullcomponent.getStatusDescription3().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription3());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_orange);
	 				} else if(str.equals("4")){
	 					if(!fullcomponent.getStatusDescription4().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription4());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_pink);
	 				} else if(str.equals("5")){
	 					if(!fullcomponent.getStatusDescription5().toLowerCase().contains(finalNoSuchInstance)){
	 						textview.setText(fullcomponent.getStatusDescription5());
	 					}
	 					textview.setBackgroundResource(R.drawable.style_color_blue);
	 				}
				}
			}
			// Set only when no step threw; the same mutated instance is returned.
			response = fullcomponent;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
 		return response;
	}

	/**
	 * Is measure offline ?
	 * The measure is considered offline when the server date time is
	 * later than the measure date time plus 15 seconds.
	 *
	 * @param timezoneConvertedDateTime the measure date time
	 * @param serverConvertedDateTime the server date time
	 * @return true, if the measure is offline
	 */
	private boolean isMeasureOffline(DateTime timezoneConvertedDateTime, DateTime serverConvertedDateTime) {
		// A missing time on either side counts as online, so callers that reach here with an
		// unparsable time color the row as connected.
		if(timezoneConvertedDateTime == null || serverConvertedDateTime == null){
			return false;
		}
		
		try {
			
			// Joda-Time DateTime is immutable, so the copy and plusSeconds both yield new
			// instances and the caller's value is never altered.
			DateTime maxTimeFromUserPreference = new DateTime(timezoneConvertedDateTime);
			// The grace period is a fixed 15 seconds.
			maxTimeFromUserPreference = maxTimeFromUserPreference.plusSeconds(15);
			Log.d(TAG, timezoneConvertedDateTime.toString("yyyy-MM-dd HH:mm:ss") + " | " + maxTimeFromUserPreference.toString("yyyy-MM-dd HH:mm:ss") + " | " + serverConvertedDateTime.toString("yyyy-MM-dd HH:mm:ss") + " | " + serverConvertedDateTime.isAfter(maxTimeFromUserPreference));
			// isAfter is strict, so a server time exactly 15 seconds past the measure time is
			// still online: with measure 08:30:00, server 08:30:15 gives false and 08:30:16 gives
			// true.
			return serverConvertedDateTime.isAfter(maxTimeFromUserPreference);
		} catch(Exception e){
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
		// Reached only when the comparison or the logging threw; the row is then treated as
		// online.
		return false;
	}

	/**
	 * Update label component value.
	 * Updates the views of a label component with the latest values
	 * and stores the resulting component as the view tag.
	 *
	 * @param view the view
	 * @param updatedFullComponent the updated full component
	 * @param position the position of the ListView item
	 */
	public void updateLabelComponentValue(View view, final MFullComponent updatedFullComponent, final int position){
		
		// The view must hold the label layout's views, since the description and value are looked
		// up by the label ids.
		try {

			Log.d(TAG, "updateLabelComponentValue | " + updatedFullComponent.getDescription() + " | " + updatedFullComponent.getDateTime() + " | " + updatedFullComponent.getPortType() + " | " + updatedFullComponent.getMeasureType() + " | " + updatedFullComponent.getValue());
			TextView txtLabelComponentDescription = (TextView) view.findViewById(R.id.textview_labelcomponent_description);
			TextView txtLabelComponentValue = (TextView) view.findViewById(R.id.textview_labelcomponent_value);
			// The raw value is written first, so when the fill below skips the text, for a marker
			// or an unmatched state, the row still shows the plain value.
			txtLabelComponentValue.setText(updatedFullComponent.getValue());
			// The fill mutates updatedFullComponent in place and returns it, or returns null after
			// an error, in which case the caller's object is used as it stands.
			MFullComponent fullComponent = fillValuesOnLabelComponent(updatedFullComponent,txtLabelComponentValue);
			if(fullComponent == null){
				fullComponent = updatedFullComponent;
			}

			// Starts as NORMAL; any port type or alarm state not matched below keeps that value.
			String typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();

			// PING and SCRIPT take their alarm type from the integer value through
			// Util.discoverAlarmType, as on first inflation. A fractional value throws, and the
			// row keeps its old colors and tag.
			if(fullComponent.getPortType().equals("SCRIPT") || fullComponent.getPortType().equals("PING")){
				
				typeOfAlarm = Util.discoverAlarmType(Integer.parseInt(fullComponent.getValue()), fullComponent.getPortType());

			} else if(fullComponent.getPortType().equals("SCRIPT")){
					 
				if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal()){
					typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
				} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal()){
					typeOfAlarm = SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.toString();
				} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal()){
					typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.toString();
				}
					
			} else if(fullComponent.getPortType().equals("METERING")){

				// METERING compares the alarm state with NORMAL, the four warning and alarm levels
				// and ACKNOWLEDGED in order, and the first match names the alarm type.
				if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal()){
					typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
				} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.WARNING_LOW.getVal()){
					typeOfAlarm = SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.WARNING_LOW.toString();
				} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.WARNING_HIGH.getVal()){
					typeOfAlarm = SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.WARNING_HIGH.toString();
				} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.ALARM_LOW.getVal()){
					typeOfAlarm = SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.ALARM_LOW.toString();
				} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.ALARM_HIGH.getVal()){
					typeOfAlarm = SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.ALARM_HIGH.toString();
				} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal()){
					typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.toString();
				}
					
			} else if(fullComponent.getPortType().equals("STATUS") ||
					fullComponent.getPortType().equals("THIRD_PARTY")){
					
				// STATUS and THIRD_PARTY share a three-way mapping: NORMAL, the STATUS ALARM
				// value, or ACKNOWLEDGED.
				if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal()){
					typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
				} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal()){
					typeOfAlarm = SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.toString();
				} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal()){
					typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.toString();
				}
					
			} else if(fullComponent.getPortType().equals("VIRTUAL")){
					
				// VIRTUAL with measure type "1" uses the VIRTUAL constants, which add low and high
				// warning and alarm levels to the plain ALARM value.
				if(fullComponent.getMeasureType().equals("1")){
						
					if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal()){
						typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
					} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.WARNING_LOW.getVal()){
						typeOfAlarm = SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.WARNING_LOW.toString();
					} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.WARNING_HIGH.getVal()){
						typeOfAlarm = SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.WARNING_HIGH.toString();
					} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.ALARM_LOW.getVal()){
						typeOfAlarm = SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.ALARM_LOW.toString();
					} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.ALARM_HIGH.getVal()){
						typeOfAlarm = SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.ALARM_HIGH.toString();
					} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.ALARM.getVal()){
						typeOfAlarm = SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.ALARM.toString();
					} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal()){
						typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.toString();
					}
						
				} else if(fullComponent.getPortType().equals("VIRTUAL")){
						
					// Any other VIRTUAL measure type falls back to the STATUS three-way mapping.
					if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal()){
						typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
					} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal()){
						typeOfAlarm = SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.toString();
					} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal()){
						typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.toString();
					}
				}
					
			} else if(fullComponent.getPortType().equals("VC_LINKSCREEN_LABEL")){
					 
				 // Link-screen rows get their value background and text color straight from the
				 // alarm state here, while typeOfAlarm stays NORMAL. If the date step below
				 // recolors the row, because the server time does not parse or the measure time is
				 // empty, it overwrites these colors with the NORMAL set.
				 ImageView imageViewLabelComponentValue = (ImageView) view.findViewById(R.id.imageview_labelcomponent_value);

				 if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal()){
					 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_normal);
					 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
				} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal()){
					 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_alarm);
					 txtLabelComponentValue.setTextColor(Color.parseColor("#ffffff"));
				} else if(fullComponent.getAlarmState() == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal()){
					 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_acknowledged);
					 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
				} else if(fullComponent.getAlarmState() == 2){
					 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_warning);
					 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
				}
					 
			}
			
			// Any null or empty alarm type left by the mapping above falls back to NORMAL before
			// coloring.
			if(typeOfAlarm == null || typeOfAlarm.isEmpty()){
				typeOfAlarm = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
			}

			// A null measure time skips coloring entirely, so the row keeps its previous colors;
			// an empty one marks it as disconnected.
			if(fullComponent.getDateTime() != null){
		  		if(!fullComponent.getDateTime().equals("")){
		  			
					DateTime timezoneConvertedDateTime = Util.formatDateTime(fullComponent.getDateTime());
					DateTime serverConvertedDateTime = Util.formatDateTime(fullComponent.getServerDateTime());
		
					if(timezoneConvertedDateTime == null){
						Log.d(TAG,"updateLabelComponentValue | timezoneConvertedDateTime: " + timezoneConvertedDateTime);
					}
					
					if(serverConvertedDateTime == null){
						Log.d(TAG,"updateLabelComponentValue | serverConvertedDateTime: " + serverConvertedDateTime);
						// No server time to compare with, so the row is colored as connected with
						// the computed alarm type.
						setColorsOnLabelComponent(false,typeOfAlarm,view,txtLabelComponentDescription,txtLabelComponentValue);
					} else {
						// Link-screen rows skip the offline check and keep the colors set above.
						if(!fullComponent.getPortType().equals("VC_LINKSCREEN_LABEL")){
							boolean hasBeenDisconnected = isMeasureOffline(timezoneConvertedDateTime,serverConvertedDateTime);
							setColorsOnLabelComponent(hasBeenDisconnected,typeOfAlarm,view,txtLabelComponentDescription,txtLabelComponentValue);
						}
					}
					
		  		} else {
					// An empty measure time gives the disconnected colors for the computed alarm
					// type.
					setColorsOnLabelComponent(true,typeOfAlarm,view,txtLabelComponentDescription,txtLabelComponentValue);
		  		}
			}
			
			// Replaces the row's tag with the component as refreshed by this update.
			view.setTag(fullComponent);

		} catch(Exception e){
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
		
	}
	
	/**
	 * Update command component value.
	 * Refreshes the command component with the latest values, updates its
	 * colors and stores the resulting component as the view tag.
	 *  
	 * @param view the view
	 * @param updatedFullComponent the updated full component
	 * @param position the position
	 */
	public void updateCommandComponentValue(View view, MFullComponent updatedFullComponent, int position){
		
		// The view must hold the command layout's views; the button is refreshed by the same fill
		// used at inflation.
		try {
			TextView txtCommandComponentDescription = (TextView) view.findViewById(R.id.textview_commandcomponent_description);
			Button textviewCommandComponentValue = (Button) view.findViewById(R.id.button_commandcomponent_value);
			// A failed fill returns null, and the next dereference throws into the catch, leaving
			// the row's colors, listener and tag as they were.
			MFullComponent fullComponent = fillValuesOnCommandComponent(updatedFullComponent, textviewCommandComponentValue);
			// Empty alarm type, as at inflation, so coloring always falls to the normal
			// description drawables.
			String typeOfAlarm = "";

	  		// Only the measure time is tested for emptiness here, while inflation also tests the
	  		// server time.
	  		if(!fullComponent.getDateTime().equals("")){
	  			
				DateTime timezoneConvertedDateTime = Util.formatDateTime(fullComponent.getDateTime());
				DateTime serverConvertedDateTime = Util.formatDateTime(fullComponent.getServerDateTime());
				if(timezoneConvertedDateTime == null){
					Log.d(TAG, "updateCommandComponentValue | timezoneConvertedDateTime: " + timezoneConvertedDateTime);
				}
				if(serverConvertedDateTime == null){
					Log.d(TAG, "updateCommandComponentValue | serverConvertedDateTime: " + serverConvertedDateTime);
					// The connected coloring also attaches a new click listener, which reads
					// view.getTag() now, before the setTag at the end of this method.
					setColorsOnCommandComponent(false,typeOfAlarm,view,txtCommandComponentDescription,textviewCommandComponentValue);
				} else {
					// Same 15-second offline rule as the other paths.
					boolean hasBeenDisconnected = isMeasureOffline(timezoneConvertedDateTime,serverConvertedDateTime);
					setColorsOnCommandComponent(hasBeenDisconnected,typeOfAlarm,view,txtCommandComponentDescription,textviewCommandComponentValue);
				}
				
	  		} else {
				// Disconnected, so no new listener is attached; a listener set by an earlier
				// connected pass stays on the button.
				setColorsOnCommandComponent(true,typeOfAlarm,view,txtCommandComponentDescription,textviewCommandComponentValue);
	  		}
			
			// Stores the refreshed component as the row's tag.
			view.setTag(fullComponent);
		} catch(Exception e){
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
		
	}
	
	/**
	 * Sets the colors on label component given description and the alarmType.
	 *
	 * @param isDisconnected whether the measure is considered offline
	 * @param typeOfAlarm the type of alarm
	 * @param view the view
	 * @param txtLabelComponentDescription the textview label component description
	 * @param txtLabelComponentValue the txt label component value
	 */
	private void setColorsOnLabelComponent(boolean isDisconnected, String typeOfAlarm, View view, TextView txtLabelComponentDescription, TextView txtLabelComponentValue){
		// Colors both halves of a label row, the description background and text and the value
		// background and text, chosen by connection state and alarm type name.
		try {
			 
			 // Both image views come from the label layout; on a view without them the null
			 // dereference below is caught and logged.
			 ImageView imageViewLabelComponentDescription = (ImageView) view.findViewById(R.id.imageview_labelcomponent_description);
			 ImageView imageViewLabelComponentValue = (ImageView) view.findViewById(R.id.imageview_labelcomponent_value);
		
		 		if(isSavedInstance == false){
					
			 		// Disconnected rows use the discon drawables and the dimmer description color
			 		// constant.
			 		if(isDisconnected){
			 			
			 			// Alarm names are compared exactly and case-sensitively; any name not
			 			// listed, including the empty string, falls to the final else and looks
			 			// like NORMAL.
			 			if(typeOfAlarm.equals("NORMAL")){
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_normal);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_discon_normal);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("ACKNOWLEDGED")){
			 				
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_acknowledged);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_discon_acknowledged);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("WARNING_LOW") ||
			 					typeOfAlarm.equals("WARNING_HIGH")){
							 
							 // Low and high warnings share one look.
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_warning);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_discon_warning);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("ALARM") || 
			 					typeOfAlarm.equals("ALARM_LOW") ||
			 					typeOfAlarm.equals("ALARM_HIGH")){

							 // ALARM, ALARM_LOW and ALARM_HIGH share the alarm drawables; the
							 // value text color has eight hex digits, which Color.parseColor reads
							 // with a leading alpha channel.
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_alarm);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_discon_alarm);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#d0fdfdfd"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
						} else {
							 // Unlisted alarm names get the same look as NORMAL.
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_normal);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_discon_normal);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			}
			 			
			 		} else {
			 			
			 			// Connected rows use the con drawables and the connected description color
			 			// constant.
			 			if(typeOfAlarm.equals("NORMAL")){
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_normal);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_normal);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("ACKNOWLEDGED")){
							 
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_acknowledged);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_acknowledged);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("WARNING_LOW") || 
			 					typeOfAlarm.equals("WARNING_HIGH")){
							 
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_warning);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_warning);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("ALARM") || 
			 					typeOfAlarm.equals("ALARM_LOW") ||
			 					typeOfAlarm.equals("ALARM_HIGH")){

							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_alarm);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_alarm);
							 // Connected alarm rows get white value text over the alarm drawable;
							 // every other connected case uses black.
							 txtLabelComponentValue.setTextColor(Color.parseColor("#ffffff"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
						} else {
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_normal);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_normal);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			}
		 			}

		 		} else {

			 		// The saved-instance branches pick the same drawables, colors and typefaces
			 		// for each case as the branches above.
			 		if(isDisconnected){
			 			
			 			if(typeOfAlarm.equals("NORMAL")){
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_normal);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_discon_normal);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("ACKNOWLEDGED")){
			 				
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_acknowledged);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_discon_acknowledged);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("WARNING_LOW") ||
			 					typeOfAlarm.equals("WARNING_HIGH")){
							 
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_warning);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_discon_warning);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("ALARM") || 
			 					typeOfAlarm.equals("ALARM_LOW") ||
			 					typeOfAlarm.equals("ALARM_HIGH")){

							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_alarm);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_discon_alarm);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#d0fdfdfd"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
						} else {
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_normal);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_discon_normal);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			}
			 			
			 		} else {
			 			
			 			if(typeOfAlarm.equals("NORMAL")){
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_normal);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_normal);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("ACKNOWLEDGED")){
							 
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_acknowledged);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_acknowledged);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("WARNING_LOW") || 
			 					typeOfAlarm.equals("WARNING_HIGH")){
							 
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_warning);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_warning);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("ALARM") || 
			 					typeOfAlarm.equals("ALARM_LOW") ||
			 					typeOfAlarm.equals("ALARM_HIGH")){

							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_alarm);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_alarm);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#ffffff"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
						} else {
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_normal);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							 imageViewLabelComponentValue.setBackgroundResource(R.drawable.border_sc_value_con_normal);
							 txtLabelComponentValue.setTextColor(Color.parseColor("#000000"));
							 txtLabelComponentValue.setTypeface(null, Typeface.NORMAL);
			 			}
			 			
		 			}
		 		
		 		}
		} catch (Exception e) {
			// Errors, such as a null typeOfAlarm, are logged, and any colors already applied stay.
			e.printStackTrace();
			Log.d(TAG,e.getMessage());
		}
	} 

	/**
	 * Sets the colors on command component and, when connected, the click
	 * listener that asks for credentials before sending the command.
	 *
	 * @param isDisconnected whether the measure is considered offline
	 * @param typeOfAlarm the type of alarm
	 * @param view the view
	 * @param txtLabelComponentDescription the textview label component description
	 * @param textviewCommandComponentValue the button command component value
	 */
	private void setColorsOnCommandComponent(boolean isDisconnected, String typeOfAlarm, View view, TextView txtLabelComponentDescription, Button textviewCommandComponentValue){
		// Only the description half of a command row is colored here; the button background was
		// already set from the style palette by the fill.
		try {
			 final ImageView imageViewLabelComponentDescription = (ImageView) view.findViewById(R.id.imageview_commandcomponent_description);

		 		if(isSavedInstance == false){
			 		// Disconnected: description colors only, and no click listener is set.
			 		if(isDisconnected){
			 			
			 			// Same exact-name matching as for labels; the empty alarm type used by all
			 			// command callers falls to the final else.
			 			if(typeOfAlarm.equals("NORMAL")){
			 				 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_normal);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("ACKNOWLEDGED")){
							 
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_acknowledged);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("WARNING_LOW") ||
			 					typeOfAlarm.equals("WARNING_HIGH")){

							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_warning);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("ALARM") || 
			 					typeOfAlarm.equals("ALARM_LOW") ||
			 					typeOfAlarm.equals("ALARM_HIGH")){

							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_alarm);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
						} else {
			 				 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_normal);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
			 			}
			 			
			 		} else {
			 			
			 			// Connected: description colors first, then the credentials listener
			 			// below.
			 			if(typeOfAlarm.equals("NORMAL")){
			 				
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_normal);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("ACKNOWLEDGED")){
							 
							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_acknowledged);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("WARNING_LOW") ||
			 					typeOfAlarm.equals("WARNING_HIGH")){

			 				 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_warning);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
			 			} else if(typeOfAlarm.equals("ALARM") || 
			 					typeOfAlarm.equals("ALARM_LOW") ||
			 					typeOfAlarm.equals("ALARM_HIGH")){

							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_alarm);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
						} else {

							 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_normal);
							 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
							 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
			 			}
			 			
						 // The component is taken from the item view tag when the listener is set.
						 final MFullComponent clickedFullComponent = (MFullComponent) view.getTag();
						 // Each connected pass replaces any earlier listener on this button.
						 textviewCommandComponentValue.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// A new credentials dialog is built on every press from the
									// dialog_password layout, so fields never keep text from an
									// earlier press.
									final View mview = activity.getLayoutInflater().inflate(R.layout.dialog_password, null);
									AlertDialog.Builder builder = new AlertDialog.Builder(activity);
									builder.setTitle(R.string.command_confirmation);
									builder.setView(mview);
									// Cancel only closes the dialog; no request is made.
									builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											try {
												dialog.cancel();
											} catch(Exception e){
												e.printStackTrace();
												Log.d(TAG, e.getMessage());
											}
										}
									});
									builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											try {
												// Both fields must be non-empty; otherwise nothing
												// is sent and the finally block just closes the
												// dialog.
												EditText editTextUsername = (EditText) mview.findViewById(R.id.edittext_dialogpassword_username);
												EditText editTextPassword = (EditText) mview.findViewById(R.id.edittext_dialogpassword_password);
												if(editTextUsername != null && !TextUtils.isEmpty(editTextUsername.getText().toString()) &&
														editTextPassword != null && !TextUtils.isEmpty(editTextPassword.getText().toString())){
													// The shared progress dialog is shown before the
													// task starts and is hidden by the HorusCommandEvent
													// callbacks, or by the catch below if building the
													// request throws.
													Util.showProgressDialog(progressDialog, true);
													Log.d(TAG,"Send");
													// Build MUser.
													MUser user = new MUser();
													user.setUsername(editTextUsername.getText().toString());
													user.setPassword(editTextPassword.getText().toString());
													// The permission check runs in a new
													// HorusCommandTask with this adapter as handler, and
													// its outcome returns through the HorusCommandEvent
													// methods at the end of this class.
													new HorusCommandTask(classHandlerForEvents, screen).isUserAllowedToSendCommand(user, clickedFullComponent);
												}
											} catch(Exception e){
												e.printStackTrace();
												Log.d(TAG, e.getMessage());
												Util.showProgressDialog(progressDialog, false);
											} finally {
												// The finally closes the dialog on every path,
												// including empty fields and errors.
												dialog.cancel();
											}
										}
									});
									AlertDialog dialog = builder.create();
									// The background is applied after create, once the dialog
									// window exists, and before show.
									dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.background_blue_gradient_menu);
									dialog.show();
								} catch(Exception e){
									e.printStackTrace();
									// Failures while building the dialog are logged at error
									// level; no progress dialog was shown yet at this point.
									Log.e(TAG, e.getMessage());
								}
							}
			 			});
			 		}

			 		} else {
	
				 		// Saved-instance branch: the same description colors, and the same
				 		// credentials listener when connected.
				 		if(isDisconnected){
				 			
				 			if(typeOfAlarm.equals("NORMAL")){
				 				 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_normal);
								 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
								 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
				 			} else if(typeOfAlarm.equals("ACKNOWLEDGED")){
								 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_acknowledged);
								 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
								 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
				 			} else if(typeOfAlarm.equals("WARNING_LOW") ||
				 					typeOfAlarm.equals("WARNING_HIGH")){
	
								 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_warning);
								 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
								 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
				 			} else if(typeOfAlarm.equals("ALARM") || 
				 					typeOfAlarm.equals("ALARM_LOW") ||
				 					typeOfAlarm.equals("ALARM_HIGH")){
	
								 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_alarm);
								 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
								 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							} else {
				 				 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_discon_normal);
								 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_DISCONNECTED_TXT_COLOR));
								 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
				 			}
				 			
				 		} else {
				 			
				 			// Connected saved-instance rows are colored the same way and then get
				 			// the credentials listener below.
				 			if(typeOfAlarm.equals("NORMAL")){
				 				
								 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_normal);
								 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
								 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
				 			} else if(typeOfAlarm.equals("ACKNOWLEDGED")){

								 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_acknowledged);
								 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
								 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
				 			} else if(typeOfAlarm.equals("WARNING_LOW") || 
				 					typeOfAlarm.equals("WARNING_HIGH")){
	
					 				 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_warning);
								 	 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
									 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
				 			} else if(typeOfAlarm.equals("ALARM") || 
				 					typeOfAlarm.equals("ALARM_LOW") ||
				 					typeOfAlarm.equals("ALARM_HIGH")){
	
								 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_alarm);
								 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
								 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
							} else {

								 imageViewLabelComponentDescription.setBackgroundResource(R.drawable.border_sc_description_con_normal);
								 txtLabelComponentDescription.setTextColor(Color.parseColor(DESCRIPTION_CONNECTED_TXT_COLOR));
								 txtLabelComponentDescription.setTypeface(null, Typeface.NORMAL);
				 			}
				 			
							 // The component is taken from the item view tag when the listener is set.
							 final MFullComponent clickedFullComponent = (MFullComponent) view.getTag();
							 // Same credentials flow as the listener in the other branch: cancel
							 // closes, send needs both fields, and the progress dialog is shown
							 // before the task starts.
							 textviewCommandComponentValue.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										final View mview = activity.getLayoutInflater().inflate(R.layout.dialog_password, null);
										AlertDialog.Builder builder = new AlertDialog.Builder(activity);
										builder.setTitle(R.string.command_confirmation);
										builder.setView(mview);
										builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												try {
													dialog.cancel();
												} catch(Exception e){
													e.printStackTrace();
													Log.d(TAG, e.getMessage());
												}
											}
										});
										builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												try {
													EditText editTextUsername = (EditText) mview.findViewById(R.id.edittext_dialogpassword_username);
													EditText editTextPassword = (EditText) mview.findViewById(R.id.edittext_dialogpassword_password);
													if(editTextUsername != null && !TextUtils.isEmpty(editTextUsername.getText().toString()) &&
															editTextPassword != null && !TextUtils.isEmpty(editTextPassword.getText().toString())){
														// Shown here and hidden by the command callbacks or
														// by the catch below.
														Util.showProgressDialog(progressDialog, true);
														Log.d(TAG,"Send");
														// Build MUser.
														MUser user = new MUser();
														user.setUsername(editTextUsername.getText().toString());
														user.setPassword(editTextPassword.getText().toString());
														// The outcome returns through this adapter's
														// HorusCommandEvent methods, since
														// classHandlerForEvents is this adapter.
														new HorusCommandTask(classHandlerForEvents, screen).isUserAllowedToSendCommand(user, clickedFullComponent);
													}
												} catch(Exception e){
													e.printStackTrace();
													Log.d(TAG, e.getMessage());
													Util.showProgressDialog(progressDialog, false);
												} finally {
													// Closes the dialog whether or not a request was
													// sent.
													dialog.cancel();
												}
											}
										});
										AlertDialog dialog = builder.create();
										dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.background_blue_gradient_menu);
										dialog.show();
									} catch(Exception e){
										e.printStackTrace();
										Log.e(TAG, e.getMessage());
									}
								}
				 			});
				 		}
			 		
		 		}

		} catch (Exception e) {
			// Errors, such as a view without the command image view, are logged and skip the
			// listener.
			e.printStackTrace();
			Log.d(TAG,e.getMessage());
		}

	}
	
	/**
	 * Show dialog after command has been executed.
	 *
	 * @param success the success
	 */
	private void showDialogAfterCommandHasBeenExecuted(boolean success){
		try {
			// Defaults to the error text and switches to the success text only when success is
			// true.
			String message = activity.getString(R.string.command_error);
			if(success == true){
				message = activity.getString(R.string.success);
			}
	    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Add the buttons
			builder.setPositiveButton(R.string.ok, null);
			// The OK button has no listener, so pressing it only dismisses the dialog.
			AlertDialog dialog = builder.create();
			// Title and message are set on the created dialog rather than on the builder.
			dialog.setTitle(R.string.app_name);
			dialog.setMessage(message);
			// Add custom icon.
			dialog.setIcon(R.drawable.ic_menu_send);
			// Actually sets the background.
			dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.background_blue_gradient_menu);
			// Shown on top of whatever the activity displays; nothing here waits for it to close.
			dialog.show();
		} catch(Exception e){
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
	}
	
	
	/* (non-Javadoc)
	 * @see br.com.selbetia.horusviewer.events.HorusCommandEvent#isUserAllowedToSendCommandFinished(br.com.selbetia.horusviewer.models.MFullComponent, java.lang.String)
	 */
	@Override
	public void isUserAllowedToSendCommandFinished(MFullComponent fullcomponent,String username) {
		// Second step of a command: after the permission check, this starts the task that writes
		// the new value.
		try {
			Log.d(TAG, "isUserAllowedToSendCommandFinished");
			// The new value is the toggle of the current one, read as the fill reads it: a value
			// that truncates to 0, such as "0" or "0.0", becomes "1"; every other becomes "0".
			String newCommandValue = Double.valueOf(fullcomponent.getValue()).longValue() == 0 ? "1" : "0";  
			Log.d(TAG,fullcomponent.getOidValue() + " | " + fullcomponent.getValue() + " | " + fullcomponent.getEquipmentId());
			// The write targets the component's value oid on its equipment, passed as a string,
			// together with the username that passed the check; the progress dialog is left
			// showing for the send callbacks to close.
			new HorusCommandTask(classHandlerForEvents, screen).sendCommand(fullcomponent.getOidValue(), newCommandValue, fullcomponent.getEquipmentId().toString(),username);
		} catch(Exception e){
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
			// A non-numeric value or a null equipment id lands here: the progress dialog is hidden
			// and the error dialog is shown.
			Util.showProgressDialog(progressDialog, false);
			showDialogAfterCommandHasBeenExecuted(false);
		}
	}

	/* (non-Javadoc)
	 * @see br.com.selbetia.horusviewer.events.HorusCommandEvent#isUserAllowedToSendCommandFailed()
	 */
	@Override
	public void isUserAllowedToSendCommandFailed() {
		// The check did not pass, so nothing is sent; the progress dialog is closed and the error
		// dialog shown.
		try {
			Log.d(TAG, "isUserAllowedToSendCommandFailed");
			Util.showProgressDialog(progressDialog, false);
			showDialogAfterCommandHasBeenExecuted(false);
		} catch(Exception e){
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see br.com.selbetia.horusviewer.events.HorusCommandEvent#sendCommandFinished()
	 */
	@Override
	public void sendCommandFinished() {
		// The write succeeded: hide progress and report success.
		try {
			Log.d(TAG, "sendCommandFinished");
			Util.showProgressDialog(progressDialog, false);
			showDialogAfterCommandHasBeenExecuted(true);
		} catch(Exception e){
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
			// If showing the success dialog throws, progress is hidden again and the error dialog
			// is tried instead.
			Util.showProgressDialog(progressDialog, false);
			showDialogAfterCommandHasBeenExecuted(false);
		}
	}

	/* (non-Javadoc)
	 * @see br.com.selbetia.horusviewer.events.HorusCommandEvent#sendCommandFailed()
	 */
	@Override
	public void sendCommandFailed() {
		// The write failed: hide progress and report the error.
		try {
			Log.d(TAG, "sendCommandFailed");
			Util.showProgressDialog(progressDialog, false);
			showDialogAfterCommandHasBeenExecuted(false);
		} catch(Exception e){
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
			// On a failure here only the error dialog is retried; the progress dialog is not
			// hidden again.
			showDialogAfterCommandHasBeenExecuted(false);
		}
	}

}
