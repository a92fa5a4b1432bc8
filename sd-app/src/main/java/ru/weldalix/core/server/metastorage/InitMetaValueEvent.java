/*
 * Spring application event whose source is a value that JaxbStorageInitDeserializer has just
 * deserialized.
 */
package ru.weldalix.core.server.metastorage;

import org.springframework.context.ApplicationEvent;

public class InitMetaValueEvent extends ApplicationEvent
{
    private static final long serialVersionUID = -6585421146760431976L;

    public InitMetaValueEvent(Object source)
    {
        super(source);
    }
}
