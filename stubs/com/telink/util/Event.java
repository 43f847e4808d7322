/*
 * Stand-in for the Telink BLE mesh SDK (a device's SDK that no registry serves): an event of a
 * given type, delivered to the listeners of that type by TelinkApplication.dispatchEvent.
 */
package com.telink.util;

public class Event<T> {
    protected final Object sender;
    protected final T type;

    public Event(Object sender, T type) {
        this.sender = sender;
        this.type = type;
    }

    /** The event's type. */
    public T c() {
        return type;
    }
}
