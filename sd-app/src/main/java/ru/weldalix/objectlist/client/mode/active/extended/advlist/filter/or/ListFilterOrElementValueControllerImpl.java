/*
 * Generic value controller that links a presentation-info object P, which builds the value widget
 * asynchronously, to a filter element (content) and a display. W is the value type stored in the
 * element and T the widget's value type; P converts T to W with getValue and W to T with setValue.
 * setDisplay and setContent must be called before createWidget. createWidget resets P for the
 * current condition and hands it the shared ValueTypeChangeCallback. On success, that callback
 * wires change handling and validation, syncs the initial value and installs the widget. unbind
 * releases the handler and the validation unit.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.common.base.Preconditions;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoDefaultImpl;

/**
 * Контроллер значений в диалоге web-выборки.
 */
@SuppressWarnings({"rawtypes"})
public class ListFilterOrElementValueControllerImpl<W, T, P extends ListFilterOrPresentationInfoDefaultImpl<W, T>>
        implements ListFilterOrElementValueController<W, T>
{
    class MyValueChangeHandler implements ValueChangeHandler<T>
    {
        @Override
        @SuppressWarnings({"unchecked", "cast"})
        public void onValueChange(ValueChangeEvent<T> event)
        {
            // Each widget edit is converted to W and written into content, so the element always
            // holds the latest value.
            content.setValue((W)prsInfo.getValue(event.getValue()));
        }
    }

    class ValueTypeChangeCallback extends BasicCallback<HasValueOrThrow<T>>
    {
        /**
         * The last widget installed successfully. It is restored on failure so the display is not
         * left with a broken or empty slot.
         */
        IsWidget prevWidget;

        /**
         * {@inheritDoc}
         */
        @Override
        @SuppressWarnings({"unchecked", "cast"})
        protected void handleFailure(Throwable t)
        {
            try
            {
                if (prevWidget != null)
                {
                    // On the first failure there is no earlier widget, so only the processing
                    // indicator is stopped.
                    display.setValueWidget(prevWidget);
                }
            }
            finally
            {
                // Placed in finally so the display leaves its processing state even if restoring
                // the widget throws.
                display.stopProcessing();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @SuppressWarnings({"unchecked", "cast"})
        protected void handleSuccess(HasValueOrThrow<T> widget)
        {
            try
            {
                // The old registration is removed first, so repeated createWidget calls never
                // stack several handlers that all write into content.
                if (hr != null)
                {
                    hr.removeHandler();
                }
                hr = widget.addValueChangeHandler(new MyValueChangeHandler());
                validator = prsInfo.getValidator();
                // A validation unit is registered only when the presentation supplies a validator.
                // Any previous unit is unregistered before the new one replaces it.
                if (validator != null)
                {
                    if (propertyVU != null)
                    {
                        propertyVU.unregister();
                    }
                    propertyVU = validation.validate(widget, validator);
                }
                // The content value wins. It is pushed into the widget with events off (false), so
                // MyValueChangeHandler does not echo it back.
                W value = content.getValue();
                if (value != null)
                {
                    widget.setValue(prsInfo.setValue(value), false);
                }
                else if (widget.getValue() != null)
                {
                    // With an empty content but a widget that already holds a value, such as a
                    // preset default, the widget value is copied into content so both agree.
                    content.setValue((W)prsInfo.getValue(widget.getValue()));
                }
                // HasValueOrThrow need not be a GWT Widget, so the style is applied only when it
                // is one.
                if (widget instanceof Widget)
                {
                    ((Widget)widget).addStyleName(resources.style().bColRightTabsValueWidget());
                }
                display.setValueWidget(widget);
                prevWidget = widget;
            }
            finally
            {
                // Also in finally, so a failure while wiring the widget still clears the
                // processing state.
                display.stopProcessing();
            }
        }
    }

    // One callback per controller, so prevWidget carries over between successive createWidget
    // calls.
    final ValueTypeChangeCallback valueTypeChangeCallback = new ValueTypeChangeCallback();

    @Inject
    private Processor validation;

    @Inject
    private ListFilterResources resources;

    @Inject
    private P prsInfo;

    @Inject
    private Provider<ListFilterOrElement<W>> provider;

    // Handler, validator and validation-unit state live here so later callbacks and unbind can
    // replace or release them.
    Validator<T> validator;

    Processor.ValidationUnit<T> propertyVU;
    
    HandlerRegistration hr;
    
    private ListFilterOrElementDisplay display;
    private ListFilterOrElement<W> content;

    /**
     * Конструктор.
     */
    public ListFilterOrElementValueControllerImpl()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ListFilterOrElement<W> createElement()
    {
        return provider.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createWidget(ObjectListBase objectList, Attribute attr)
    {
        Preconditions.checkNotNull(display, "set display first!");
        Preconditions.checkNotNull(content, "set content first!");
        // The condition code comes from content, so the presentation can choose a widget for the
        // condition currently selected.
        prsInfo.reset(objectList, attr, content.getProperty("conditionCode"));
        prsInfo.createWidget(valueTypeChangeCallback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Processor getValidation()
    {
        return validation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContent(ListFilterOrElement<?> content)
    {
        // Unchecked cast: the caller must pass an element whose value type matches W. Otherwise
        // the failure appears later as a ClassCastException.
        this.content = (ListFilterOrElement<W>)content;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDisplay(ListFilterOrElementDisplay display)
    {
        this.display = display;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unbind()
    {
        // Both references are nulled, so a second unbind call does nothing.
        if (hr != null)
        {
            hr.removeHandler();
            hr = null;
        }
        if (propertyVU != null)
        {
            propertyVU.unregister();
            propertyVU = null;
        }
    }
}
