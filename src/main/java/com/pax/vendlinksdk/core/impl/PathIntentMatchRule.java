/*
 * Builds a launch intent from a request's categories, extras and URI, and also turns every URI
 * path segment into an extra category. Caller-supplied actions are applied last, so they replace
 * the VIEW action set for a URI.
 */
package com.pax.vendlinksdk.core.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pax.vendlinksdk.constant.IntentKeys;
import com.pax.vendlinksdk.core.interfaces.IntentMatchRule;
import com.pax.vendlinksdk.request.UriRequest;

public final class PathIntentMatchRule implements IntentMatchRule.IIntentMatchRule{
    @Override
    public final Intent match(UriRequest request) {

        String[] actions = request.getField(String[].class,IntentKeys.ACTION_KEY);
        String[] categories =  request.getField(String[].class,IntentKeys.CATEGORY_KEY);
        Bundle extras =  request.getField(Bundle.class,IntentKeys.EXTRA_KEY);
        Uri uri = request.getmUri();

        Intent intent = new Intent();

        if (categories != null && categories.length > 0) {
            for(String ca: categories){
                intent.addCategory(ca);
            }
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if(uri!=null){
            intent.setData(uri);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector leaves resolution to action, data and categories
            // only.
            intent.setComponent(null);
            intent.setSelector(null);
             // For example, a URI with path /pay/card adds the categories "pay" and "card".
             for (String pathSegment : uri.getPathSegments()) {
                    intent.addCategory(pathSegment);
             }
        }

        // setAction replaces rather than adds, so only the last supplied action survives, and it
        // overrides ACTION_VIEW.
        if (actions != null && actions.length > 0) {
            for(String ac: actions){
                intent.setAction(ac);
            }
        }

        return intent;
    }
}
