/*
 * Declares read access to a session id and two string lists, captions and places.
 */
package ru.weldalix.core.client.activity;

import java.util.List;

public interface History
{
    public List<String> getCaptions();

    public List<String> getPlaces();

    public String getSessionId();
}
