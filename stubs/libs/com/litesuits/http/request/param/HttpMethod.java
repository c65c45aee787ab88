/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * the methods a LiteHttpClient Request can use (GET unless set).
 */
package com.litesuits.http.request.param;

public enum HttpMethod {
    Get, Post
}
