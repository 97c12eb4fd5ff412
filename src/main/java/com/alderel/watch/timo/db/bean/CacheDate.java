package com.alderel.watch.timo.db.bean;

/**
 * A server answer kept in the cache_date table (see CacheDateDao), found by its key.
 */
public class CacheDate {

    /**
     * The key of the answer to the request path, e.g. "/smartwatch/family/info".
     */
    public static String genKey(String path) {
        return path;
    }
}
