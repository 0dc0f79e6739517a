package com.galtenex.fido.uaf.core.msg;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The trusted facet list an AppID URL serves: { "trustedFacets": [ { "version": ..., "ids": [...] } ] }.
 */
public class TrustedFacets {
	public TrustedFacet[] trustedFacets;

	/**
	 * Fetches the list from the AppID URL on a background thread and waits for it. Null when the
	 * server can't be read or answers something else than a trusted facet list.
	 */
	public static TrustedFacets loadTrustedFromServer_bg(Context context, final String appID) throws Exception {
		final String[] body = new String[1];
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(appID).openConnection();
					try {
						if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream in = connection.getInputStream();
							try {
								ByteArrayOutputStream out = new ByteArrayOutputStream();
								byte[] buffer = new byte[4096];
								int n;
								while ((n = in.read(buffer)) > 0) {
									out.write(buffer, 0, n);
								}
								body[0] = out.toString("UTF-8");
							} finally {
								in.close();
							}
						}
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		thread.join();
		return body[0] == null ? null : parse(body[0]);
	}

	static TrustedFacets parse(String json) {
		try {
			JSONArray array = new JSONObject(json).getJSONArray("trustedFacets");
			TrustedFacets facets = new TrustedFacets();
			facets.trustedFacets = new TrustedFacet[array.length()];
			for (int i = 0; i < array.length(); i++) {
				facets.trustedFacets[i] = new TrustedFacet().parse(array.getJSONObject(i));
			}
			return facets;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The facets listed for UAF version 1.0, or null.
	 */
	public TrustedFacet getVer10Facet() {
		Version ver10 = new Version(1, 0);
		for (TrustedFacet facet : trustedFacets) {
			if (facet != null && ver10.equals(facet.version)) {
				return facet;
			}
		}
		return null;
	}
}
