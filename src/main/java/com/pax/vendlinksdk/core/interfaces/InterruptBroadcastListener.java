package com.pax.vendlinksdk.core.interfaces;

/**
 * Listener of {@link com.pax.vendlinksdk.communication.InterruptPayBroadcast}.<br/>
 * When use {@link PspManager}'s register method, this listener can
 * get whether received interrupt broadcast or not
 */
public interface InterruptBroadcastListener {
	
	/**
     * Receive interrupt broadcast.
     */
	void onReceive();
	
}
