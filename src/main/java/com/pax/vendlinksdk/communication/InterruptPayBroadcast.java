/*
 * Listens for the payment-interrupt broadcast action and calls an InterruptBroadcastListener when
 * it arrives. Set the listener and the local-broadcast marker with the chained setters before
 * start(). start() registers the receiver either with LocalBroadcastManager or with the context.
 * unregisterBroadcastReceiver applies the same marker test, so the receiver is removed from the
 * registry it was added to.
 */
package com.pax.vendlinksdk.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.pax.vendlinksdk.core.interfaces.Debugger;
import com.pax.vendlinksdk.core.interfaces.InterruptBroadcastListener;

public class InterruptPayBroadcast {

    private Context context;
    private String mLocalBroadcast;
    private InterruptBroadcastListener mInterruptBroadcastListener;

    public InterruptPayBroadcast(Context context) {
        this.context = context;
    }

    public InterruptPayBroadcast setInterruptBroadcastListener(InterruptBroadcastListener listener) {
        this.mInterruptBroadcastListener = listener;
        return this;
    }

    public InterruptPayBroadcast setLocalBroadCast(String localBroadCast) {
        this.mLocalBroadcast = localBroadCast;
        return this;
    }


    public void start() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.paymentinterrupt");
        // A marker containing "localBroadcast" selects the in-process LocalBroadcastManager,
        // matching InterruptPayService, which sends locally under the same test. Any other value,
        // including null, registers globally.
        if (mLocalBroadcast != null && mLocalBroadcast.contains("localBroadcast")) {
            LocalBroadcastManager.getInstance(context).registerReceiver(mInterruptPaymentReceiver, intentFilter);
            Debugger.d("InterruptPayBroadcast register localBroadcast");
            return;
        }
        context.registerReceiver(mInterruptPaymentReceiver, intentFilter);
        Debugger.d("InterruptPayBroadcast register global broadcast");
    }

    private BroadcastReceiver mInterruptPaymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener must be set before a broadcast arrives, since it is called without a
            // null check.
            if ("android.intent.action.paymentinterrupt".equals(intent.getAction())) {
                Debugger.d("----InterruptPayBroadcast # receive interrupt payment broadcast-----");
                mInterruptBroadcastListener.onReceive();
            }

        }
    };

    public void unregisterBroadcastReceiver() {
        // Clearing the marker after a local unregister means that any later start on this object
        // registers globally unless the marker is set again.
        if (mLocalBroadcast != null && mLocalBroadcast.contains("localBroadcast")) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mInterruptPaymentReceiver);
            mLocalBroadcast = null;
        } else {
            context.unregisterReceiver(mInterruptPaymentReceiver);
        }
    }


}
