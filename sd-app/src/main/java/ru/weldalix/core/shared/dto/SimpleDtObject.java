package ru.weldalix.core.shared.dto;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Простой {@link DtObject}
 */
public class SimpleDtObject extends AbstractDtObject
{
    private static final long serialVersionUID = 1L;

    public SimpleDtObject()
    {
    }

    /**
     * Копия другого объекта (значения атрибутов, метакласс и права)
     */
    public SimpleDtObject(DtObject other)
    {
        copyFrom(other);
    }

    public SimpleDtObject(String uuid, String title)
    {
        this(uuid, title, null);
    }

    public SimpleDtObject(String uuid, String title, ClassFqn metainfo)
    {
        setUUID(uuid);
        setTitle(title);
        // metainfo may be null, as with the two-argument constructor.
        setMetainfo(metainfo);
    }

    /**
     * @param removed признак архивности объекта, сохраняется в атрибуте "removed"
     */
    public SimpleDtObject(String uuid, String title, ClassFqn metainfo, Boolean removed)
    {
        this(uuid, title, metainfo);
        // removed is passed to setProperty even when it is null.
        setProperty("removed", removed);
    }

    /**
     * Установить значения атрибутов из заданных свойств
     */
    public void setProperties(IProperties properties)
    {
        setAll(properties);
    }
}
