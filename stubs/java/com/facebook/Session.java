// Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): the login ends at once with the profile set by tests.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.model.GraphUser;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(String... permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static Session active;
    /** The profile a login yields; null makes the login fail. */
    static GraphUser profile;

    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
    }

    /** Test setter: the profile the next logins yield; a null first name makes them fail. */
    public static void setStandInProfile(final String firstName, final String lastName, final String email) {
        profile = firstName == null ? null : new GraphUser() {
            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public Object getProperty(String name) {
                return "email".equals(name) ? email : null;
            }
        };
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        active = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void openForRead(OpenRequest request) {
        if (profile != null) {
            state = SessionState.OPENED;
            request.callback.call(this, state, null);
        } else {
            state = SessionState.CLOSED_LOGIN_FAILED;
            request.callback.call(this, state, new Exception("login failed"));
        }
    }
}
