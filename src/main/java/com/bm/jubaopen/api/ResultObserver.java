/*
 * Turns a raw reply body into a ResultCode plus a typed object, both parsed from the same JSON
 * text. onNext parses everything and calls onResult only when both parses succeed; otherwise it
 * calls onError, which calls onFinish. The target type comes from dataType, which reads the
 * generic argument of the runtime class's direct superclass.
 */
package com.bm.jubaopen.api;

import com.bm.jubaopen.bean.ResultCode;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 后台的回答是一个 JSON 对象：code（"0000" 为成功）、msg，以及按 T 的字段放在同一层的内容。
 * onResult 拿到其中的 ResultCode 和按 T 解析的整个对象；请求失败（网络、无法解析、回答里没有 code）时只调用 onFinish。
 */
public abstract class ResultObserver<T> implements Observer<ResponseBody> {

    private static final Gson gson = new Gson();

    public abstract void onResult(ResultCode result, T data);

    public void onFinish() {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(ResponseBody body) {
        ResultCode code;
        T data;
        try {
            String json = body.string();
            // Gson returns null for an empty body, which is turned into an exception so that
            // onResult never receives a null code.
            code = gson.fromJson(json, ResultCode.class);
            if (code == null) {
                throw new IllegalStateException("空的回答");
            }
            data = gson.fromJson(json, dataType());
        } catch (Exception e) {
            // Any read or parse failure ends here, and from here in onFinish, just as a network
            // error does.
            onError(e);
            return;
        }
        onResult(code, data);
    }

    @Override
    public void onError(Throwable e) {
        onFinish();
    }

    @Override
    public void onComplete() {
    }

    private Type dataType() {
        // For LoadingCallback<NoticeBean> subclassed by NoticeCallback, this yields NoticeBean; a
        // class whose direct superclass carries no type argument falls back to Object, and Gson
        // then parses into generic maps.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
