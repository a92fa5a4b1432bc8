package ru.weldalix.metainfoadmin.client.attributes.forms;

/**
 * Интерфейс с константами для контекстных свойств полей формы атрибута
 */
public interface AttributeFormContextValues
{
    // есть ли значение по умолчанию
    String HAS_DEFAULT_VALUE = "hasDefaultValue";

    // есть ли наследование
    String HAS_INHERIT = "hasInherit";

    // атрибут
    String ATTRIBUTE = "attribute";
    // метаинформация
    String METAINFO = "metainfo";

    // Метаинформация прямой ссылки (если применимо)
    String DIRECT_LINK_METAINFO = "directLinkMetainfo";

    // Атрибут прямой ссылки (если применимо)
    String DIRECT_LINK_ATTRIBUTE = "directLinkAttribute";

    // Метаинформация связанного метакласса (если применимо)
    String RELATED_METAINFO = "relatedMetainfo";
}
