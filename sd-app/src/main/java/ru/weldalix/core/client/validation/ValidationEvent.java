/*
 * Carries the result of validating an object through the GWT event mechanism: the constructor
 * stores the validated object and a pass/fail flag, and dispatch hands the event to a
 * ValidationEventHandler's onValidation.
 */
package ru.weldalix.core.client.validation;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие о результате валидации виджета
 */
public class ValidationEvent extends GwtEvent<ValidationEventHandler>
{
    /**
     * One type object shared by every instance, so handlers registered under getType() receive
     * events whose getAssociatedType() returns this same object.
     */
    private final static Type<ValidationEventHandler> TYPE = new Type<ValidationEventHandler>();

    public static Type<ValidationEventHandler> getType()
    {
        return TYPE;
    }

    private final Object validated;
    private final boolean valid;

    /**
     * @param validated провалидированный объект
     * @param valid признак успешности валидации
     */
    public ValidationEvent(Object validated, boolean valid)
    {
        this.validated = validated;
        this.valid = valid;
    }

    @Override
    public Type<ValidationEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public Object getValidated()
    {
        return validated;
    }

    public boolean isValid()
    {
        return valid;
    }

    @Override
    protected void dispatch(ValidationEventHandler handler)
    {
        handler.onValidation(this);
    }
}
