/*
 * Holds what an event action runs against, unchanged after construction: the metaclass, the
 * subject acted on, an optional current subject, the source object, an optional earlier state of
 * the subject and a map of named bindings. The five-argument constructor delegates to the full one
 * with no current subject, so getCurrentSubject then returns null.
 */
package ru.weldalix.core.server.eventaction;

import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Контекст сценария
 */
public class EventActionContext
{
    /**
     * Параметры контекста
     */
    private final Map<String, Object> bindings;
    /**
     * Класс
     */
    private final MetaClass metaClass;
    /**
     * То над чем совершается действие
     */
    private final IUUIDIdentifiable subject;
    /**
     * Текущий объект
     */
    @CheckForNull
    private final IUUIDIdentifiable currentSubject;
    /**
     * Источник
     */
    private final IUUIDIdentifiable sourceObject;
    /**
     * Старый обьект
     */
    @CheckForNull
    private final IUUIDIdentifiable oldSubject;

    /**
     * Stores the references as given; the bindings map is not copied, so later changes to the
     * caller's map show through getBindings.
     */
    public EventActionContext(MetaClass metaClass, IUUIDIdentifiable subject, @Nullable IUUIDIdentifiable currentSubject,
            IUUIDIdentifiable sourceObject, @Nullable IUUIDIdentifiable oldSubject, Map<String, Object> bindings)
    {
        this.bindings = bindings;
        this.metaClass = metaClass;
        this.subject = subject;
        this.currentSubject = currentSubject;
        this.sourceObject = sourceObject;
        this.oldSubject = oldSubject;
    }

    public EventActionContext(MetaClass metaClass, IUUIDIdentifiable subject, IUUIDIdentifiable sourceObject,
            @Nullable IUUIDIdentifiable oldSubject, Map<String, Object> bindings)
    {
        // Passes null as the current subject and keeps the other arguments in their order.
        this(metaClass, subject, null, sourceObject, oldSubject, bindings);
    }

    public Map<String, Object> getBindings()
    {
        return bindings;
    }

    /**
     * Null when the shorter constructor was used.
     */
    public IUUIDIdentifiable getCurrentSubject()
    {
        return currentSubject;
    }

    public MetaClass getMetaClass()
    {
        return metaClass;
    }

    @CheckForNull
    public IUUIDIdentifiable getOldSubject()
    {
        return oldSubject;
    }

    public IUUIDIdentifiable getSourceObject()
    {
        return sourceObject;
    }

    public IUUIDIdentifiable getSubject()
    {
        return subject;
    }
}
