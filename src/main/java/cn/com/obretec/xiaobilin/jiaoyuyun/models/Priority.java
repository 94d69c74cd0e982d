package cn.com.obretec.xiaobilin.jiaoyuyun.models;

/** Download priority: a higher one is started before the lower ones waiting in the queue. */
public enum Priority {
    low(0), middle(1), high(2);

    private final int value;

    Priority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
