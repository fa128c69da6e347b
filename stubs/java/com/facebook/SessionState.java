// Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): session states.
package com.facebook;

public enum SessionState {
    CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
