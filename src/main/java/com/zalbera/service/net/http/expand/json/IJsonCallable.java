package com.zalbera.service.net.http.expand.json;

/** Result of a JSON request: the parsed reply or an error code and message. */
public interface IJsonCallable<T> {
    void onSuccess(T t);

    void onFailed(int errorCode, String msg);
}
