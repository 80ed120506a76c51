package com.pax.vendlinksdk.core.interfaces;

import android.content.Intent;

import com.pax.vendlinksdk.core.impl.PathIntentMatchRule;
import com.pax.vendlinksdk.request.UriRequest;

/**
 * A static singleton Object response for match uri request.
 *
 */
public class IntentMatchRule {

    /**
     * A interface for match.
     */
    public interface IIntentMatchRule {

        /**
         * Give a match intent with a {@link UriRequest}.
         * @param request {@link UriRequest}
         * @return Intent if have a match.
         */
        Intent match(UriRequest request);
    }

    private static IIntentMatchRule intentMatchRule = null;


    public static void setIntentMatchRule(IIntentMatchRule rule) {
        intentMatchRule = rule;
    }

    /**
     * Creates PathIntentMatchRule on first use or after setIntentMatchRule(null), so a custom rule
     * must be set before matching to take effect.
     */
    public static Intent match(UriRequest request) {
        if (null == intentMatchRule) {
            intentMatchRule = new PathIntentMatchRule();
        }
        return intentMatchRule.match(request);
    }
}
