/*
 * Spring application event published after a committed metainfo modification, once the metainfo
 * version has been updated.
 */
package ru.weldalix.metainfo.server.spi;

import org.springframework.context.ApplicationEvent;

/**
 * Событие, которое возникает после изменения метаинформации.
 */
public class MetainfoModificationEvent extends ApplicationEvent
{
    private static final long serialVersionUID = -1290434886023502099L;

    public MetainfoModificationEvent()
    {
        super("");
    }
}
