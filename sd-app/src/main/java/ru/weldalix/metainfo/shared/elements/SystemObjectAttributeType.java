package ru.weldalix.metainfo.shared.elements;

/**
 * Тип атрибута, значением которого является системный объект
 */
public interface SystemObjectAttributeType extends AttributeType
{
    /**
     * @return код системного объекта
     */
    String getRelatedObject();

    /**
     * Устанавливает код системного объекта
     */
    void setRelatedObject(String relatedObject);
}
