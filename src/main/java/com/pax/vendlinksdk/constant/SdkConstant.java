/*
 * Plain string and int constants passed between the SDK and payment apps: intent field keys,
 * payment method names, result labels, the response extra key, and the error codes that the router
 * and response handler report through listeners.
 */
package com.pax.vendlinksdk.constant;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SdkConstant {
    /**
     * UriRouter reads this field as a Boolean that defaults to false and passes it to
     * ResultLauncher as its for-result flag.
     */
    public static final String FIELD_INTENT_FOR_RESULT = "com.pax.unifiedApi_intent_for_result";
    public static final String FIELD_SERIALIZABLE_TRANSACTION_REQUEST = "com.pax.unifiedApi_intent_serializable_transaction_request";
    public static final String SP_PACKAGE_NAME = "com.pax.vendlinkSdk_SP_packageName";

    /**
     * PAYMENT_METHOD
     */
    public static final String PAYMENT_METHOD_BANKCARD = "bankCard";
    public static final String PAYMENT_METHOD_QRCODE = "qrCode";
    public static final String PAYMENT_METHOD_MOBILEPAY = "mobilePay";

    /**
     * RESPONSE_RESULT
     */
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAILURE = "failure";
    /**
     * Because the StringDef is open, values other than the two listed are still accepted, and
     * source retention means the annotation is gone at runtime.
     */
    @StringDef(value = {RESULT_SUCCESS, RESULT_FAILURE}, open = true)
    @Retention(RetentionPolicy.SOURCE) public @interface ResponseResult {
    }

    /**
     * JsonResponseHandler reads the JSON payload from this intent extra.
     */
    public static final String RESPONSE_DATA = "com.pax.unified.response.data";

    /**
     * ERROR_CODE
     */

    public static final String ERROR_CODE_NO_MATCH_URI = "A0001";
    public static final String ERROR_CODE_USER_CANCEL = "A0002";
    public static final String ERROR_CODE_NO_INTENT_DATA = "A0003";
    public static final String ERROR_CODE_RESPONSE_DATA_CONVERT_ERROR = "A0004";
    public static final String ERROR_CODE_NO_CORE_DATA = "A0005";
    public static final String ERROR_CODE_RESPONSE_INTERRUPT_PAYMENT_ERROR = "A0006";
    public static final String ERROR_CODE_REQUEST_INTERRUPT_ERROR = "A0007";
    public static final String ERROR_CODE_TIMEOUT_ERROR = "A0008";

    /**
     * UriRouter checks for this result code before checking RESULT_OK, so -2 becomes A0007 instead
     * of a user cancel.
     */
    public static final int RESULT_INTERRUPTED = -2;
    public static final String PSP_EXIT = "PSP_EXIT";
}
