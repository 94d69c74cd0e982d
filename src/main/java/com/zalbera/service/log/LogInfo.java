/*
 * One log entry as plain data: its level, the time it was recorded and the message. No defaults
 * are set, so every field is null until assigned.
 */
package com.zalbera.service.log;

/** One log entry queued for the log file. */
public class LogInfo {
    private LogLevel level;
    /**
     * The time is kept as text, so its format is whatever the caller of setRecordLogTime passes.
     */
    private String recordLogTime;
    private String logConent;

    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public String getRecordLogTime() {
        return recordLogTime;
    }

    public void setRecordLogTime(String recordLogTime) {
        this.recordLogTime = recordLogTime;
    }

    public String getLogConent() {
        return logConent;
    }

    public void setLogConent(String logConent) {
        this.logConent = logConent;
    }
}
