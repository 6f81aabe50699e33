package com.selvinor.prescription.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the clinic's PHP server. Its root comes from the system property
 * "prescription.server", whose default is the clinic's server.
 */
public class Connection {

    private static final OkHttpClient client = new OkHttpClient();

    public static String getServerRoot() {
        return System.getProperty("prescription.server", "http://203.0.113.10/ipad_eopd/");
    }

    public static boolean checkInternectConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** GET of apis/url; the body, or "" when the request fails (callers then fail to parse it). */
    public static String getResponse(String url) {
        return execute(new Request.Builder().url(getServerRoot() + "apis/" + url).build());
    }

    /** POST of a JSON body to apis/url; the answer's body, or "" when the request fails. */
    public static String getPostResponse(String url, String json) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return execute(new Request.Builder().url(getServerRoot() + "apis/" + url).post(body).build());
    }

    private static String execute(Request request) {
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
