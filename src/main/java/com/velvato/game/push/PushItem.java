package com.velvato.game.push;

/** One pushed notification; a queue of them sorts earliest time first. */
public class PushItem implements Comparable<PushItem> {

    public long Id;
    public String title;
    public String content;
    /** Start time in milliseconds. */
    public long time;

    @Override
    public int compareTo(PushItem other) {
        return Long.compare(time, other.time);
    }
}
