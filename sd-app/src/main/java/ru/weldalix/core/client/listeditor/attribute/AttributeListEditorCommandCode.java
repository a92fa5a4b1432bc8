package ru.weldalix.core.client.listeditor.attribute;

/**
 * Коды команд таблицы AttributeListEditor
 *
 */
public interface AttributeListEditorCommandCode
{
    /** Код команды с именем класса представления. */
    String PRESENTATION = "attributeListEditorPresentationCommand";
}
