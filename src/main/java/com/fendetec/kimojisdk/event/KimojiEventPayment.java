/*
 * Takes payment outcomes through the KimojiEventBase methods on the shared instance and passes
 * each one to every PaymentEventListener in a static list. Listeners join and leave that list
 * through addEventListener and removeEventListener. Complete and error results reach every
 * listener; cancel reaches none.
 */
package com.fendetec.kimojisdk.event;

import com.fendetec.kimojisdk.osapi.KimojiMessage;
import com.fendetec.kimojisdk.osapi.message.KimojiPaymentMessageData;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Map;

public class KimojiEventPayment extends KimojiEventBase<KimojiPaymentMessageData> {


	public interface PaymentEventListener extends EventListener {
		public void onCompletePayment(KimojiMessage<KimojiPaymentMessageData> response);

		public void onErrorPayment(Exception cause);
	}


	//////////////////////////////////////////////////

	private static ArrayList<PaymentEventListener> sListeners = new ArrayList<PaymentEventListener>();

	public static KimojiEventPayment instance = new KimojiEventPayment();
	/**
	 * Cleared by onComplete and onError; no code shown reads it.
	 */
	private boolean triggerCancelOnDestroy = true;

	public KimojiEventPayment() {
	}

	/**
	 * Returns the live list, so any change made through it changes which listeners later results
	 * reach.
	 */
	public static ArrayList<PaymentEventListener> getEventListeners() {
		return sListeners;
	}


	public static KimojiEventBase getInstance() {
		return instance;
	}

	/**
	 * Duplicates are kept: a listener added twice is called twice, and one remove call takes out
	 * only the first copy.
	 */
	public static void addEventListener(PaymentEventListener listener) {
		sListeners.add(listener);
	}

	public static void removeEventListener(PaymentEventListener listener) {
		sListeners.remove(listener);
	}


	//////////////////////////////////////////////////////////////


	@Override
	public void onComplete(KimojiMessage<KimojiPaymentMessageData> kimojiMessage) {

		triggerCancelOnDestroy = false;

		// Loops over a copy, so a listener can remove itself inside its callback without a
		// ConcurrentModificationException.
		for (final PaymentEventListener listener : new ArrayList<>(sListeners)) {
			listener.onCompletePayment(kimojiMessage);
		}
	}


	@Override
	public void onCancel(Map<String, Object> extraParams) {
	}


	@Override
	public void onError(Exception cause) {

		triggerCancelOnDestroy = false;

		for (final PaymentEventListener listener : new ArrayList<>(sListeners)) {
			listener.onErrorPayment(cause);
		}
	}


}
