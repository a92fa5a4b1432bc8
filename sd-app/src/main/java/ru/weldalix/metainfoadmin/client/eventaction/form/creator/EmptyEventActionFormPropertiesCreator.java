/*
 * Fills the dialog when no action type is chosen: after the shared parameters heading it adds one
 * read-only property that shows an informational text. The property wraps a panel holding a single
 * label, and the property value is the label text, so one-argument setValue writes it and getValue
 * reads it back. isEnabled always reports true and setEnabled does nothing, so the widget cannot
 * be disabled. init only stores the event action, which getEventAction returns unchanged;
 * afterAddProperties and refreshProperties do nothing.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form.creator;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Label;

import java.text.ParseException;
import java.util.List;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormDisplay;

/**
 * Создатель свойств формы при пустом действии
 */
public class EmptyEventActionFormPropertiesCreator extends AbstractEventActionFormPropertiesCreator<Action>
{
    /**
     * Null until init is called; getEventAction returns whatever init stored.
     */
    EventAction eventAction;

    /**
     * Property that pairs a String value with the info widget built below.
     */
    static class EmptyInfoProperty extends PropertyBase<String, EmptyInfoWidget>
    {
        EmptyInfoProperty()
        {
            super(new EmptyInfoWidget());
        }
    }

    static class EmptyInfoWidget extends FlowPanel
        implements HasValueOrThrow<String>, HasEnabled
    {
        /**
         * The only child of the panel; its text is the widget value.
         */
        Label emptyInfoLabel = new Label();

        EmptyInfoWidget()
        {
            add(emptyInfoLabel);
            // Style from the shared widget resources for the empty-info area of the wide form
            // grid.
            addStyleName(WidgetResources.INSTANCE.form().bLightboxFormWideGridEmptyInfo());
        }

        @Override
        public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler)
        {
            // Handlers are registered for ValueChangeEvent on this widget.
            return this.addHandler(handler, ValueChangeEvent.getType());
        }

        @Override
        public String getValue()
        {
            // Returns the label text, so the value is what was last set through setValue or
            // setText.
            return emptyInfoLabel.getText();
        }

        /** @see ru.weldalix.core.client.widgets.HasValueOrThrow#getValueOrThrow() */
        @Override
        public String getValueOrThrow() throws ParseException
        {
            // Reading a label cannot fail, so this never throws ParseException and just returns
            // getValue.
            return getValue();
        }

        /** @see com.google.gwt.user.client.ui.HasEnabled#isEnabled() */
        @Override
        public boolean isEnabled()
        {
            // Always true; together with the empty setEnabled the info text stays shown as
            // enabled.
            return true;
        }

        /** @see com.google.gwt.user.client.ui.HasEnabled#setEnabled(boolean) */
        @Override
        public void setEnabled(boolean b)
        {
        }

        @Override
        public void setValue(String value)
        {
            emptyInfoLabel.setText(value);
        }

        @Override
        public void setValue(String value, boolean fireEvents)
        {
        }

        void setText(String text)
        {
            // Same effect as the one-argument setValue.
            emptyInfoLabel.setText(text);
        }
    }

    /** @see EventActionFormPropertiesCreator#afterAddProperties(PropertyDialogDisplay) */
    @Override
    public void afterAddProperties(PropertyDialogDisplay display)
    {
    }

    /**
     * @see ru.weldalix.core.client.FormPropertiesCreator#bindProperties()
     */
    @Override
    public void bindProperties()
    {
        // Данный метод здесь не нужен
    }

    /** @see ru.weldalix.metainfoadmin.client.eventaction.form.creator.EventActionFormPropertiesCreator#bindProperties(ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormDisplay, java.util.List) */
    @Override
    public void bindProperties(EventActionFormDisplay display, List<ClassFqn> classFqns)
    {
        // The parent adds the "4." parameters heading first, so the info text is placed under it.
        super.bindProperties(display, classFqns);
        EmptyInfoProperty emptyInfoProperty = new EmptyInfoProperty();
        // The value is set before add, so the label already holds the localized empty-action text
        // when the property reaches the form.
        emptyInfoProperty.setValue(messages.emptyEventActionInfo());
        add(emptyInfoProperty);
    }

    /** @see ru.weldalix.metainfoadmin.client.eventaction.form.creator.EventActionFormPropertiesCreator#getEventAction() */
    @Override
    public EventAction getEventAction()
    {
        return eventAction;
    }

    /** @see ru.weldalix.metainfoadmin.client.eventaction.form.creator.EventActionFormPropertiesCreator#init(ru.weldalix.metainfo.shared.eventaction.EventAction, ru.weldalix.core.client.widgets.HasProperties.Property) */
    @Override
    public void init(EventAction eventAction, HasProperties.Property<String> eventNamesProp)
    {
        // Only the event action is kept; eventNamesProp is not used here.
        this.eventAction = eventAction;
    }

    /** @see EventActionFormPropertiesCreator#refreshProperties(EventActionFormDisplay,List,String) */
    @Override
    public void refreshProperties(EventActionFormDisplay display, List<ClassFqn> metaClasses, String eventName)
    {
    }
}
