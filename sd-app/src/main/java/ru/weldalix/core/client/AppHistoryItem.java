/*
 * Holds one entry of the visit history: a GWT Place paired with the title shown for it. Both
 * fields are mutable and may be replaced after construction.
 */
package ru.weldalix.core.client;

import com.google.gwt.place.shared.Place;

/**
 * Запись истории посещений: место и его название
 */
public class AppHistoryItem
{
    private Place place;
    private String title;

    public AppHistoryItem(Place place, String title)
    {
        this.place = place;
        this.title = title;
    }

    public Place getPlace()
    {
        return place;
    }

    public void setPlace(Place place)
    {
        this.place = place;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
