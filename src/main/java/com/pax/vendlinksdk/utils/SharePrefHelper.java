/*
 * Wraps the private SharedPreferences file named RunParam behind a process-wide singleton, with
 * typed put and get pairs. Every write goes through one shared Editor and is applied at once with
 * apply, and byte arrays are stored as Base64 text in a string entry. Getters without a default
 * fall back to null, -1, -1L, -1.0F or false.
 */
package com.pax.vendlinksdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Map;

public class SharePrefHelper {

    private SharedPreferences mSharedPreferences;
    /**
     * Created once and reused by every write, and each put, remove or clear applies immediately,
     * so no separate commit step is needed.
     */
    private SharedPreferences.Editor mEditor;
    private static SharePrefHelper instance;

    private SharePrefHelper(Context context) {
        this.mSharedPreferences = context.getSharedPreferences("RunParam", Context.MODE_PRIVATE);
        this.mEditor = this.mSharedPreferences.edit();
        this.mEditor.apply();
    }

    /**
     * Only the first call's context is used, through its application context, so the singleton
     * keeps no reference to an Activity, and later calls ignore their argument.
     */
    public static SharePrefHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharePrefHelper(context.getApplicationContext());
            return instance;
        } else {
            return instance;
        }
    }

    public void putString(String key, String value) {
        this.mEditor.putString(key, value).apply();
    }

    public String getString(String key) {
        return this.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return this.mSharedPreferences.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        this.mEditor.putInt(key, value).apply();
    }

    public int getInt(String key) {
        return this.getInt(key, -1);
    }

    public int getInt(String key, int defVal) {
        return this.mSharedPreferences.getInt(key, defVal);
    }

    public void putLong(String key, long value) {
        this.mEditor.putLong(key, value).apply();
    }

    public long getLong(String key) {
        return this.getLong(key, -1L);
    }

    public long getLong(String key, long defVal) {
        return this.mSharedPreferences.getLong(key, defVal);
    }

    public void putFloat(String key, float value) {
        this.mEditor.putFloat(key, value).apply();
    }

    public float getFloat(String key) {
        return this.getFloat(key, -1.0F);
    }

    public float getFloat(String key, float defVal) {
        return this.mSharedPreferences.getFloat(key, defVal);
    }

    public void putBoolean(String key, boolean value) {
        this.mEditor.putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return this.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defVal) {
        return this.mSharedPreferences.getBoolean(key, defVal);
    }

    /**
     * Base64.DEFAULT may insert line breaks, which the matching decode in getByteArr accepts.
     */
    public void putByteArr(String key, byte[] value) {
        String val = Base64.encodeToString(value, Base64.DEFAULT);
        this.putString(key, val);
    }

    /**
     * Returns defVal when the key is missing or holds an empty string, otherwise decodes the
     * stored Base64 text.
     */
    public byte[] getByteArr(String key, byte[] defVal) {
        byte[] ret = defVal;
        String val = this.getString(key);
        if (!TextUtils.isEmpty(val)) {
            ret = Base64.decode(val, Base64.DEFAULT);
        }

        return ret;
    }

    /**
     * A new empty array is the default, so a missing key and a stored empty array both read back
     * with length zero.
     */
    public byte[] getByteArr(String key) {
        return this.getByteArr(key, new byte[0]);
    }

    public Map<String, ?> getAll() {
        return this.mSharedPreferences.getAll();
    }

    public void remove(String key) {
        this.mEditor.remove(key).apply();
    }

    public boolean contains(String key) {
        return this.mSharedPreferences.contains(key);
    }

    public void clear() {
        this.mEditor.clear().apply();
    }
}
