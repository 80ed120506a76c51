/*
 * Binds explicitly to InterruptPayService inside the same app and sends payment outcomes to it as
 * Messenger messages, which the service forwards to its registered client. Each sender wraps its
 * string in a Bundle under "response" in msg.obj and differs only in the message code:
 * MSG_PAY_SUCCESS, MSG_INTERRUPT_RESULT or MSG_END. While unbound the senders only log, so callers
 * should wait for ServerConnectionListener.onServiceConnected after bind(). A disconnect drops the
 * Messenger and resets the bound flag.
 */
package com.pax.vendlinksdk.communication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pax.vendlinksdk.core.interfaces.Debugger;

/**
 * Binds to the local InterruptPayService and sends payment results to it
 * through a Messenger.
 */
public final class ServerManager {
    private Messenger messenger = null;
    private boolean bound;   // 指示服务是否已绑定
    private ServerConnectionListener listener;
    private Context context;

    public ServerManager(Context context) {
        this.context = context;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            Debugger.d("server bind service successful");
            messenger = new Messenger(service);
            // bound becomes true only here, not from the return value of bindService, so the
            // senders wait for the live connection.
            bound = true;
            if (listener != null) {
                listener.onServiceConnected();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            clearConnection();
        }

        private void clearConnection() {
            messenger = null;
            bound = false;
        }

    };

    /**
     * Sends code 1 (MSG_PAY_SUCCESS). A RemoteException is logged and that message is not resent.
     */
    public final void sendResponse(String response) {
        if (!bound) {
            Debugger.e("service didn't bind");
            return;
        }

        Message message = Message.obtain(null, InterruptPayService.MSG_PAY_SUCCESS);
        Bundle data = new Bundle();
        data.putString("response", response);
        message.obj = data;

        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Debugger.e(e);
        }
    }

    /**
     * Sends MSG_INTERRUPT_RESULT (code 4) with an empty response string, which reaches the
     * client's listener as-is.
     */
    public final void sendEmptyInterruptResult() {
        sendInterruptResult("");
    }

    private void sendInterruptResult(String response) {
        if (!bound) {
            Debugger.e("service didn't bind");
            return;
        }

        Message message = Message.obtain(null, InterruptPayService.MSG_INTERRUPT_RESULT);
        Bundle data = new Bundle();
        data.putString("response", response);
        message.obj = data;

        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Debugger.e(e);
        }
    }

    /**
     * Sends code 2 (MSG_END) with the given response, using the same Bundle layout as
     * sendResponse.
     */
    public final void sendEnd(String response) {
        if (!bound) {
            Debugger.e("service didn't bind");
            return;
        }

        Message message = Message.obtain(null, InterruptPayService.MSG_END);
        Bundle data = new Bundle();
        data.putString("response", response);
        message.obj = data;

        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Debugger.e(e);
        }
    }

    public final void bind() {
        if (context == null) {
            return;
        }
        // An explicit component intent needs no package lookup or action. Because the action is
        // null, onBind returns the Messenger binder.
        Intent intent = new Intent(context, InterruptPayService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void unbind() {
        if (context == null) {
            return;
        }
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    public final void setListener(ServerConnectionListener listener) {
        this.listener = listener;
    }

    public interface ServerConnectionListener {
        void onServiceConnected();
    }
}
