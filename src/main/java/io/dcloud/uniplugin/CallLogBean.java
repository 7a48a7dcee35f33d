package io.dcloud.uniplugin;

/**
 * A call-log entry; date and duration are longs, so CallLog's millisecond dates fit without
 * truncation.
 */
public class CallLogBean {

    private String number;
    private long date;
    private long duration;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
