/*
 * Spring event for an added class; any Object may be the source, with no cancel support.
 */
package ru.weldalix.metainfo.server;

import org.springframework.context.ApplicationEvent;

/**
 * Событие добавления класса.
 *
 */
public class AfterMetaClassAddEvent extends ApplicationEvent
{
    public AfterMetaClassAddEvent(Object source)
    {
        super(source);
    }
}
