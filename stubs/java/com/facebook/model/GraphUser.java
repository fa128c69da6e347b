// Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): the signed-in user's profile.
package com.facebook.model;

public interface GraphUser {
    String getFirstName();

    String getLastName();

    Object getProperty(String name);
}
