/*
 * Relays payment messages between Messenger clients and turns interrupt requests into broadcasts.
 * Binding with action com.android.AidlService yields an AIDL stub whose interruptPayRequest sends
 * the interrupt broadcast; any other action yields the Messenger of PaymentHandler. On that
 * Messenger, MSG_COMMUNICATION records msg.replyTo as the client. Result messages (pay success,
 * end, interrupt result) are copied to that client, and MSG_INTERRUPT becomes a global broadcast
 * carrying the request under the extra "data". A client must register with MSG_COMMUNICATION
 * before results are sent, since forwarding reads the stored client.
 */
package com.pax.vendlinksdk.communication;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.pax.vendlinksdk.InterruptAidlInterface;
import com.pax.vendlinksdk.core.interfaces.Debugger;

/**
 * server
 */
public class InterruptPayService extends Service {

    private Messenger client;
    private Messenger server;
    private static final String TAG = "InterruptPayService:";
    /**
     * Message codes shared by ClientManager, ServerManager and PaymentHandler; all sides switch on
     * these values.
     */
    public static final int MSG_COMMUNICATION = 0;
    public static final int MSG_PAY_SUCCESS = 1;
    public static final int MSG_END = 2;
    public static final int MSG_INTERRUPT = 3;
    public static final int MSG_INTERRUPT_RESULT = 4;
    private ServiceBinder mServiceBinder;

    public InterruptPayService() {
        // Created once per service instance, so every binding that takes the Messenger path shares
        // this one handler and its stored client.
        server = new Messenger(new PaymentHandler());
        mServiceBinder = new ServiceBinder();
    }

    private class PaymentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Debugger.d(String.format("PaymentService:%s", InterruptPayService.this.toString()));
            if (client != null) {
                Debugger.d(String.format("client = %s", client.toString()));
            }
            if (server != null) {
                Debugger.d(String.format("server = %s", server.toString()));
            }
            switch (msg.what) {
                case MSG_COMMUNICATION:
                    Debugger.d("server handle MSG_COMMUNICATION");
                    // Only the latest registering client is kept; a new MSG_COMMUNICATION replaces
                    // the previous one.
                    client = msg.replyTo;
                    break;
                case MSG_END:
                case MSG_PAY_SUCCESS:
                case MSG_INTERRUPT_RESULT:
                    Debugger.d(String.format("server handle MSG_PAY_SUCCESS == %s,MSG_END == %s,result = %s", MSG_PAY_SUCCESS, MSG_END, msg.what));
                    try {
                        // Message.obtain(msg) copies what, obj and the other fields into a new
                        // message, because the incoming one is recycled once handleMessage
                        // returns.
                        client.send(Message.obtain(msg));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_INTERRUPT:
                    // The request string arrives under "interruptData", as
                    // ClientManager.sendInterrupt packs it, and is rebroadcast under "data".
                    Bundle requestData = (Bundle) msg.obj;
                    String data = requestData.getString("interruptData");
                    Debugger.d(" interruptPayRequest: #" + msg + " data:" + data);
                    Intent intent = new Intent("android.intent.action.paymentinterrupt");
                    intent.putExtra("data", data);
                    Debugger.d(" InterruptPayService sendBroadcast");
                    sendBroadcast(intent);
                    break;
                default:
                    break;
            }

        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Debugger.d(TAG + "onBind: " + intent.getAction());
        // Dispatches on the intent action. For example, InterruptManager's bind receives
        // mServiceBinder, while ClientManager and ServerManager receive the Messenger binder.
        if ("com.android.AidlService".equals(intent.getAction())) {
            Debugger.d("InterruptPayService return mServiceBinder");
            return mServiceBinder;
        }
        Debugger.d("InterruptPayService return server");
        return server.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Debugger.d(TAG + "onCreate: ");
        if (mServiceBinder == null) {
            mServiceBinder = new ServiceBinder();
        }
    }

    class ServiceBinder extends InterruptAidlInterface.Stub {

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
        }

        @Override
        public boolean interruptPayRequest(String localBroadCast, String data) {
            Debugger.d(TAG + " interruptPayRequest#" + localBroadCast + " data:" + data);
            Intent intent = new Intent("android.intent.action.paymentinterrupt");
            intent.putExtra("data", data);
            Debugger.d(TAG + "interruptPayRequest sendBroadCast");

            if (localBroadCast != null && localBroadCast.contains("localBroadcast")) {
                Debugger.d("InterruptPayService sent localbroadCast broadcast");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            } else {
                Debugger.d("InterruptPayService sent global broadcast");
                sendBroadcast(intent);
            }
            return true;
        }
    }
}
