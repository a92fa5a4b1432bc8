package ru.weldalix.core.shared.dto;

/**
 * Объект, обозначающий "любое значение" (например, родитель "любой" в агрегирующем атрибуте)
 */
public class AnyDtObject extends SimpleDtObject
{
    private static final long serialVersionUID = 1L;

    /**
     * TreeDtObject.ANY is created through this constructor, with no UUID, title or metaclass
     * passed.
     */
    public AnyDtObject()
    {
    }
}
