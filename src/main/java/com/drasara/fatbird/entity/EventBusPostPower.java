/*
 * Immutable: the level is fixed by the constructor, and no range check is applied to it.
 */
package com.drasara.fatbird.entity;

/**
 * EventBus event: the device battery level, 0 to 255 as read from the device.
 */
public class EventBusPostPower {

    private int power;

    public EventBusPostPower(int power) {
        this.power = power;
    }

    public int getPower() {
        return power;
    }
}
