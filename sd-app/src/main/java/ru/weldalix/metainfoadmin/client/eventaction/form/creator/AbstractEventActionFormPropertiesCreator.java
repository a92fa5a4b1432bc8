/*
 * Base class for creators that fill an event-action dialog with the properties of one action type
 * T. Adding or replacing a property at a position goes through the display, and the property is
 * then passed, with what the display returned, to the inherited register method. bindProperties
 * adds the numbered heading block for action parameters; the shown subclass calls it before adding
 * its own properties. The validation processor is set from outside through setValidation and kept
 * for subclasses.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form.creator;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormDisplay;
import ru.weldalix.metainfoadmin.client.eventaction.form.PropertiesBlockProperty;

/**
 * AbstractEventActionFormPropertiesCreator реализации класса создания свойств формы диалога действия события
 */
public abstract class AbstractEventActionFormPropertiesCreator<T extends Action> extends FormPropertiesCreator
        implements EventActionFormPropertiesCreator
{
    @Inject
    protected EventActionMessages messages;
    @Inject
    protected CommonMessages cmessages;
    /**
     * Null until setValidation is called; subclasses read it from here.
     */
    protected Processor validation;

    /** @see EventActionFormPropertiesCreator#addProperty(EventActionFormDisplay,ru.weldalix.core.client.widgets.HasProperties.Property,
     *      int) */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void addProperty(EventActionFormDisplay display, HasProperties.Property<?> property, int idx)
    {
        // The raw cast drops the wildcard so the property can go to register together with what
        // display.addProperty returns for position idx.
        register((HasProperties.Property)property, display.addProperty(property, idx));
    }

    /** @see ru.weldalix.metainfoadmin.client.eventaction.form.creator.EventActionFormPropertiesCreator#bindProperties(ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormDisplay, java.util.List) */
    @Override
    public void bindProperties(EventActionFormDisplay display, List<ClassFqn> classFqns)
    {
        // The "4. " prefix numbers this heading as the fourth block of the dialog; the text after
        // it comes from the localized messages.
        add(new PropertiesBlockProperty("4. " + messages.actionParams()));
    }

    @SuppressWarnings("unchecked")
    public T getAction(EventAction eventAction)
    {
        // Unchecked cast: because of erasure a wrong action type fails only where the caller uses
        // the result as T.
        return (T)eventAction.getAction();
    }

    /** @see EventActionFormPropertiesCreator#setProperty(EventActionFormDisplay,ru.weldalix.core.client.widgets.HasProperties.Property,
     *      int) */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void setProperty(EventActionFormDisplay display, HasProperties.Property<?> property, int idx)
    {
        // Same pattern as addProperty, but the display replaces the property at idx instead of
        // inserting it.
        register((HasProperties.Property)property, display.setProperty(property, idx));
    }

    /** @see EventActionFormPropertiesCreator#setValidation(ru.weldalix.core.client.validation.Processor) */
    @Override
    public EventActionFormPropertiesCreator setValidation(Processor value)
    {
        this.validation = value;
        // Returning this lets the call be chained.
        return this;
    }
}
