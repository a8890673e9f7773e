/*
 * Carries an integer code and an optional payload between components through EventBus.
 */
package com.ralvenor.huanling.application;

public class EventBusEvent {
    public int what;
    public Object obj;

    public EventBusEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
