/*
 * Static helpers that move attribute values and rights between DtObject instances, either to copy
 * chosen values or to build one target from several sources. mergeProperties keeps only the values
 * that agree in every source, while mergeAttrPermissionsByOR joins rights by OR over the union of
 * all keys.
 */
package ru.weldalix.core.shared.dto;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Операции над значениями и правами нескольких {@link DtObject}
 */
public final class DtObjectUtils
{
    /**
     * Копирует значения свойств с заданными кодами (имеющиеся в исходном объекте)
     */
    public static void copyProperties(DtObject from, DtObject to, Collection<String> codes)
    {
        for (String code : codes)
        {
            // Absent codes are skipped, so the target keeps its own value; a present null value is
            // copied.
            if (from.containsKey(code))
            {
                to.setProperty(code, from.getProperty(code));
            }
        }
    }

    /**
     * Копирует значения свойств с кодами заданных элементов (имеющиеся в исходном объекте)
     */
    public static void copyPropertiesWithCodes(DtObject from, DtObject to, Collection<? extends HasCode> elements)
    {
        for (HasCode element : elements)
        {
            if (from.containsKey(element.getCode()))
            {
                to.setProperty(element.getCode(), from.getProperty(element.getCode()));
            }
        }
    }

    /**
     * Права на атрибуты объекта-результата объединяются по ИЛИ: атрибут доступен, если он доступен
     * хотя бы в одном из объектов
     */
    public static void mergeAttrPermissionsByOR(Collection<DtObject> objects, DtObject target)
    {
        // Rights can only be written through AbstractDtObject setters, so any other target is left
        // unchanged.
        if (!(target instanceof AbstractDtObject))
        {
            return;
        }
        AbstractDtObject result = (AbstractDtObject)target;
        // Rights are merged only for codes that appear as value keys in at least one source.
        for (String code : allKeys(objects))
        {
            boolean hasRead = false;
            boolean authRead = false;
            boolean read = false;
            boolean hasWrite = false;
            boolean authWrite = false;
            boolean write = false;
            for (DtObject object : objects)
            {
                Boolean value = object.hasAuthAttrPermission(code, false);
                // Tracks whether any source knows the read right; if none does, the target gets no
                // read entry.
                hasRead |= value != null;
                authRead |= Boolean.TRUE.equals(value);
                read |= Boolean.TRUE.equals(object.hasReadPermission(code));
                value = object.hasAuthAttrPermission(code, true);
                hasWrite |= value != null;
                authWrite |= Boolean.TRUE.equals(value);
                write |= Boolean.TRUE.equals(object.hasWritePermission(code));
            }
            if (hasRead)
            {
                // For example, auth rights null, true and false give authRead true; effective
                // rights are ORed separately.
                result.setReadPermissions(code, authRead, read);
            }
            if (hasWrite)
            {
                result.setWritePermissions(code, authWrite, write);
            }
        }
    }

    /**
     * Записывает в объект-результат значения свойств, одинаковые во всех объектах
     */
    public static void mergeProperties(Collection<DtObject> objects, DtObject target)
    {
        Iterator<DtObject> it = objects.iterator();
        // An empty collection writes nothing.
        if (!it.hasNext())
        {
            return;
        }
        DtObject first = it.next();
        // Only keys of the first object are candidates; the inner loop compares the first object
        // with itself too, which always matches.
        for (String code : first.keySet())
        {
            Object value = first.get(code);
            boolean same = true;
            for (DtObject object : objects)
            {
                // A missing key counts as a difference even when the first value is null.
                if (!object.containsKey(code) || !ObjectUtils.equals(value, object.get(code)))
                {
                    same = false;
                    break;
                }
            }
            if (same)
            {
                target.setProperty(code, value);
            }
        }
    }

    private static Set<String> allKeys(Collection<DtObject> objects)
    {
        Set<String> keys = new HashSet<String>();
        for (DtObject object : objects)
        {
            keys.addAll(object.keySet());
        }
        return keys;
    }

    private DtObjectUtils()
    {
    }
}
