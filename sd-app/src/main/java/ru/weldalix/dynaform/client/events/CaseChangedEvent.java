package ru.weldalix.dynaform.client.events;

import com.google.gwt.event.shared.GwtEvent;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Событие смены типа
 *
 */
public class CaseChangedEvent extends GwtEvent<CaseChangedHandler>
{
    /** тип события */
    private static final Type<CaseChangedHandler> TYPE = new Type<CaseChangedHandler>();

    /** @return тип события */
    public static Type<CaseChangedHandler> getType()
    {
        return TYPE;
    }

    /** fqn нового типа */
    @CheckForNull
    private final ClassFqn fqn;

    /**
     * Конструктор
     * @param fqn fqn нового типа
     */
    public CaseChangedEvent(@Nullable ClassFqn fqn)
    {
        // A null fqn is allowed and signals that no type is chosen.
        this.fqn = fqn;
    }

    /** @inheritDoc */
    @Override
    public Type<CaseChangedHandler> getAssociatedType()
    {
        return TYPE;
    }

    /** @return fqn нового типа или null */
    @CheckForNull
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /** @return код нового типа или null, если fqn не задан */
    @CheckForNull
    public String getNewCase()
    {
        // Returns null when the event carries no fqn, so handlers must not assume a case was
        // selected.
        return null != fqn ? fqn.getCase() : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatch(CaseChangedHandler handler)
    {
        handler.onCaseChanged(this);
    }
}
