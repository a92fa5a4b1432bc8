/*
 * A circle whose background color shows a Color value. Each set stores the value in a field and
 * paints it on the root element's style. Change events go through a private event bus, so handlers
 * hear only what this widget fires. Enabling does nothing, and the widget always reports itself as
 * enabled.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

import java.text.ParseException;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

public class ColorCircleWidget extends Composite implements HasValueOrThrow<Color>, HasEnabled
{
    interface ColorCircleWidgetUiBinder extends UiBinder<Panel, ColorCircleWidget>
    {
    }

    private static ColorCircleWidgetUiBinder uiBinder = GWT.create(ColorCircleWidgetUiBinder.class);

    /**
     * fireEvent routes every event through this bus with the widget as source, so subscribers
     * added by addValueChangeHandler receive them.
     */
    private final SimpleEventBus eventBus = new SimpleEventBus();

    private Color value;

    public ColorCircleWidget()
    {
        initWidget((Widget)uiBinder.createAndBindUi(this));
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Color> handler)
    {
        return eventBus.addHandler(ValueChangeEvent.getType(), handler);
    }

    @Override
    public void fireEvent(GwtEvent<?> event)
    {
        eventBus.fireEventFromSource(event, this);
    }

    @Override
    public Color getValue()
    {
        // Delegates to ParseExceptionsUtils.getValueSafe with this widget; getValueOrThrow here
        // only reads the field.
        return ParseExceptionsUtils.getValueSafe(this);
    }

    @Override
    public Color getValueOrThrow() throws ParseException
    {
        return value;
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public void setEnabled(boolean enable)
    {
    }

    @Override
    public void setValue(Color value)
    {
        // This one-argument form never fires a change event.
        setValue(value, false);
    }

    @Override
    public void setValue(Color newValue, boolean fireEvents)
    {
        // The old value is kept so the event check can compare it with the new one.
        Color oldValue = this.value;
        this.value = newValue;
        Style style = getElement().getStyle();
        if(null == this.value)
        {
            // A null value clears the background instead of setting a color.
            style.clearBackgroundColor();
        }
        else
        {
            style.setBackgroundColor(this.value.html());
        }

        if(fireEvents)
        {
            // Fires only when the old and new values differ. For example, setting red while red is
            // held fires nothing, while going from null to red fires one event.
            ValueChangeEvent.fireIfNotEqual(this, oldValue, newValue);
        }
    }
}
