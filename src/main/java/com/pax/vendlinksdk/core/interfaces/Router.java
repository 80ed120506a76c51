package com.pax.vendlinksdk.core.interfaces;

import com.pax.vendlinksdk.core.impl.UriRouter;
import com.pax.vendlinksdk.request.UriRequest;

/**
 * A static singleton object response for start a request.
 *
 */
public class Router {

    /**
     * Interface response for start a request.
     */
    public interface IRouter {

        /**
         * Give a {@link UriRequest}，and start the request.
         * @param request
         */
        void start(UriRequest request);

        void cancel();
    }

    private static IRouter router = null;

    public static void setRouter(IRouter router) {
        Router.router = router;
    }

    /**
     * A UriRouter is created on the first start(), so a router set later replaces it for
     * subsequent calls.
     */
    public static void start(UriRequest request) {
        if(null == router) {
            router = new UriRouter();
        }
        router.start(request);
    }

    /**
     * Before any start() or setRouter(), no router exists and this only logs.
     */
    public static void cancel(UriRequest request) {
        if(null == router) {
            Debugger.d("router == null,can't cancel");
            return;
        }
        router.cancel();
    }


}
