/*
 * Renders cell content for an editable list by taking the default cell rendering and wrapping it
 * as a passive cell.
 */
package ru.weldalix.core.client.attr.presentation.factories;

import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultCellHtmlRenderer;
import ru.weldalix.core.client.attr.presentation.factories.view.html.EditableCellHtmlFactory;

/**
 * Рендерер для создания содержимого ячейки для редактируемого списка
 */
public class AttributeEditableCellHtmlRenderer<T> extends AttributeDefaultCellHtmlRenderer<T>
{
    @Inject EditableCellHtmlFactory factory;

    @Override
    public SafeHtml render(T object)
    {
        // The superclass output is produced first and then wrapped; the field-injected factory
        // must be set before render is called.
        SafeHtml value = super.render(object);
        return factory.createPassiveCell(value);
    }
}
