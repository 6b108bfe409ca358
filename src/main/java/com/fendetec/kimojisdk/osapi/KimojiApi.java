/*
 * Sends form posts to the Kimoji server and turns each JSON answer into one typed value through a
 * per-call Parser. post adds the credentials, queues the call on one shared OkHttp client, and
 * funnels every outcome into deliver. deliver logs failures and gives the callback exactly one of
 * onSuccess or onError, on the main thread.
 */
package com.fendetec.kimojisdk.osapi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fendetec.kimojisdk.KimojiSdk;
import com.fendetec.kimojisdk.core.KimojiCore;
import com.fendetec.kimojisdk.osapi.model.KimojiOrderDetail;
import com.fendetec.kimojisdk.osapi.model.KimojiPayment;
import com.fendetec.kimojisdk.util.KimojiConstants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The Kimoji server's API at KimojiConstants.host. Every call sends the game's API key and the
 * player's token; its result, or the failure (network, error status, unreadable JSON), reaches
 * the callback on the main thread.
 */
public class KimojiApi {

	/**
	 * One client serves all calls, so they share its connections and thread pool.
	 */
	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Picks out the one value a call answers. A missing key throws JSONException, which becomes
	 * the callback's error.
	 */
	private interface Parser<T> {
		T parse(JSONObject json) throws JSONException;
	}

	public static void getProfileUrl(IKimojiHttpCallback<String> callback) {
		post("/sdk/api/profile_url", new FormBody.Builder(), json -> json.getString("url"), callback);
	}

	/**
	 * Answers the uuid of the order that the server made for the payment.
	 */
	public static void postPayment(KimojiPayment payment, IKimojiHttpCallback<String> callback) {
		// String.valueOf writes a null description, callback URL or extra as "null", and writes
		// diamond 5 as "5".
		FormBody.Builder form = new FormBody.Builder()
				.add("description", String.valueOf(payment.getDescription()))
				.add("diamond", String.valueOf(payment.getDiamond()))
				.add("callback_url", String.valueOf(payment.getCallbackUrl()))
				.add("extra", String.valueOf(payment.getExtra()))
				.add("signature", payment.getSignature());
		post("/sdk/api/payment", form, json -> json.getString("order_uuid"), callback);
	}

	/**
	 * The player's paid orders that the game has not confirmed yet.
	 */
	public static void getUnconfirmedOrderList(IKimojiHttpCallback<ArrayList<KimojiOrderDetail>> callback) {
		// Gson re-reads the orders array; the TypeToken keeps the element type that erasure would
		// otherwise lose.
		post("/sdk/api/orders/unconfirmed", new FormBody.Builder(), json -> new Gson().fromJson(
				json.getJSONArray("orders").toString(), new TypeToken<ArrayList<KimojiOrderDetail>>() {
				}.getType()), callback);
	}

	public static void confirmOrder(String orderUuid, IKimojiHttpCallback<Boolean> callback) {
		post("/sdk/api/orders/confirm", new FormBody.Builder().add("order_uuid", orderUuid),
				json -> json.getBoolean("success"), callback);
	}

	/**
	 * Ties the player to the AppsFlyer campaign that brought the first launch.
	 */
	public static void bindAppsflyer(String campaign) {
		post("/sdk/api/appsflyer/bind", new FormBody.Builder().add("campaign", campaign),
				json -> json.getBoolean("success"), null);
	}

	public static void trackActive(IKimojiHttpCallback<Boolean> callback) {
		post("/sdk/api/track/active", new FormBody.Builder(), json -> json.getBoolean("success"), callback);
	}

	private static <T> void post(String path, FormBody.Builder form, Parser<T> parser, IKimojiHttpCallback<T> callback) {
		// These fields are added to the caller's builder when the call is made, so a changed token
		// or key applies to the very next call.
		form.add("game_api_key", String.valueOf(KimojiSdk.gameApiKey))
				.add("api_token", String.valueOf(KimojiCore.getAuthToken()));
		Request request = new Request.Builder().url(KimojiConstants.host + path).post(form.build()).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliver(callback, null, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// The body is read before the status check so that an error message can carry
					// it, as in "HTTP 401 /sdk/api/payment: " followed by the body.
					String body = response.body().string();
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code() + " " + path + ": " + body);
					}
					deliver(callback, parser.parse(new JSONObject(body)), null);
				} catch (Exception e) {
					// Error statuses, unreadable JSON and parser exceptions all end here, so the
					// callback always hears exactly once.
					deliver(callback, null, e);
				} finally {
					// Closed in every case, which frees the connection for the shared client.
					response.close();
				}
			}
		});
	}

	private static <T> void deliver(IKimojiHttpCallback<T> callback, T result, Exception error) {
		if (error != null) {
			Log.e("KimojiApi", "request failed", error);
		}
		// bindAppsflyer passes no callback, so its failures reach only the log.
		if (callback == null) {
			return;
		}
		// OkHttp answers on its own threads. Posting moves the callback to the main thread, where
		// UI work is allowed.
		mainHandler.post(() -> {
			if (error != null) {
				callback.onError(error);
			} else {
				callback.onSuccess(result);
			}
		});
	}
}
