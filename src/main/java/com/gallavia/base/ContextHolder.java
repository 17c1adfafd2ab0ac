package com.gallavia.base;

import android.content.Context;

/**
 * Holds the application context, set once in App.onCreate, for code that has no context of its
 * own.
 */
public class ContextHolder {

    private Context context;

    public static ContextHolder get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static ContextHolder instance = new ContextHolder();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
