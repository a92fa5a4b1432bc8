/*
 * Spring application event announcing that an attribute was added; it stores the AttributeImpl as
 * the event source and has no cancel flag or message list.
 */
package ru.weldalix.metainfo.server;

import org.springframework.context.ApplicationEvent;

import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;

/**
 * Событие добавления атрибута.
 *
 */
public class AfterAttributeAddEvent extends ApplicationEvent
{

    private static final long serialVersionUID = -1946216051663017610L;

    /**
     *
     * @param attribute - атрибут
     */
    public AfterAttributeAddEvent(AttributeImpl attribute)
    {
        super(attribute);
    }

    /**
     * @return атрибут
     */
    public AttributeImpl getAttribute()
    {
        // Safe only because the constructor accepts nothing but an AttributeImpl.
        return (AttributeImpl)getSource();
    }
}
