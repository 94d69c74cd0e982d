package com.zalbera.service.net.http.core.entity;

/** Shared HTTP settings object of the JSON callables. */
public class HttpParameter {
    public HttpParameter() {
    }
}
