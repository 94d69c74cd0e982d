package com.zalbera.service.net.http.expand.json;

import java.lang.reflect.Field;

/** Told about a reply field that breaks its check. */
public interface IReceiveDataCallable<T> {
    void onResponseDataError(Field field, String fieldDes, T httpResponse);
}
