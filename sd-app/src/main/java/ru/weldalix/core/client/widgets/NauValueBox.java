package ru.weldalix.core.client.widgets;

import com.google.gwt.dom.client.Element;
import com.google.gwt.text.shared.Parser;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.user.client.ui.ValueBox;

/**
 * Поле ввода значения заданного типа; при неверном тексте getValueOrThrow выбрасывает
 * ParseException
 *
 * @param <T> тип значения
 */
public class NauValueBox<T> extends ValueBox<T> implements HasValueOrThrow<T>
{
    public NauValueBox(Element element, Renderer<T> renderer, Parser<T> parser)
    {
        // The parser turns text into T and the renderer turns T back into text; the element is
        // expected to be an input element.
        super(element, renderer, parser);
    }
}
