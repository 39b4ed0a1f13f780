/*
 * Holds the log tag shared by classes that implement this interface.
 */
package com.app.enewsvault;

public interface Constants {

    public static final String TAG = "newsvault";
}
