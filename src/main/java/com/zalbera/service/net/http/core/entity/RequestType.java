package com.zalbera.service.net.http.core.entity;

/** HTTP method of a request. */
public enum RequestType {
    Post, Get
}
