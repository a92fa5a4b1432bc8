package ru.weldalix.core.client.listeditor.attribute;

import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactory;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика колонок для AttributeListEditor
 *
 */
public interface AttributeListEditorColumnFactory extends ListEditorColumnFactory<Attribute>
{
    public interface AttributeListEditorColumnCode
    {
        /** Код колонки с именем класса представления. */
        String PRESENTATION = "attributeListEditorPresentationColumn";
    }
}
