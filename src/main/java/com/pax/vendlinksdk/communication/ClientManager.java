/*
 * Connects a client app to the payment service of the package name stored in shared preferences,
 * using Android Messengers in both directions. bind() starts the connection. Once the connection
 * is up, the connection callback sends a MSG_COMMUNICATION message carrying this object's reply
 * Messenger, so the service knows where to send results. Replies tagged MSG_PAY_SUCCESS, MSG_END
 * or MSG_INTERRUPT_RESULT arrive on ReplyHandler. They are passed, with their "response" string
 * and message code, to the ResponseListener, which must be set before any reply arrives. The bound
 * flag is shared by bind, unbind, sendInterrupt and the connection callback.
 */
package com.pax.vendlinksdk.communication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pax.vendlinksdk.constant.SdkConstant;
import com.pax.vendlinksdk.core.interfaces.Debugger;
import com.pax.vendlinksdk.utils.SharePrefHelper;

/**
 * Binds to the payment service of the configured package and exchanges
 * payment messages with it through a Messenger.
 */
public final class ClientManager {
    private Context context;

    private Messenger serviceMessenger = null;
    /**
     * Wraps ReplyHandler and is handed to the service as replyTo, so replies sent by the service
     * are delivered to this process.
     */
    private Messenger clientMessenger;
    private boolean bound;
    private ResponseListener responseListener;
    private ClientConnectionListener callback;

    public ClientManager(Context context) {
        this.clientMessenger = new Messenger(new ReplyHandler());
        this.context = context;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        public final void onServiceConnected(ComponentName name, IBinder binder) {
            bound = true;
            Debugger.d("ClientManager client bind service successful");

            serviceMessenger = new Messenger(binder);
            // The first message registers the reply Messenger with the service; without it the
            // service has no target to forward results to.
            Message msg = Message.obtain(null, InterruptPayService.MSG_COMMUNICATION);
            msg.replyTo = clientMessenger;
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                Debugger.e(e);
            }

        }

        public final void onServiceDisconnected(ComponentName name) {
        }

        private void clearConnection() {
            serviceMessenger = null;
            bound = false;
        }
    };

    /**
     * Packs the request string under the key "interruptData" in a Bundle placed in msg.obj and
     * sends it as MSG_INTERRUPT. Returns false when not bound or when the send throws
     * RemoteException, and true once the message is handed off.
     */
    private boolean sendInterrupt(String requestData) {
        if (!bound) {
            Debugger.e("service didn't bind");
            return false;
        }
        Debugger.d("ClientManager interrupt sent MSG_INTERRUPT");
        Message msg = Message.obtain(null, InterruptPayService.MSG_INTERRUPT);
        Bundle bundle = new Bundle();
        bundle.putString("interruptData", requestData);
        msg.obj = bundle;
        try {
            serviceMessenger.send(msg);
            return true;
        } catch (RemoteException e) {
            Debugger.e(e);
            return false;
        }
    }

    private final class ReplyHandler extends Handler {

        /**
         * Only the three result codes carry a Bundle with a "response" string; any other code is
         * ignored. For example, a MSG_END reply (code 2) calls onResponse(response, 2).
         */
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case InterruptPayService.MSG_PAY_SUCCESS:
                case InterruptPayService.MSG_END:
                case InterruptPayService.MSG_INTERRUPT_RESULT:
                    Bundle data = (Bundle) message.obj;
                    Debugger.d("ClientManager handleMessage receiver data from service" + message.what);
                    responseListener.onResponse(data.getString("response"), message.what);
                    break;
                default:
                    break;
            }
        }
    }

    public final void bind() {
        if (context == null) {
            return;
        }
        try {
            // The target package comes from shared preferences, with an empty default. The action
            // matters because InterruptPayService.onBind returns the Messenger binder for any
            // action other than com.android.AidlService.
            String packageName = SharePrefHelper.getInstance(context).getString(SdkConstant.SP_PACKAGE_NAME, "");
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.setAction("com.android.TranService");
            // bound records whether the bind request was accepted. Exceptions thrown by the lookup
            // or bind are logged and leave bound unchanged.
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Debugger.e(e);
        }


    }

    public final void unbind() {
        if (context == null) {
            return;
        }
        // unbindService is only called after a bind was recorded, since unbinding a connection
        // that was never registered throws.
        if (bound) {
            Debugger.d("ClientManager unbindService");
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    public final void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    private void setCallback(ClientConnectionListener callback) {
        this.callback = callback;
    }

    private static ClientConnectionListener getCallback(ClientManager manager) {
        return manager.callback;
    }

    /**
     * Receives the "response" string and the message code (1, 2 or 4) of each result forwarded by
     * the service.
     */
    public interface ResponseListener {
        void onResponse(String data, int msgType);
    }

    public interface ClientConnectionListener {
        void onServiceConnected();
    }
}
