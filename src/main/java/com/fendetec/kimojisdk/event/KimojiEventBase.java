/*
 * Abstract callback for one outcome: complete with a typed KimojiMessage, cancel with extra
 * parameters, or error with an exception.
 */
package com.fendetec.kimojisdk.event;

import com.fendetec.kimojisdk.osapi.KimojiMessage;

import java.util.Map;

public abstract class KimojiEventBase<T> {

	public final static String KEY_RESULT = "__RESULT";


	public abstract void onComplete(KimojiMessage<T> kimojiMessage);

	public abstract void onCancel(Map<String, Object> extraParams);

	public abstract void onError(Exception e);

}
