package ru.weldalix.core.client.widgets.properties;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HTMLWidget;
import ru.weldalix.core.shared.attr.FormatterService;

/**
 * Простое текстовое свойство для вывода текста, не использующее виджет «NauTextBox»
 *
 */
public class TextProperty extends PropertyBase<String, HTMLWidget>
{
    @Inject
    FormatterService formatter;

    public TextProperty()
    {
        super(new HTMLWidget());
    }

    public TextProperty(String caption)
    {
        super(caption, new HTMLWidget());
    }

    @Override
    public void setValue(String value, boolean fireEvents)
    {
        // Every value is HTML-escaped before it reaches the base class, because the widget renders
        // HTML; null passes through unchanged.
        super.setValue(prepareValue(value), fireEvents);
    }

    @Override
    protected String getPropertyValue()
    {
        // Uses the stored value, which is already escaped, so the formatter receives escaped text.
        return formatter.format(null, "textView", getValue());
    }

    /**
     * Метод для подготовки значения к отображению, в случае если получаемые значения
     * нуждаются в очистке (избежание скриптовых атак).
     *
     * @param aValue
     *            значение. null может быть передан
     * @return если aValue null, то возвращается null. В ином случае -- экранированная строка
     */
    private String prepareValue(String aValue)
    {
        // For example, "<b>" is stored as "&lt;b&gt;", so markup appears as plain text.
        return (aValue == null ? aValue : SafeHtmlUtils.htmlEscape(aValue));
    }
}
