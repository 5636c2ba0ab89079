package com.welrotec.docreader.demo;

import android.app.Application;

import com.welrotec.docreader.ReaderConnection;

public class DemoApplication extends Application {

    private static DemoApplication instance;
    /**
     * Null until setAppComponent is called.
     */
    private ReaderConnection appComponent;

    /**
     * Null until onCreate has run, which happens once per process.
     */
    public static DemoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public ReaderConnection getAppComponent() {
        return appComponent;
    }

    public void setAppComponent(ReaderConnection appComponent) {
        this.appComponent = appComponent;
    }
}
