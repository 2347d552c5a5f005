package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities;

import com.a.a.i;
import com.a.a.k;
import com.a.a.m;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequestWithHeaders extends k {

    private m.b<JSONObject> listener;
    private Map<String, String> headers;

    public JsonObjectRequestWithHeaders(int method,
                                        String url, Map<String, String> headers,
                                        m.b<JSONObject> listener,
                                        m.a errorListener) {
        // The error listener goes to the superclass; only the success listener is kept here.
        super(method, url, errorListener);
        this.listener = listener;
        this.headers = headers;
        a(Boolean.TRUE.booleanValue());
    }


    // Parses the response body as JSON, using the charset named in the response headers
    @Override
    protected m<JSONObject> a(i response) {

        try {
            String jsonString =
                    new String(response.b, com.a.a.a.e.a(response.c));
            return m.a(new JSONObject(jsonString),
                    com.a.a.a.e.a(response));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A body that is not valid JSON, or an unknown charset, ends up here and yields null
        // instead of a parsed result.
        return null;
    }


    protected void notifyListener(JSONObject response) {
        listener.a(response);
    }

    @Override
    protected void b(Object response) {
        notifyListener((JSONObject) response);
    }

    @Override
    protected Map<String, String> l() {
        return headers;
    }
}
