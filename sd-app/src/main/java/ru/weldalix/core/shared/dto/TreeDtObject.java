package ru.weldalix.core.shared.dto;

import ru.weldalix.core.shared.HasParent;

/**
 * {@link DtObject} - элемент дерева: обертка над объектом (adaptee) с указанием его родителя в дереве
 */
public interface TreeDtObject extends DtObject, HasParent<DtObject>
{
    /**
     * Родитель "любой" (например, "любая команда" в агрегирующем атрибуте)
     */
    public static final AnyDtObject ANY = new AnyDtObject();

    /**
     * @return оборачиваемый объект
     */
    DtObject getAdaptee();
}
