/*
 * Spring application event whose source is the identifier of a removed session; getSessionId casts
 * that source back to a String.
 */
package ru.weldalix.sec.server.session;

import org.springframework.context.ApplicationEvent;

public class AfterSessionRemovedEvent extends ApplicationEvent
{
    private static final long serialVersionUID = -830233949535831045L;
    
    public AfterSessionRemovedEvent(String sessionId)
    {
        super(sessionId);
    }
    
    public String getSessionId()
    {
        return (String)getSource();
    }
}
