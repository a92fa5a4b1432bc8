package ru.weldalix.core.server.util.log;

import java.util.Map;
import java.util.Set;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Лог изменений атрибутов объекта: записи об изменениях и старые значения изменённых атрибутов.
 */
public interface IChangeLog extends IReadableLog<ChangeRecord>
{
    /**
     * Проверить, изменилось ли значение атрибута attrId объекта obj
     *
     * @return true, если значения различаются
     */
    boolean checkChange(Object obj, String attrId, Object oldVal, Object newVal);

    /**
     * @return коды изменённых атрибутов
     */
    Set<String> getChangedIds();

    /**
     * @return значение атрибута до первого изменения
     */
    <T> T getOldValue(Attribute attr);

    /**
     * @return старые значения изменённых атрибутов
     */
    Map<Attribute, Object> getOldValueMap();

    /**
     * @return изменялся ли атрибут
     */
    boolean isChanged(Attribute attr);

    /**
     * Зафиксировать изменение атрибута
     */
    void logChange(Attribute attr, Object oldValue, Object newValue, boolean mandatory);
}
