/*
 * Orders two ping records by parsing their day-month-time strings and placing the later instant
 * first.
 */
package br.com.selbetia.horusviewer.activities;

import android.util.Log;

import br.com.selbetia.horusviewer.models.MEquipmentPingData;

import java.util.Comparator;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

// Orders ping data from newest to oldest
class PingTransitionComparator implements Comparator<MEquipmentPingData>
{
    public int compare(MEquipmentPingData o1, MEquipmentPingData o2)
    {
        try
        {
            // The pattern has no year, so order follows day, month and time alone: 31-12 23:00:00
            // sorts ahead of 01-01 00:05:00 even when the latter comes from a later year.
            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd-MM HH:mm:ss");
            DateTime dateTime1 = fmt.parseDateTime(o1.getDateTime());
            DateTime dateTime2 = fmt.parseDateTime(o2.getDateTime());

            // Example: 10-03 09:00:00 against 10-03 08:00:00 returns -1, which puts the first
            // record earlier in the list.
            if (dateTime1.getMillis() > dateTime2.getMillis()) return -1;
            if (dateTime1.getMillis() < dateTime2.getMillis()) return 1;
            return 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("", e.getMessage());
            // A string that fails to parse makes the pair compare as equal.
            return 0;
        }
    }
}
