// Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): a request's answer.
package com.facebook;

public class Response {

    private final Request request;

    Response(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
