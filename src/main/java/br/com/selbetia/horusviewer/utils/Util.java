/*
 * Static helpers shared by the app's screens and the REST client: they build and toggle a blocking
 * progress dialog, parse timestamp text, turn a stream or a gzip byte array into a String, check a
 * stored token's expiry in the default shared preferences, and map a numeric alarm code plus a
 * measure kind to an alarm label. RestService passes every 200 reply body through
 * readFromInputStream. Several methods catch their own exceptions and answer null or false instead
 * of throwing. The dialog is meant to be created with progressDialog and then shown and hidden
 * through showProgressDialog.
 */
package br.com.selbetia.horusviewer.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;

import br.com.selbetia.horusviewer.constants.SystemConstant;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.zip.GZIPInputStream;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Util {

    /**
     * Log tag for the messages this class writes with Log.d.
     */
    private static final String TAG = "Util";

    /**
     * Builds the dialog without showing it. Because it cannot be cancelled by the user, the caller
     * must hide it with showProgressDialog(dialog, false). This is an instance method, so a Util
     * object is needed to call it.
     */
    public ProgressDialog progressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Parses text in the pattern yyyy-MM-dd HH:mm:ss Z (four-digit year, month, day, 24-hour time,
     * then a numeric offset such as -0300) into a Joda DateTime. Null or empty input gives null.
     * Text that does not fit the pattern also gives null, because the parse exception is caught
     * and only printed.
     */
    public static DateTime formatDateTime(String dateToFormat){
        try{
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss Z");
            DateTime dateTime = null;
            if(dateToFormat != null && !dateToFormat.isEmpty())
                dateTime = formatter.parseDateTime(dateToFormat);
            return dateTime;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With true the dialog is shown. With false it is dismissed only while showing, so a dialog
     * that is already hidden is left alone. If show or dismiss throws, the error is printed and
     * logged, and one more dismiss is tried.
     */
    public static void showProgressDialog(ProgressDialog progressDialog, boolean showProgressDialog){
        try {
            if(showProgressDialog){
                progressDialog.show();
            } else {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.d(TAG,e.getMessage());
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the whole stream into a String using the platform default charset. The BufferedReader
     * keeps the underlying reads in larger blocks, even though each call here asks for one char.
     * The stream is closed in the finally block whether reading succeeds or throws, and an
     * IOException reaches the caller. An empty stream gives "".
     */
    public static String readFromInputStream(InputStream is) throws IOException {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            // A one-char array makes each read return 1 or -1, so each loop appends exactly one
            // char.
            char charArray[] = new char[1];
            int carac = -1;
            while((carac = br.read(charArray)) != -1){
                sb.append(charArray, 0, carac);
            }
            return sb.toString();
        }
        finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * The token counts as valid only when SP_TOKEN and SP_TOKEN_EXPIRY_IN are both stored, the
     * token is non-empty, and the current epoch milliseconds are not past the stored expiry. The
     * test is inclusive, so an expiry equal to now still passes. Any exception, such as
     * ClassCastException when the expiry was stored under another type, is logged and gives false.
     */
    public static boolean isTokenValid(Context context){
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean tokenValid = false;
            if (sharedPreferences.contains("SP_TOKEN") && sharedPreferences.contains("SP_TOKEN_EXPIRY_IN")) {
                String sharedPreferencesDefaultValue = "";
                String token = sharedPreferences.getString("SP_TOKEN", sharedPreferencesDefaultValue);
                // The fallback values apply only when a key is absent, which the contains check
                // above rules out.
                long expireMilliseconds = sharedPreferences.getLong("SP_TOKEN_EXPIRY_IN", Calendar.getInstance().getTime().getTime());
                tokenValid = DateTime.now().getMillis() <= expireMilliseconds && !token.isEmpty();
            }
            return tokenValid;
        }catch (Exception ex){
            Log.d(TAG,ex.getMessage());
        }
        return false;
    }

    /**
     * Returns the name of the first constant whose getVal equals alarmValue, searched only within
     * the set allowed for that measure kind. The common NORMAL and ACKNOWLEDGED values apply to
     * every kind. A null or empty kind gives NORMAL, while an unknown kind or an unmatched value
     * gives "". Comparisons run in order, so if two constants share a value the earlier one wins.
     */
    public static String discoverAlarmType(int alarmValue, String typeOfMeasure){
        if(typeOfMeasure == null || typeOfMeasure.isEmpty())
            return SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
        String resultAlarmType = "";

        // METERING has its own four warning and alarm levels, checked after NORMAL.
        if(typeOfMeasure.equals("METERING")){
            if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.WARNING_LOW.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.WARNING_LOW.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.WARNING_HIGH.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.WARNING_HIGH.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.ALARM_LOW.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.ALARM_LOW.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.ALARM_HIGH.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.METERING.VALUES.ALARM_HIGH.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.toString();
        }else if(typeOfMeasure.equals("STATUS")){
            // STATUS, PING and SCRIPT accept only the STATUS ALARM code beyond the common two.
            if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.toString();
        }else if(typeOfMeasure.equals("VIRTUAL")){
            // VIRTUAL is tried first against the STATUS set; only a miss falls through to the
            // VIRTUAL block further down.
            if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.toString();
        }else if(typeOfMeasure.equals("PING")){
            if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.toString();
        }else if(typeOfMeasure.equals("SCRIPT")){
            if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.toString();
        }
        // A VIRTUAL value that the branch above leaves unmatched takes its virtual warning or
        // alarm level.
        if(typeOfMeasure.equals("VIRTUAL") && resultAlarmType.isEmpty()){
            if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.WARNING_LOW.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.WARNING_LOW.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.WARNING_HIGH.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.WARNING_HIGH.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.ALARM_LOW.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.ALARM_LOW.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.ALARM_HIGH.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.ALARM_HIGH.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.ALARM.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.VIRTUAL.VALUES.ALARM.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.toString();
        }else if(typeOfMeasure.equals("VC_LINKSCREEN_LABEL")){
            // VC_LINKSCREEN_LABEL is handled only in this second chain, since the first chain has
            // no branch for it; it gets the same three codes as STATUS.
            if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.toString();
            else if(alarmValue == SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal())
                resultAlarmType = SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.toString();
        }
        return resultAlarmType;
    }

    public static void setBlurOnImage(Activity activity, Context context, ImageView imageView, String backgroundColor, int radius){
    }

    /**
     * Inflates a gzip byte array and decodes the result as UTF-8. The value 10000 sizes both the
     * gzip input buffer and the copy buffer. Any failure, including a truncated or non-gzip array
     * or null input, is caught and printed and gives null instead of an exception.
     */
    public static String decompress(byte[] zippedFile) throws IOException {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(zippedFile);
            GZIPInputStream gzis = new GZIPInputStream(bais, 10000);
            // The bytes are decoded once at the end, so a character split between two reads
            // stays whole.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[10000];
            // Each read returns up to 10000 decompressed bytes, or -1 at the end of the gzip data,
            // and only the bytes actually read are copied.
            for(int readed = -1; (readed = gzis.read(b)) != -1; ){
                baos.write(b, 0, readed);
            }
            gzis.close();
            bais.close();
            return baos.toString("UTF-8");
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
