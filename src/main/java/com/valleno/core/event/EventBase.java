/*
 * Carries an event type code and a timestamp as public mutable fields.
 */
package com.valleno.core.event;

public class EventBase {
    public long time;
    public int type;

    public EventBase(int type, long time) {
        this.time = time;
        this.type = type;
    }
}
