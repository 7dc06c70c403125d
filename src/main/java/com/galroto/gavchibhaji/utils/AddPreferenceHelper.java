/*
 * Writes strings to its own private preferences file, separate from PreferenceHelper's stores.
 * saveString reopens that file from the given context on every call, queues the edit with apply
 * and writes it at once with commit.
 */
package com.galroto.gavchibhaji.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AddPreferenceHelper {

    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public AddPreferenceHelper(Context context) {

        try {
            prefs = context.getSharedPreferences("godrejchikenadd",Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveString(Context context,String key, String value) {
        prefs = context.getSharedPreferences("godrejchikenadd",Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();
    }


}
