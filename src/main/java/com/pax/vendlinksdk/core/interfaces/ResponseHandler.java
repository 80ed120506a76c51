package com.pax.vendlinksdk.core.interfaces;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.pax.vendlinksdk.core.impl.JsonResponseHandler;
import com.pax.vendlinksdk.exception.DefaultException;

import java.lang.reflect.Type;

/**
 * A static singleton Object response for parse response json string.
 * to Object,which you can get the exact fields.
 *
 */
public class ResponseHandler {

    /**
     * Interface response for parse the json.
     */
    public interface IResponseHandler {

        /**
         * Give a exact type,and change a json String to the type Object.
         * @param type the type.
         * @param intent the Intent for get the json string.
         * @param <T> the type.
         * @return the instance of the type object.
         * @throws DefaultException
         */
        @NonNull
        <T> T onActivityResult(Type type, Intent intent) throws DefaultException;
    }

    /**
     * Created lazily as JsonResponseHandler on first use; setResponseHandler(null) makes the next
     * call fall back to that default.
     */
    private static IResponseHandler responseHandler = null;


    public static void setResponseHandler(IResponseHandler handler) {
        responseHandler = handler;
    }

    /**
     * T is inferred from the call site, so the caller must pass a Type matching the variable it
     * assigns to.
     */
    public static <T> T handleResponse(Type type, Intent intent) throws DefaultException {
        if(null == responseHandler) {
            responseHandler = new JsonResponseHandler();
        }
        return responseHandler.onActivityResult(type, intent);
    }
}
