/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * why a request failed (no connection, a timeout, an HTTP error status, a reply that can't be read).
 */
package com.litesuits.http.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
