package com.pax.vendlinksdk.core.interfaces;

import android.content.Context;

import com.pax.vendlinksdk.communication.InterruptPayBroadcast;
import com.pax.vendlinksdk.communication.ServerManager;

/**
 * Manager for start some interactive services.
 *
 */
public class PspManager {

    private static PspManager instance = null;
    private final Context context;

    public PspManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's application context is cached; contexts passed on later calls are
     * ignored. The public constructor bypasses this cache.
     */
    public static PspManager getInstance(Context context) {
        if (instance == null) {
            instance = new PspManager(context);
        }
        return instance;
    }

    /**
     * Register a receiver for the interrupt broadcast; it unregisters itself after the first one.
     * @param listener {@link InterruptBroadcastListener}
     */
    public void register(final InterruptBroadcastListener listener) {
        Debugger.d("---PaymentActivity # register ----");
        // A new receiver is created on every call, so each register() adds its own receiver.
        final InterruptPayBroadcast interruptPayBroadcast = new InterruptPayBroadcast(context);
        interruptPayBroadcast.setInterruptBroadcastListener(new InterruptBroadcastListener() {
            @Override
            public void onReceive() {
                Debugger.d("---PaymentActivity # onReceive() callback----");
                // The caller's listener runs before the receiver unregisters itself, so only the
                // first interrupt broadcast reaches it.
                listener.onReceive();
                interruptPayBroadcast.unregisterBroadcastReceiver();
            }
        });
        interruptPayBroadcast.start();
    }


    /**
     * Send the payment response json to the unified service.
     * @param response response json String.
     */
    public void paySuccess(final String response) {
        // A fresh ServerManager is bound per call. The listener is set before bind() so the
        // response is sent only once the service is connected.
        final ServerManager serverManager = new ServerManager(context);
        serverManager.setListener(new ServerManager.ServerConnectionListener() {
            @Override
            public void onServiceConnected() {
                serverManager.sendResponse(response);
                serverManager.unbind();
            }
        });
        serverManager.bind();
    }


    /**
     * Interrupt payment services interact with interrupt payment actions.<br/>
     * This method doesn't have any parameters.
     */
    public void payInterrupted(){
        // Delegates with an empty string; the data argument is not sent either way.
        payInterrupted("");
    }


    /**
     * Interrupt payment services interact with interrupt payment actions.<br/>
     * @param data currently not sent.
     */
    public void payInterrupted(String data){
        final ServerManager serverManager = new ServerManager(context);
        serverManager.setListener(new ServerManager.ServerConnectionListener() {
            @Override
            public void onServiceConnected() {
                serverManager.sendEmptyInterruptResult();
                serverManager.unbind();
            }
        });
        serverManager.bind();
    }

    /**
     * Send the end-of-payment response json to the unified service.
     * @param response response json String.
     */
    public void payEnd(final String response) {
        final ServerManager serverManager = new ServerManager(context);
        serverManager.setListener(new ServerManager.ServerConnectionListener() {
            @Override
            public void onServiceConnected() {
                serverManager.sendEnd(response);
                serverManager.unbind();
            }
        });
        serverManager.bind();
    }
}
