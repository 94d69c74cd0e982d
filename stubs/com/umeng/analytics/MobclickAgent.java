/*
 * Stand-in for Umeng analytics (a tracking service, not rebuilt here): events are recorded in
 * memory, in the order they come, and sent nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<>();

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    /** The event ids recorded so far. */
    public static synchronized List<String> getRecordedEvents() {
        return new ArrayList<>(events);
    }
}
