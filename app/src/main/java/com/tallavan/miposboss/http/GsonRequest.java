package com.tallavan.miposboss.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a module/cmd call to the POS server and parses its JSON answer with Gson into the given
 * type, e.g. RequestResult&lt;List&lt;FirstCategory&gt;&gt;.
 * <p>
 * The body is form-encoded (UTF-8): "module", "cmd" and the call's parameters. The parameters are
 * copied when they are added, because callers reuse and clear one map for every request. Answers
 * are not cached: every call goes to the same URL with a different body.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Type type;
    private final Response.Listener<T> listener;
    private final Map<String, String> params = new HashMap<>();

    public GsonRequest(String url, Response.Listener<T> listener, Response.ErrorListener errorListener, Type type) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.type = type;
        setShouldCache(false);
    }

    public GsonRequest<T> addRequestMap(String module, String cmd, Map<String, String> para) {
        params.put("module", module);
        params.put("cmd", cmd);
        if (para != null) {
            params.putAll(para);
        }
        return this;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = gson.fromJson(json, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
