/*
 * Plain History holder whose fields are set once by the constructor; the getters return the given
 * lists themselves, so changes made through them are seen by whoever built the object.
 */
package ru.weldalix.core.client.activity;

import java.util.List;

public class HistoryImpl implements History
{
    private List<String> captions;
    private List<String> places;
    private String sessionId;

    public HistoryImpl(String sessionId, List<String> captions, List<String> places)
    {
        this.sessionId = sessionId;
        this.captions = captions;
        this.places = places;
    }

    @Override
    public List<String> getCaptions()
    {
        return captions;
    }

    @Override
    public List<String> getPlaces()
    {
        return places;
    }

    @Override
    public String getSessionId()
    {
        return sessionId;
    }
}
