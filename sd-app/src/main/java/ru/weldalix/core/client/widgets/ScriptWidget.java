/*
 * Read-only display of a Script: the script body is shown as text in an HTML widget, and the
 * Script object itself is kept as the widget's value. Setting a value can fire a ValueChangeEvent
 * when the old and new values differ.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasEnabled;

import java.text.ParseException;

import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

/**
 * Виджет для отображения скрипта
 *
 */
public class ScriptWidget extends Composite implements HasValueOrThrow<Script>, HasEnabled
{
    private Script value;
    /**
     * Признак доступности; на отображение не влияет
     */
    private boolean enabled = true;

    public ScriptWidget()
    {
        HTML html = new HTML();
        html.addStyleName(WidgetResources.INSTANCE.additional().script());
        initWidget(html);
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Script> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    /**
     * Текущее значение
     *
     * @return значение
     */
    @Override
    public Script getValue()
    {
        return ParseExceptionsUtils.getValueSafe(this);
    }

    /**
     * Возвращает текущее значение
     *
     * @return значение
     * @throws ParseException
     *             в случае ошибки
     */
    @Override
    public Script getValueOrThrow() throws ParseException
    {
        // Never actually throws; it returns the stored Script, possibly null.
        return value;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Устанавливает значение и не вызывает события
     *
     * @param value
     *        - новое значение
     */

    @Override
    public void setValue(Script value)
    {
        // Delegates with events off, so the display is still updated.
        setValue(value, false);
    }

    /**
     * Устанавливает значение
     *
     * @param value
     *        - значение
     * @param fireEvents
     *        - генерировать события
     */
    @Override
    public void setValue(Script value, boolean fireEvents)
    {
        // Read before the field changes so the event can compare the old and new values.
        Script old = getValue();
        // setText on the next line escapes markup, so tags in the body appear literally, and a
        // null value clears the display.
        this.value = value;
        ((HTML) getWidget()).setText(value != null ? value.getBody() : "");
        if (fireEvents)
        {
            ValueChangeEvent.fireIfNotEqual(this, old, value);
        }
    }
}
