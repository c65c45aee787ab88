/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * a name and its value, for headers and form fields.
 */
package com.litesuits.http.data;

public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
