/*
 * An Application subclass that sets the log tag when the class loads and builds the LocaleConfig
 * in onCreate. The config is exposed statically, and getConfig returns null until onCreate has
 * run.
 */
package com.valrolio.locales.applib;

import android.app.Application;

import com.talrirex.mobile.logs.CLog;

public class LocaleApplication extends Application {

    private static LocaleConfig _config;

    // Once per process: CLog refuses a second tag
    static {
        CLog.setTag("Locales");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _config = new LocaleConfig(this);
    }

    public static LocaleConfig getConfig() {
        return _config;
    }
}
