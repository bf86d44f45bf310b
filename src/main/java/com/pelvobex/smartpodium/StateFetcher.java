package com.pelvobex.smartpodium;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches on/off states over HTTP with Volley and reports them to a single listener.
 */
public class StateFetcher {
    private OnCompletedListener onCompletedListener = null;
    /**
     * %s is replaced with a device id. The system property smartpodium.stateUrl points it at
     * another server.
     */
    private String URL = System.getProperty("smartpodium.stateUrl",
            "https://podium-state.example/getState/%s?key=YOUR_API_KEY");
    private Map<String, Boolean> idStateMap;
    /**
     * Reset by fetchAll and incremented once per successful response. onSuccessOfAll fires only
     * when it equals exactly 4, the size of ids.
     */
    private int count = 0;
    private List<String> ids = new ArrayList<String>(Arrays.asList("class", "fan", "bulb", "pro"));
    /** One request queue, and its dispatcher threads, for every fetch of the app. */
    private static RequestQueue queue;

    /**
     * Sends one GET per id on the shared request queue. Responses can arrive in any order. Each
     * failed id calls onFailure separately.
     */
    public StateFetcher fetchAll(Context context) {
        idStateMap = new HashMap<>();
        count = 0;
        for(final String id:ids) {
            String url = String.format(URL, id);
            if (queue == null)
                queue = Volley.newRequestQueue(context.getApplicationContext());
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            count++;
                            // A "0" anywhere in the body counts as off, and anything else counts
                            // as on.
                            if (response.contains("0"))
                                idStateMap.put(id, false);
                            else
                                idStateMap.put(id, true);
                            // The listener must be set through addOnCompletedListener before
                            // responses arrive, or these calls throw NullPointerException.
                            if(count == 4)
                                onCompletedListener.onSuccessOfAll(idStateMap);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            onCompletedListener.onFailure(error.toString());
                        }
                    }
            );
            queue.add(stringRequest);
        }
        return this;
    }

    /**
     * Fetches a single device and reports the result to onSuccess as a string.
     */
    public StateFetcher fetch(Context context, String deviceId) {
        String url = String.format(URL, deviceId);
        if (queue == null)
            queue = Volley.newRequestQueue(context.getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // As in fetchAll, a body containing "0" is off and is reported as
                        // "false", and any other body as "true".
                        if (response.contains("0"))
                            onCompletedListener.onSuccess("false");
                        else
                            onCompletedListener.onSuccess("true");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        NetworkResponse networkResponse = error.networkResponse;
                        // For a server error with a body, the body is decoded using the charset
                        // from the headers (defaulting to utf-8) and parsed as JSON. The parsed
                        // object is discarded, and onFailure is called in every case.
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                String res = new String(networkResponse.data,
                                        HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                                new JSONObject(res);
                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            } catch (JSONException e2) {
                                // returned data is not JSONObject?
                                e2.printStackTrace();
                            }
                        }
                        onCompletedListener.onFailure(error.toString());
                    }
                }
        );
        queue.add(stringRequest);
        return this;
    }

    public interface OnCompletedListener{
        void onSuccess(String response);
        void onFailure(String error);
        void onSuccessOfAll(Map<String, Boolean> idStateMap);
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void addOnCompletedListener(OnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }
}
