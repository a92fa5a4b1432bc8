/*
 * Reacts to an attribute being deleted from metadata by removing, in a transaction, the
 * planned-event rules that refer to that attribute. The rules are selected by the deleted
 * attribute's code together with the FQN of the metaclass that owns it. PlannedEventDao is fetched
 * lazily from SpringContext on the first event rather than injected.
 */
package ru.weldalix.core.server.plannedevent.events.listeners;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.plannedevent.PlannedEventDao;
import ru.weldalix.metainfo.server.AfterAttributeDeleteEvent;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Листенер удаления атрибута
 */
@Component
public class DeleteAttributePEListener implements ApplicationListener<AfterAttributeDeleteEvent>
{
    @Inject
    SpringContext springContext;
    /**
     * Null until the first event, when ensureInitialized fills it. After that it is reused for
     * every later event.
     */
    private PlannedEventDao plannedEventDao;

    @Override
    public void onApplicationEvent(final AfterAttributeDeleteEvent event)
    {
        ensureInitialized();
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                // The event source must be an AttributeImpl. Any other source throws
                // ClassCastException inside the transaction.
                AttributeImpl attribute = (AttributeImpl)event.getSource();
                String attrCode = attribute.getCode();
                ClassFqn fqn = attribute.getMetaClass().getFqn();
                plannedEventDao.deletePlannedEventRules(fqn, attrCode);
            }
        });
    }

    private void ensureInitialized()
    {
        if(null == plannedEventDao)
        {
            plannedEventDao = springContext.getBean(PlannedEventDao.class);
        }
    }
}
