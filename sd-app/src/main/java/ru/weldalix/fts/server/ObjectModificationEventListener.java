/*
 * Keeps the search index in step with object changes. It receives every application event and acts
 * only on object creation, edit and pre-delete events. A pre-delete event removes the source
 * object from the index; create and edit events add it again.
 */
package ru.weldalix.fts.server;

import com.google.common.collect.ImmutableSet;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.AfterObjectCreatedEvent;
import ru.weldalix.bcp.server.events.AfterObjectEditedEvent;
import ru.weldalix.bcp.server.events.BeforeObjectDeletedEvent;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Слушатель добавления-удаления-изменения объектов
 * с целью индексации сделанных изменений
 */
@Component
public class ObjectModificationEventListener implements ApplicationListener<ApplicationEvent>
{
    private static final Collection<Class<?>> EVENT_TYPES = ImmutableSet.of(
        AfterObjectCreatedEvent.class,
        AfterObjectEditedEvent.class,
        BeforeObjectDeletedEvent.class
    );
    @Inject
    SearchService searchService;

    @Override
    public void onApplicationEvent(ApplicationEvent event)
    {
        // Uses an exact class match, so subclasses of the three events are ignored.
        if (!EVENT_TYPES.contains(event.getClass()))
        {
            return;
        }

        // The event source is cast to IHasMetaInfo; every accepted event must carry such an
        // object.
        final IHasMetaInfo object = (IHasMetaInfo)event.getSource();
        if (BeforeObjectDeletedEvent.class.equals(event.getClass()))
        {
            searchService.delFromIndex(object);
        }
        else
        {
            searchService.addToIndex(object);
        }
    }
}
