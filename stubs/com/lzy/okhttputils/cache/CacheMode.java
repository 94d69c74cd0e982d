// Stands in for okhttputils (com.lzy.okhttputils), written from this app's callers.
package com.lzy.okhttputils.cache;

/** How a request uses the in-memory cache kept under its cache key. */
public enum CacheMode {
    /** Follows HTTP: a 304 reply hands back the body kept under the cache key. */
    DEFAULT,
    /** Network only; nothing is kept. */
    NO_CACHE,
    /** Network first; when the request fails, the body kept under the cache key is handed back. */
    REQUEST_FAILED_READ_CACHE
}
