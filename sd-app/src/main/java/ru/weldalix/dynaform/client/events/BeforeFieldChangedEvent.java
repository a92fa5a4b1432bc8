package ru.weldalix.dynaform.client.events;

import com.google.gwt.event.shared.GwtEvent;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.events.AbstractCancelEvent;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Событие показывает, что значение поля изменится.
 *
 */
public class BeforeFieldChangedEvent extends AbstractCancelEvent <BeforeFieldChangedHandler>
{
    /** Тип события */
    private static final Type<BeforeFieldChangedHandler> TYPE = new Type<BeforeFieldChangedHandler>();

    /**
     * @return Type<BeforeFieldChangedHandler> тип события
     */
    public static Type<BeforeFieldChangedHandler> getType()
    {
        // One static type is shared by every instance, so handlers registered through getType()
        // receive all before-change events regardless of form.
        return TYPE;
    }

    /** Измененное поле */
    private Attribute attribute;
    /** Контекст, к которомму относится изменение поля */
    private DynaContext context;
    /** Новое значение поля */
    @CheckForNull
    private Object value;

    /**
     * Конструктор
     * @param attribute Измененное поле
     * @param context Контекст, к которомму относится изменение поля
     * @param value Новое значение поля
     */
    public BeforeFieldChangedEvent(Attribute attribute,
                                   DynaContext context, @Nullable Object value)
    {
        // Fields are not final, yet no setters exist; the values stay fixed after construction.
        // Value may be null, meaning the field is being cleared.
        this.attribute = attribute;
        this.context = context;
        this.value = value;
    }

    /**
     * @return тип события
     */
    @Override
    public Type<BeforeFieldChangedHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * @return Измененное поле
     */
    public Attribute getAttribute()
    {
        return attribute;
    }

    /**
     * @return Контекст, к которомму относится изменение поля
     */
    public DynaContext getContext()
    {
        return context;
    }

    /**
     * @return Новое значение поля
     */
    @CheckForNull
    public Object getValue()
    {
        return value;
    }

    /**
     * Признак, что событие можно обработать
     * @param context контекст
     * @return true - обрабатывать событие
     */
    public boolean isApplicable(DynaContext context)
    {
        // Compares by reference, not equals(), so only handlers bound to this exact context
        // instance react; an equal but distinct context is ignored.
        return this.context == context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatch(BeforeFieldChangedHandler handler)
    {
        handler.onBeforeFieldChanged(this);
    }
}
