/*
 * Checks the SDK's building blocks in isolation, without running a transaction. These are URI
 * parameters and typed request fields, the two match rules that turn a request into an intent, and
 * GsonUtil's JSON conversions. The tests also cover byte arrays kept in shared preferences and the
 * AIDL stub and proxy of the interrupt service.
 */
package com.pax.vendlinksdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.gson.JsonParseException;
import com.pax.vendlinksdk.communication.InterruptPayService;
import com.pax.vendlinksdk.constant.IntentKeys;
import com.pax.vendlinksdk.core.impl.PathIntentMatchRule;
import com.pax.vendlinksdk.core.impl.UriIntentMatchRule;
import com.pax.vendlinksdk.request.UriRequest;
import com.pax.vendlinksdk.response.DefaultTransResponse;
import com.pax.vendlinksdk.response.SaleResponse;
import com.pax.vendlinksdk.utils.GsonUtil;
import com.pax.vendlinksdk.utils.SharePrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RulesTest extends SdkTestBase {

    @Test
    public void parametersAndFieldsKeepWhatTheRequestHas() {
        UriRequest request = new UriRequest(Uri.parse("pax://x/y?a=1"), app);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "2");
        params.put("b", "3");
        params.put("", "4");
        request.addParameter(params);
        // addParameter keeps a parameter already in the URI, so a stays 1, appends new ones such
        // as b=3, and skips the empty key.
        assertEquals("pax://x/y?a=1&b=3", request.getmUri().toString());

        // Putting null leaves the earlier value in place; a String field read as an int gives the
        // default 5, and read as a Bundle gives null.
        request.putField("k", "text").putField("k", null);
        assertEquals("text", request.getStringField("k"));
        assertEquals(5, request.getIntField("k", 5));
        assertNull(request.getField(Bundle.class, "k"));
    }

    @Test
    public void matchRulesBuildTheIntentFromTheUriAndFields() {
        UriRequest request = new UriRequest(Uri.parse(SALE_URI), app)
                .putField(IntentKeys.ACTION_KEY, new String[]{"custom.ACTION"})
                .putField(IntentKeys.CATEGORY_KEY, new String[]{"extra"});
        // The path rule takes its action from ACTION_KEY. It adds CATEGORY_KEY's categories,
        // DEFAULT and BROWSABLE, and the URI's path segments application_7 and vendlinkPaymentApp
        // as categories.
        Intent path = new PathIntentMatchRule().match(request);
        assertEquals("custom.ACTION", path.getAction());
        assertTrue(path.getCategories().containsAll(Arrays.asList("extra", "application_7", "vendlinkPaymentApp",
                Intent.CATEGORY_DEFAULT, Intent.CATEGORY_BROWSABLE)));

        // The URI rule uses ACTION_VIEW here despite ACTION_KEY. It keeps CATEGORY_KEY's
        // categories but not the path ones, and sets the URI as data.
        Intent uri = new UriIntentMatchRule().match(request);
        assertEquals(Intent.ACTION_VIEW, uri.getAction());
        assertTrue(uri.hasCategory("extra"));
        assertFalse(uri.hasCategory("vendlinkPaymentApp"));
        assertEquals(SALE_URI, uri.getDataString());
    }

    @Test
    public void gsonUtilConversions() {
        // Malformed JSON gives null from jsonToBean but a JsonParseException from jsonToList, and
        // an empty string gives an empty list.
        assertNull(GsonUtil.jsonToBean("{bad", SaleResponse.class));
        List<SaleResponse> list = GsonUtil.jsonToList("[{\"transId\":\"A\"},{\"transId\":\"B\"}]", SaleResponse.class);
        assertEquals("B", list.get(1).getTransId());
        assertTrue(GsonUtil.jsonToList("", SaleResponse.class).isEmpty());
        assertThrows(JsonParseException.class, () -> GsonUtil.jsonToList("[{", SaleResponse.class));
        // Null fields are written out as null rather than left out.
        assertEquals("{\"code\":\"00\",\"msg\":null}", GsonUtil.beanToJson(new DefaultTransResponse("00", null)));
    }

    @Test
    public void byteArraysSurviveThePreferences() {
        SharePrefHelper prefs = SharePrefHelper.getInstance(app);
        byte[] bytes = new byte[100];
        for (int i = 0; i < bytes.length; i++) {
            // i * 7 wraps on the cast: i = 40 gives 280, stored as 24, and i = 20 gives 140,
            // stored as -116, so high and negative byte values are covered.
            bytes[i] = (byte) (i * 7);
        }
        prefs.putByteArr("bytes", bytes);
        assertArrayEquals(bytes, prefs.getByteArr("bytes"));
        prefs.remove("bytes");
        // A missing key reads back as an empty array, not null.
        assertArrayEquals(new byte[0], prefs.getByteArr("bytes"));
    }

    @Test
    public void aidlCallsCrossAProxyToTheService() throws Exception {
        InterruptPayService service = Robolectric.buildService(InterruptPayService.class).create().get();
        final IBinder stub = service.onBind(new Intent("com.android.AidlService"));
        // No local interface, as for a binder of another process: calls go through parcels.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        // The binder has no local interface attached, so asInterface returns a proxy that wraps
        // remote. Its calls are marshalled into parcels and unmarshalled by the stub.
        InterruptAidlInterface proxy = InterruptAidlInterface.Stub.asInterface(remote);
        assertSame(remote, proxy.asBinder());
        proxy.basicTypes(1, 2L, true, 3f, 4d, "s");
        // With no local broadcast the service returns true and broadcasts an intent carrying the
        // extra under "data"; the test checks the last recorded broadcast.
        assertTrue(proxy.interruptPayRequest(null, "payload"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("payload", sent.get(sent.size() - 1).getStringExtra("data"));
    }
}
