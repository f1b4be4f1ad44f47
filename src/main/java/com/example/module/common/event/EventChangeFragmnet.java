package com.example.module.common.event;

/**
 * EventBus event asking MainActivity to show a tab: 0 home, 1 courses, 2 exams.
 */
public class EventChangeFragmnet {
    /**
     * Tab index as in the class comment; values outside 0 to 2 are not rejected.
     */
    private final int index;

    public EventChangeFragmnet(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
