package ru.weldalix.core.client.styles;

/**
 * Holds DOM attribute names shared across widgets.
 */
public class DOMElementAttributes
{
    /**
     * Имя атрибута подсказки элемента. Пример использования:
     * <code>
     * widget.getElement().setAttribute(DOMElementAttributes.TITLE, "title");
     * </code>
     */
    public static final String TITLE = "title";
}
