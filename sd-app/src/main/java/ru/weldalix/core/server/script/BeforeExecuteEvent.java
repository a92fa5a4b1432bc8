/*
 * Spring application event whose source is the script Bindings; getSource casts the stored source
 * back to Bindings for listeners.
 */
package ru.weldalix.core.server.script;

import javax.script.Bindings;

import org.springframework.context.ApplicationEvent;

public class BeforeExecuteEvent extends ApplicationEvent
{

    public BeforeExecuteEvent(Bindings source)
    {
        super(source);
    }

    @Override
    public Bindings getSource()
    {
        return (Bindings)super.getSource();
    }
}
