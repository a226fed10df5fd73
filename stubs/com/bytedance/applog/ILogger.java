// Stand-in for the logger type that AppLog's InitConfig.setLogger takes (see AppLog).
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
