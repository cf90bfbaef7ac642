/*
 * Immutable: the date is fixed by the constructor and only read afterwards.
 */
package com.drasara.fatbird.entity;

/**
 * EventBus event: the date whose data the detail pages should show.
 */
public class EventBusPostDataDate {

    private String date;

    public EventBusPostDataDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
