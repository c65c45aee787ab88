/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * the methods a LiteHttp request can use (GET unless set).
 */
package com.litesuits.http.request.param;

public enum HttpMethods {
    Get, Post
}
