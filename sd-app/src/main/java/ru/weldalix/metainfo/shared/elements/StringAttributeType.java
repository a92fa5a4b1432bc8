package ru.weldalix.metainfo.shared.elements;

/**
 * Строковый тип атрибута
 */
public interface StringAttributeType extends AttributeType
{
    /**
     * @return максимальная длина строки
     */
    Integer getMaxLength();

    /**
     * Устанавливает максимальную длину строки
     */
    void setMaxLength(Integer maxLength);
}
