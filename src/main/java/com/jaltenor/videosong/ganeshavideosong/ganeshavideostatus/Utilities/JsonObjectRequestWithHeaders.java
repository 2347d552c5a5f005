/*
 * A Volley request that sends caller-supplied headers and hands a parsed JSONObject to a listener.
 * Volley calls parseNetworkResponse off the main thread, then passes a success to deliverResponse,
 * which casts it back to JSONObject for the listener; failures go to the error listener given to
 * the constructor.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequestWithHeaders extends Request {

    private Response.Listener<JSONObject> listener;
    private Map<String, String> headers;

    /**
     * The headers map is kept as given and returned by getHeaders on every send, and caching is
     * switched on.
     */
    public JsonObjectRequestWithHeaders(int method,
                                        String url, Map<String, String> headers,
                                        Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.headers = headers;
        setShouldCache(true);
    }


    // Parses the response body as JSON, using the charset named in the response headers
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        try {
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry comes from the response's HTTP cache headers, so whether a cached
            // copy is reused follows the server's rules.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A body that is not valid JSON, or an unknown charset, ends up here and goes to the error
        // listener.
        return Response.error(new ParseError());
    }


    protected void notifyListener(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        notifyListener((JSONObject) response);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
