/*
 * Shared intent bundle keys that the match rules read actions, categories and extras from, plus
 * two mutable static fields.
 */
package com.pax.vendlinksdk.constant;

public final class IntentKeys {

    public static String lastRequestTag;
    public static int pendingCode;

    public static final String EXTRA_KEY = "com.pax.unifiedApi_intent_extra";
    public static final String ACTION_KEY = "com.pax.unifiedApi_intent_action";
    public static final String CATEGORY_KEY = "com.pax.unifiedApi_intent_category";
}
