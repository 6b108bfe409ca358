/*
 * Callback that gets either a result of type T or the exception raised instead.
 */
package com.fendetec.kimojisdk.osapi;

public interface IKimojiHttpCallback<T> {

	void onSuccess(T result);

	void onError(Exception e);

}
