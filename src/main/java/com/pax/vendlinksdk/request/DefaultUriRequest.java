/*
 * Adds Serializable extras to a URI request by collecting them in one Bundle, which is stored as a
 * single request field.
 */
package com.pax.vendlinksdk.request;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.pax.vendlinksdk.constant.IntentKeys;

import java.io.Serializable;

/**
 * A {@link UriRequest} whose extras go into the Bundle field {@link IntentKeys#EXTRA_KEY}, which
 * the match rules put on the launched intent.
 */
public class DefaultUriRequest extends UriRequest {

    /**
     * Used when a Serializable subclass is read back, as this class itself is not Serializable.
     */
    DefaultUriRequest() {
        super();
    }

    public DefaultUriRequest(Uri uri, Context context) {
        super(uri, context);
    }

    public DefaultUriRequest putExtra(String key, Serializable value) {
        Bundle extras = getField(Bundle.class, IntentKeys.EXTRA_KEY);
        // The Bundle is created and registered only on the first putExtra, so later calls add to
        // that same Bundle; returning this allows chained calls.
        if (extras == null) {
            extras = new Bundle();
            putField(IntentKeys.EXTRA_KEY, extras);
        }
        extras.putSerializable(key, value);
        return this;
    }
}
