/*
 * Checked exception holding the comma-joined titles of the escalation schemes that use an event
 * action, plus a single flag that selects the one-scheme message key.
 */
package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

public class EventActionInEscalationsException extends Exception
{
    private static final long serialVersionUID = -8163487617459490292L;

    private final String titles;
    private final boolean single;
    
    public EventActionInEscalationsException(String titles, boolean single)
    {
        super();
        this.titles = titles;
        this.single = single;
        
    }

    public String getTitles()
    {
        return this.titles;
    }

    public boolean isSingle()
    {
        return this.single;
    }
}
