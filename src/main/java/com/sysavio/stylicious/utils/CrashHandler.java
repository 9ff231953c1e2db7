/*
 * Uncaught-exception handler that captures the default handler at construction and passes each
 * uncaught exception straight to it.
 */
package com.sysavio.stylicious.utils;

public class CrashHandler implements Thread.UncaughtExceptionHandler{

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(){
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        defaultHandler.uncaughtException(thread, ex);
    }
}
