package com.pax.vendlinksdk.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.pax.vendlinksdk.constant.IntentKeys;
import com.pax.vendlinksdk.constant.SdkConstant;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * relation with which PSP by pspId,and can get transaction
 * result by Uri.
 * <table border="1">
 *     <th>KEYS:</th>
 *     <tr><td>taskType<td>the task which will start.
 *     <td>{@link SaleRequest},{@link RefundRequest}and so on.<tr/>
 *     <tr><td>pspId<td> PSP used to route the request.
 *     <td>{@link #setPspId(String)}.<tr/>
 *     <tr><td>amount</td><td>the amount how much you want to
 *     pay.<td>the amount field must be set by start the {@link SaleRequest}.<tr/>
 *     <tr><td>paymentMethod</td><td>the paymentMethod how to pay
 *     money?<td>it can be null.<tr/>
 * </table>
 *
 */
public class DefaultTransRequest extends DefaultUriRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskType;
    private String pspId;

    DefaultTransRequest() {}

    DefaultTransRequest(Context mContext) {
        this(null, mContext);
    }

    /**
     * Field initialisers run before the constructor body, so the map already exists when the
     * constructor writes to it.
     */
    private Map<String, String> matchRules = new HashMap<>();

    private DefaultTransRequest(Uri uri, Context context) {
        super(uri, context);
        putField(SdkConstant.FIELD_INTENT_FOR_RESULT, true);
        // The empty value keeps the application segment out of the URI until setPspId() is called.
        matchRules.put("application", "");

    }

    public DefaultTransRequest setPspId(String pspId) {
        this.pspId = pspId;
        matchRules.put("application", pspId);
        return  this;
    }

    DefaultTransRequest setTaskType(String taskType) {
        this.taskType = taskType;
        // The tag is global and written at construction, not at start(). InterruptRequest
        // therefore sees the most recently created request.
        IntentKeys.lastRequestTag = taskType;
        return this;
    }

    public String getPspId() {
        return pspId;
    }

    public String getTaskType() {
        return taskType;
    }

    @Override
    public void start() {
        // The URI and the serialized request extra must be set before the parent start() uses
        // them.
        build();
        super.start();
    }

    private void build() {
        StringBuilder sb = new StringBuilder("pax://unified_api");
        for (Map.Entry<String, String> entry : matchRules.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            if (!TextUtils.isEmpty(value)) {
                sb.append("/").append(key).append("_").append(value);
            }
        }
        sb.append("/").append("vendlinkPaymentApp");
        setmUri(Uri.parse(sb.toString()));
        // The whole request is passed as a Serializable extra, so every field must stay
        // serializable.
        putExtra(SdkConstant.FIELD_SERIALIZABLE_TRANSACTION_REQUEST, this);
    }
}
