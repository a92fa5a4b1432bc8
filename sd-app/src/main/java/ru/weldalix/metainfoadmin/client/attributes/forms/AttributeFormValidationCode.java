package ru.weldalix.metainfoadmin.client.attributes.forms;

/** 
 * Коды валидации формы
 */
public interface AttributeFormValidationCode
{
    /**
     * Код валидации по умолчанию
     */
    String DEFAULT = "defaultValidation";
    /**
     * Код валидации допустимых типов
     */
    String PERM_TYPES = "permTypesValidation";
}
