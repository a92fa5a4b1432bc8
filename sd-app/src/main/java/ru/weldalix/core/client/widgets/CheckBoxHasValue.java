/*
 * A checkbox that carries a focus style while it holds focus and reports its value through
 * HasValueOrThrow. Reading a checkbox needs no parsing, so getValueOrThrow just returns the
 * checked state.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.CheckBox;

import java.text.ParseException;

public class CheckBoxHasValue extends CheckBox implements HasValueOrThrow<Boolean>
{

    public CheckBoxHasValue()
    {
        // The form stylesheet is injected before any of its class names are added, so the focus
        // styles take effect.
        WidgetResources.INSTANCE.form().ensureInjected();
        //обработчики для стилизации
        this.addFocusHandler(new FocusHandler()
        {
            @Override
            public void onFocus(FocusEvent focusEvent)
            {
                // Both focus classes are added together here and removed together on blur, so the
                // checkbox goes back to its plain look when focus leaves.
                addStyleName(WidgetResources.INSTANCE.form().simpleFocusedDisplay());
                addStyleName(WidgetResources.INSTANCE.form().simpleFocused());
            }
        });
        this.addBlurHandler(new BlurHandler()
        {
            @Override
            public void onBlur(BlurEvent blurEvent)
            {
                removeStyleName(WidgetResources.INSTANCE.form().simpleFocused());
                removeStyleName(WidgetResources.INSTANCE.form().simpleFocusedDisplay());
            }
        });

        //корневой элемент получает только события мыши
        int comboEventMask = Event.ONMOUSEDOWN | Event.ONMOUSEUP | Event.ONMOUSEOVER | Event.ONMOUSEOUT
                | Event.ONMOUSEMOVE;
        // Event.sinkEvents sets the root element's mask to exactly these mouse bits, replacing
        // whatever was sunk on the root before.
        Event.sinkEvents(getElement(), comboEventMask);
    }

    @Override
    public Boolean getValueOrThrow() throws ParseException
    {
        // No text is converted here, so nothing is ever thrown.
        return getValue();
    }
}
