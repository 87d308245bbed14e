/*
 * Sends one HTTP GET per startTrans call on a new thread and turns the JSON reply into a bean of
 * the callback's class through ReflectionFactory. A static map shared by all instances holds the
 * last reply text per URL; a request without force uses it and skips the network. A reply with an
 * "error" member, and any thrown exception, go to onException; callers must move to the UI thread
 * themselves.
 */
package com.cyveren.lib.net;

import com.cyveren.lib.util.ReflectionFactory;
import com.cyveren.webapi.bean.Bean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * One GET request whose JSON reply becomes a bean. The last reply per URL is kept in memory and
 * answers later requests unless force is set.
 */
public class Protocol {

	private static final HashMap<String, String> cache = new HashMap<String, String>();
	private final String url;
	private final boolean force;

	public Protocol(String url, boolean force) {
		this.url = url;
		this.force = force;
	}

	/**
	 * Runs on a background thread and calls back there.
	 */
	public void startTrans(final OnJsonProtocolResult result) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String text;
					synchronized (cache) {
						// With force the cached text is ignored, but the fresh reply below still
						// replaces it.
						text = force ? null : cache.get(url);
					}
					if (text == null) {
						text = get(url);
						synchronized (cache) {
							cache.put(url, text);
						}
					}
					JSONObject json = new JSONObject(text);
					if (json.has("error")) {
						result.onException(new Exception(json.getString("error")));
						return;
					}
					result.onResult((Bean) ReflectionFactory.create(json, result.cls));
				} catch (Exception e) {
					result.onException(e);
				}
			}
		}).start();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds each to connect and to read; past them the call throws and the error reaches
		// onException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public static abstract class OnJsonProtocolResult {
		private final Class<?> cls;

		public OnJsonProtocolResult(Class<?> cls) {
			this.cls = cls;
		}

		public abstract void onResult(Bean bean);

		public abstract void onException(Exception e);
	}
}
