/*
 * Orders MPAndroidChart entries by ascending X value. Equal X values compare as 0.
 */
package br.com.selbetia.horusviewer.activities;

import android.util.Log;

import com.github.mikephil.charting.data.Entry;

import java.util.Comparator;

class EntryComparator implements Comparator<Entry> { //Entry é do MPAndroidChart

    @Override
    public int compare(Entry entryInput1, Entry entryInput2) {
        int result;
        try {
            if (entryInput1.getX() > entryInput2.getX()) {
                result = 1;
            } else if (entryInput1.getX() < entryInput2.getX()) {
                result = -1;
            } else {
                result = 0;
            }
        } catch (Exception e) {
            // Any exception here, such as one from a null entry, is logged and the pair is treated
            // as equal (0), so the sort goes on instead of failing.
            e.printStackTrace();
            Log.d("", e.getMessage());
            result = 0;
        }
        return result;
    }

}
