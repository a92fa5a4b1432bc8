/*
 * Gives an attribute type's related-object setting as a typed String, reading and writing it
 * through the base class's property store.
 */
package ru.weldalix.metainfo.shared.elements.adapters;

import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.SystemObjectAttributeType;

/**
 * Стратегия типа атрибута "системный объект": объект хранится в свойстве "relatedObject"
 */
public class SystemObjectAttributeTypeStrategy extends AttributeTypeStrategyBase implements SystemObjectAttributeType
{
    /**
     * The one key shared by the getter and the setter. Renaming it hides values that were set
     * under the old key.
     */
    private static final String RELATED_OBJECT = "relatedObject";

    public SystemObjectAttributeTypeStrategy(AttributeType type)
    {
        super(type);
    }

    @Override
    public String getRelatedObject()
    {
        return getProperty(RELATED_OBJECT);
    }

    @Override
    public void setRelatedObject(String relatedObject)
    {
        setProperty(RELATED_OBJECT, relatedObject);
    }
}
