/*
 * Turns a payment app's result intent into a typed object by reading its JSON payload and
 * converting it according to the requested Type. Conversion failures and unsupported types are
 * thrown as DefaultException carrying an SDK error code, which UriRouter forwards to the listener.
 */
package com.pax.vendlinksdk.core.impl;

import static com.pax.vendlinksdk.constant.SdkConstant.ERROR_CODE_NO_CORE_DATA;
import static com.pax.vendlinksdk.constant.SdkConstant.ERROR_CODE_RESPONSE_DATA_CONVERT_ERROR;
import static com.pax.vendlinksdk.constant.SdkConstant.RESPONSE_DATA;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.pax.vendlinksdk.core.interfaces.Debugger;
import com.pax.vendlinksdk.core.interfaces.ResponseHandler;
import com.pax.vendlinksdk.exception.DefaultException;
import com.pax.vendlinksdk.utils.GsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class JsonResponseHandler implements ResponseHandler.IResponseHandler{

    @Override
    @NonNull
    public final <T>T onActivityResult(Type type, Intent intent) throws DefaultException {
        // The JSON string comes from the RESPONSE_DATA extra; if it is missing, a null string is
        // passed to the converters.
        String responseData = intent.getStringExtra(RESPONSE_DATA);
        Debugger.d("JsonResponseHandler responseData = %s",responseData);
        
        // A plain class such as a result entity goes through json2Entity; a parameterized type
        // such as a list of entities goes through json2EntityList.
        if (type instanceof Class) {
            T resultEntity = GsonUtil.json2Entity(responseData, type);
            // A null conversion result is reported as A0004 rather than returned, which keeps the
            // NonNull contract.
            if (resultEntity == null) {
                throw new DefaultException(ERROR_CODE_RESPONSE_DATA_CONVERT_ERROR, "Response Data Convert Error");
            }
            return resultEntity;

        } else if (type instanceof ParameterizedType) {
            T resultEntity = (T)GsonUtil.json2EntityList(responseData, type);
            if (resultEntity == null) {
                throw new DefaultException(ERROR_CODE_RESPONSE_DATA_CONVERT_ERROR, "Response Data Convert Error");
            }
            return resultEntity;

        } else {
            // Any other Type kind, such as a type variable or wildcard, is rejected with A0005.
            throw new DefaultException(ERROR_CODE_NO_CORE_DATA, "UnKnow Response Type");
        }

    }
}
