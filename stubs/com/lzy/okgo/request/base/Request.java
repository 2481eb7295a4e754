// Stand-in for OkGo 3's com.lzy.okgo.request.base.Request: builds an OkHttp request from url, params
// and tag, runs it on OkHttp and posts the callback's steps to the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request> {

    protected String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, long value, boolean... isReplace) {
        params.put(key, String.valueOf(value));
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map, boolean... isReplace) {
        if (map != null) {
            for (Object o : ((Map<?, ?>) map).entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                if (e.getKey() != null && e.getValue() != null) {
                    params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    protected HttpUrl.Builder urlWithParams() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder;
    }

    protected abstract okhttp3.Request generateRequest();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        final OkGo okGo = OkGo.getInstance();
        // onStart runs at once on the calling thread; OkGo posts it to the main thread.
        callback.onStart(this);
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (final Exception e) {
            okGo.getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(Response.error(e));
                    callback.onFinish();
                }
            });
            return;
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                okGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(Response.error(e));
                        callback.onFinish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                Throwable failure = null;
                Object body = null;
                try {
                    // Any non-2xx status fails here without convertResponse; OkGo fails only 404
                    // and 5xx and converts the rest.
                    if (!rawResponse.isSuccessful()) {
                        failure = new IOException("HTTP " + rawResponse.code());
                    } else {
                        body = callback.convertResponse(rawResponse);
                    }
                } catch (Throwable t) {
                    failure = t;
                } finally {
                    rawResponse.close();
                }
                final Throwable error = failure;
                final Object result = body;
                okGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            callback.onError(Response.error(error));
                        } else {
                            callback.onSuccess(Response.success(result));
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }
}
