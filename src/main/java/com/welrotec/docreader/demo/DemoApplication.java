/*
 * Holds process-wide state. onCreate stores the Application object in a static field so other code
 * can reach it through getInstance, and the object carries one ReaderConnection that screens share
 * through its getter and setter.
 */
package com.welrotec.docreader.demo;

import android.app.Application;

import com.welrotec.docreader.ReaderConnection;

public class DemoApplication extends Application {

    private static DemoApplication instance;
    /**
     * Null until setConnection is called.
     */
    private ReaderConnection connection;

    public static DemoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment has run.
        instance = this;
    }

    public ReaderConnection getConnection() {
        return connection;
    }

    public void setConnection(ReaderConnection connection) {
        this.connection = connection;
    }
}
