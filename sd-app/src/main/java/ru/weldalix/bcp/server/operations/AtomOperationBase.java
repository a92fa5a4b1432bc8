/*
 * Common base for atomic operations on a context of type T. It holds the injected metainfo
 * services, validator and event service, which subclasses use while performing.
 */
package ru.weldalix.bcp.server.operations;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.context.IBOContext;
import ru.weldalix.core.server.bo.bop.OperationValidator;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Базовый класс для реализации атомарных операций
 */
public abstract class AtomOperationBase<T extends IBOContext> implements IAtomOperation<T>
{
    @Inject
    protected MetainfoService metainfoService;

    @Inject
    protected MetainfoUtils metainfoUtils;

    @Inject
    protected OperationValidator validator;

    @Inject
    protected EventService eventService;

    /**
     * Overrides the injected event service, which subclasses read directly through the protected
     * field.
     */
    public void setEventService(EventService eventService)
    {
        this.eventService = eventService;
    }
}
