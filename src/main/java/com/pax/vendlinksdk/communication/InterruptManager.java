/*
 * Binds to an AIDL interface exported by the package name stored in shared preferences and
 * forwards interrupt-payment requests through it. bind() must complete, which the optional
 * InterruptServiceListener signals, before interruptPay can reach the service. Until then, or
 * after unbind, interruptPay returns false. In InterruptPayService the request becomes a
 * broadcast, sent locally or globally depending on the localBroadCast argument.
 */
package com.pax.vendlinksdk.communication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.pax.vendlinksdk.InterruptAidlInterface;
import com.pax.vendlinksdk.constant.SdkConstant;
import com.pax.vendlinksdk.core.interfaces.Debugger;
import com.pax.vendlinksdk.utils.SharePrefHelper;

/**
 * this class is used for binding InterruptPayService that provide the function of interrupt pay
 */
public final class InterruptManager {
    private boolean bound;
    private InterruptAidlInterface interruptService;
    private InterruptServiceListener listener;
    private Context context;

    public InterruptManager(Context context) {
        this.context = context;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        public final void onServiceConnected(ComponentName name, IBinder binder) {
            Debugger.d("InterruptManager binder service succeed");
            // asInterface turns the binder into a proxy for InterruptAidlInterface. The listener
            // is told only after the proxy is stored and bound is set, so it may call interruptPay
            // at once.
            interruptService = InterruptAidlInterface.Stub.asInterface(binder);
            bound = true;
            if (listener != null) {
                listener.onServiceConnected();
            }
        }

        public final void onServiceDisconnected(ComponentName name) {
        }

        private void clearConnection() {
            interruptService = null;
            bound = false;
        }
    };

    public final void bind() {
        if (context == null) {
            return;
        }
        try {
            String packageName = SharePrefHelper.getInstance(context).getString(SdkConstant.SP_PACKAGE_NAME, "");
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.setAction("com.android.AidlService");
            // The action com.android.AidlService makes InterruptPayService.onBind return its AIDL
            // stub instead of the Messenger binder.
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Debugger.e(e);
        }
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

    /**
     * Returns the service's answer, or false when not bound or when the remote call throws
     * RemoteException. Both strings pass through unchanged.
     */
    public final boolean interruptPay(String localBroadCast, String data) {
        boolean result = false;
        if (!bound) {
            Debugger.e("InterruptManager service didn't bind");
            return false;
        }
        try {
            result = interruptService.interruptPayRequest(localBroadCast, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void setListener(InterruptServiceListener listener) {
        this.listener = listener;
    }

    public interface InterruptServiceListener {
        void onServiceConnected();
    }
}
