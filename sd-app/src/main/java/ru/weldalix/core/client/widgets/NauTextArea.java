/*
 * Multi-line text input that meets HasValueOrThrow through the methods TextArea inherits; it is
 * created either fresh or over an existing element, and holds a style updater obtained from
 * GWT.create.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.TextArea;

/**
 * Многострочное текстовое поле ввода
 */
public class NauTextArea extends TextArea implements HasValueOrThrow<String>
{
    protected WidgetStyleUpdater styleUpdater = GWT.create(WidgetStyleUpdaterImpl.class);

    public NauTextArea()
    {
        super();
    }

    /**
     * Создаёт поле поверх существующего элемента textarea
     */
    public NauTextArea(Element element)
    {
        super(element);
    }
}
