/*
 * Stand-in for the Telink BLE mesh SDK: a listener of events of one type.
 */
package com.telink.util;

public interface EventListener<T> {
    void performed(Event<T> event);
}
