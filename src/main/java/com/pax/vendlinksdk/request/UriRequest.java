/*
 * Carries a target Uri, an Android Context, a map of typed extra fields and a completion listener,
 * built up by chained calls and then passed to Router by start or cancel. addParameter rewrites
 * the Uri with extra query parameters, while putField and the typed getters share one field map.
 */
package com.pax.vendlinksdk.request;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pax.vendlinksdk.core.canceller.RequestCanceller;
import com.pax.vendlinksdk.core.interfaces.Debugger;
import com.pax.vendlinksdk.core.interfaces.OnCompleteListener;
import com.pax.vendlinksdk.core.interfaces.Router;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UriRequest {

    private Uri mUri;
    private Context mContext;
    /**
     * Final and set once; getmFields returns this same map, so edits made through it reach every
     * getter.
     */
    private final HashMap<String, Object> mFields;
    private OnCompleteListener listener;

    /**
     * Leaves both the Uri and the Context null.
     */
    UriRequest() {
        this(null, null);
    }

    public UriRequest(Uri uri, Context context) {
        this(uri, context, new HashMap<String, Object>());
    }

    private UriRequest(Uri uri, Context context, HashMap<String, Object> fields) {
        this.mUri = uri;
        this.mContext = context;
        this.mFields = fields;
    }

    public UriRequest onComplete(OnCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A null Uri, a null map or an empty map leaves mUri unchanged.
     */
    public UriRequest addParameter(Map<String, String> params) {
        this.mUri = this.appendParams(this.mUri, params);
        return this;
    }

    public void start() {
        Debugger.d("UriReqeust start");
        Router.start(this);
        // Runs only after Router.start returns, so an exception thrown there skips this
        // registration.
        RequestCanceller.getInstance().setRequest(this);
    }

    public void cancel() {
        Router.cancel(this);
    }

    public Uri getmUri() {
        return this.mUri;
    }

    protected void setmUri(Uri mUri) {
        this.mUri = mUri;
    }

    public Context getmContext() {
        return this.mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public HashMap<String, Object> getmFields() {
        return this.mFields;
    }

    public OnCompleteListener getOnCompleteListener() {
        return this.listener;
    }

    private Uri appendParams(Uri uri, Map<String, String> params) {
        if (uri != null && params != null) {
            if (params.isEmpty()) {
                return uri;
            } else {
                // buildUpon starts from the existing path and query, so new pairs are added after
                // the current ones.
                Uri.Builder builder = uri.buildUpon();
                try {
                    Set<String> keyset = params.keySet();
                    String key;
                    // parameters already present in the uri are not overwritten
                    for (Iterator<String> iterator = keyset.iterator(); iterator.hasNext(); ) {
                        if (!TextUtils.isEmpty(key = iterator.next())
                                && uri.getQueryParameter(key) == null) {
                            builder.appendQueryParameter(key, params.get(key));
                        }
                    }
                    return builder.build();
                } catch (Exception e) {
                    Debugger.e(e);
                    return uri;
                }
            }
        } else {
            return uri;
        }
    }

    /**
     * Null values are not stored, so putField cannot clear a key, while a non-null value replaces
     * the old one.
     */
    public <S> UriRequest putField(@NonNull String key, S value) {
        if (value != null) {
            this.mFields.put(key, value);
        }
        return this;
    }

    public int getIntField(@NonNull String key, int defValue) {
        return this.getField(Integer.class, key, defValue);
    }

    public long getLongField(@NonNull String key, long defValue) {
        return this.getField(Long.class, key, defValue);
    }

    public boolean getBooleanField(@NonNull String key, boolean defVal) {
        return this.getField(Boolean.class, key, defVal);
    }

    public String getStringField(@NonNull String key) {
        return this.getField(String.class, key, null);
    }

    public String getStringField(@NonNull String key, String defVal) {
        return this.getField(String.class, key, defVal);
    }

    public <S> S getField(@NonNull Class<S> clazz, @NonNull String key) {
        return this.getField(clazz, key, null);
    }

    /**
     * Returns defVal when the key is absent or the stored object is not a clazz instance, and the
     * ClassCastException then goes to Debugger.e, not the caller. Example: after putField("n",
     * 5L), getIntField("n", 0) returns 0 while getLongField("n", 0) returns 5.
     */
    public <S> S getField(@NonNull Class<S> clazz, @NonNull String key, S defVal) {
        Object obj;
        if ((obj = this.mFields.get(key)) != null) {
            try {
                return clazz.cast(obj);
            } catch (ClassCastException e) {
                Debugger.e(e);
                return defVal;
            }
        }
        return defVal;
    }
}
