package ru.weldalix.core.server.filters.handlers;

import ru.weldalix.core.shared.filters.NamedFilter;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Предок для обработчиков фильтров, которые работают только с именами
 */
public abstract class AbstractNamedFilterHandler<T extends NamedFilter>
        extends
            AbstractCriteriaFilterHandler<T>
{
    /**
     * Возвращает атрибут для данного фильтра. Для имени вида <code>attrCode</code> или
     * <code>custom:xxx</code> вернет атрибут с кодом <code>attrCode</code>, для имени вида
     * <code>attrCode.title</code> вернет атрибут с кодом <code>attrCode</code>
     */
    protected Attribute getAttribute()
    {
        return getAttribute(metaClass);
    }

    /**
     * Возвращает атрибут для данного фильтра. Для имени вида <code>attrCode</code> или
     * <code>custom:xxx</code> вернет атрибут с кодом <code>attrCode</code>, для имени вида
     * <code>attrCode.title</code> вернет атрибут с кодом <code>attrCode</code>
     */
    protected Attribute getAttribute(MetaClass metaClass)
    {
        // Only the part before the first dot names the attribute, e.g. "author.title" gives
        // "author".
        String[] parts = filter.name.split("\\.");
        return metaClass.getAttribute(parts[0]);
    }

    /**
     * Получает полный код (fqn) аттрибута. Для имени вида <code>attrCode</code> или
     * <code>custom:xxx</code> вернет атрибут с кодом <code>attrCode</code>, для имени вида
     * <code>attrCode.title</code> вернет атрибут с кодом <code>attrCode.title</code>
     */
    protected String getPropertyFqn()
    {
        String[] parts = filter.name.split("\\.");
        Attribute attribute = metaClass.getAttribute(parts[0]);
        // Only a two-part name keeps the suffix; "a.b" gives fqn(a)+".b", while "a.b.c" drops both
        // suffixes.
        return attribute.getPropertyFqn() + (parts.length == 2 ? "." + parts[1] : "");
    }

    /**
     * Возвращает название дочернего свойства. Для имени вида <code>attrCode</code> вернет
     * <code>null</code>, для имени вида <code>attrCode.title</code> вернет <code>title</code>
     */
    protected String getSubProperty()
    {
        int idx = filter.name.lastIndexOf('.');
        // Uses the last dot, so "a.b.c" gives "c", unlike getAttribute which uses the first part.
        return idx < 0 ? null : filter.name.substring(idx + 1);
    }
}
