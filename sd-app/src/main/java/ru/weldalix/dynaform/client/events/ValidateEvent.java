package ru.weldalix.dynaform.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.client.events.AbstractCancelEvent;
import ru.weldalix.dynaform.client.DynaContext;

/**
 * Событие возникает при сохранении формы, когда необходимо её провалидировать
 */
public class ValidateEvent extends AbstractCancelEvent<ValidateHandler>
{
    /** Тип события */
    private static Type<ValidateHandler> TYPE = new Type<ValidateHandler>();

    /**
     * @return тип события
     */
    public static Type<ValidateHandler> getType()
    {
        // The field is not final; replacing it would orphan handlers registered earlier.
        return TYPE;
    }

    /** Контекст, с которым связано событие */
    private final DynaContext context;

    /**
     * Конструктор
     * @param context Контекст, с которым связано событие
     */
    public ValidateEvent(DynaContext context)
    {
        // Handlers get the context through getContext() and must check it themselves; the event
        // does no context filtering.
        this.context = context;
    }

    /** @inheritDoc */
    @Override
    public Type<ValidateHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * @return Контекст, с которым связано событие
     */
    public DynaContext getContext()
    {
        return context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatch(ValidateHandler handler)
    {
        // Because this extends AbstractCancelEvent, a handler can cancel the event to signal that
        // validation failed.
        handler.onValidate(this);
    }

}
