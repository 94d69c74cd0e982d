package com.zalbera.service.log;

/** Log levels, from the most to the least verbose; getValue() grows in that order. */
public enum LogLevel {
    Verbose(2), Debug(3), Info(4), Warn(5), Error(6);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
