/*
 * Wraps a <label> element as a read-only text value. getText and getValueOrThrow read the
 * element's inner text, getValue goes through ParseExceptionsUtils.getValueSafe, and setValue
 * writes through setText. Value-change handlers run only when setValue is called with fireEvents
 * true. The widget reports itself as always enabled, and setMarkered adds or removes the
 * validation marker style.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.dom.client.Document;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Widget;

import java.text.ParseException;

import ru.weldalix.core.client.validation.Constants;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

/**
 * Widget-метка на основе элемента label
 */
public class LabelWidget extends Widget implements HasText, HasValueOrThrow<String>,HasEnabled
{
    public LabelWidget()
    {
        setElement(Document.get().createLabelElement());
    }
    
    public LabelWidget(String text)
    {
        this();
        setText(text);
    }
    
    public LabelWidget(String text, boolean markered)
    {
        this(text);
        setMarkered(markered);
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    @Override
    public String getText()
    {
        return getElement().getInnerText();
    }
    
    @Override
    public String getValue()
    {
        return ParseExceptionsUtils.getValueSafe(this);
    }

    @Override
    public String getValueOrThrow() throws ParseException
    {
        // Reading inner text involves no parsing, so this method never actually raises the
        // ParseException its signature allows.
        return getText();
    }
    
    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        //do nothing (always enabled)
    }
    
    public void setHTML(String html)
    {
        getElement().setInnerHTML(html);
    }
    
    public void setMarkered(boolean marker)
    {
        if(marker)
        {
            addStyleName(Constants.getStyle().validationMarker());
        }
        else
        {
            removeStyleName(Constants.getStyle().validationMarker());
        }
    }
    
    @Override
    public void setText(String text)
    {
        // innerText shows markup characters literally; setHTML is the method that parses them.
        getElement().setInnerText(text);
    }

    @Override
    public void setValue(String value)
    {
        setText(value);
    }
    
    @Override
    public void setValue(String value, boolean fireEvents)
    {
        // The old text is read before it is overwritten so fireIfNotEqual can compare the two.
        // With "A" shown, setValue("A", true) fires nothing, while setValue("B", true) fires one
        // event carrying "B".
        String oldValue = getValue();
        setValue(value);
        if(fireEvents)
        {
            ValueChangeEvent.fireIfNotEqual(this, oldValue, value);
        }
    }
}
