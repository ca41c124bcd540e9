/* Stands in for Facebook SDK 3's com.facebook.Response: a request's answer or error. */
package com.facebook;

import java.util.Map;

public class Response {

    final Map<String, Object> graphObject;
    private final String error;

    Response(Map<String, Object> graphObject, String error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + graphObject + ", error: " + error + "}";
    }
}
