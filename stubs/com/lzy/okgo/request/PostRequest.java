// Stand-in for OkGo 3's com.lzy.okgo.request.PostRequest: a POST of the given body, or of the params
// as a form when no body is set.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private RequestBody requestBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    protected okhttp3.Request generateRequest() {
        RequestBody body = requestBody;
        if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
            return new okhttp3.Request.Builder().url(url).tag(tag).post(body).build();
        }
        return new okhttp3.Request.Builder().url(urlWithParams().build()).tag(tag).post(body).build();
    }
}
