package ru.weldalix.bcp.server.operations.context;

import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import ru.weldalix.commons.server.utils.ObjectUtils;
import ru.weldalix.core.server.util.log.AbstractLog;
import ru.weldalix.core.server.util.log.ChangeRecord;
import ru.weldalix.core.server.util.log.IChangeLog;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Поддержка лога изменений аттрибутов объекта в бизнес операции
 *
 */
public class DefaultChangeLog extends AbstractLog implements IChangeLog
{
    /** изменения аттрибутов */
    private final Map<Attribute, Object> oldValueMap;
    private final Locale eventLocale;

    /**
     * Конструктор
     * @param eventLocale - локаль события
     */
    public DefaultChangeLog(Locale eventLocale)
    {
        // Keys are compared with DECLARED_METACLASS_COMPARATOR, not equals, so attributes this
        // comparator treats as equal share one entry.
        this(new TreeMap<Attribute, Object>(Attribute.DECLARED_METACLASS_COMPARATOR), eventLocale);
    }

    /**
     * Конструктор
     *
     * @param oldValueMap
     * @param eventLocale - локаль события
     */
    public DefaultChangeLog(Map<Attribute, Object> oldValueMap, Locale eventLocale)
    {
        // The map is stored as given. getOldValueMap returns this same instance, so outside
        // changes to it affect isChanged and getChangedIds.
        this.oldValueMap = oldValueMap;
        this.eventLocale = eventLocale;
    }

    /**
     * Проверить значение атрибута на изменение значения. Если значения различаются то возвращается true, иначе false.
     * Используется {@link ObjectUtils#deepEquals(Object, Object)}
     *
     * @return true если значения различны.
     */
    public boolean checkChange(Object oldVal, Object newVal)
    {
        return !ObjectUtils.deepEquals(oldVal, newVal);
    }

    /*(non-Javadoc)
     * @see ru.weldalix.core.server.util.log.IChangeLog#checkChange(java.lang.Object, java.lang.String, java.lang.Object,
     *      java.lang.Object)
     */
    @Override
    public boolean checkChange(Object obj, String attrId, Object oldVal, Object newVal)
    {
        // The object and attrId are ignored here; only the two values decide.
        return checkChange(oldVal, newVal);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.util.log.IChangeLog#getChangedIds()
     */
    @Override
    public Set<String> getChangedIds()
    {
        // Returns the codes of the attributes logged so far, as a set.
        return FunctionalIterables.make(oldValueMap.keySet()).transform(HasCode.CODE_EXTRACTOR).toSet();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.util.log.IChangeLog#getOldValue(ru.weldalix.metainfo.shared.elements.Attribute)
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getOldValue(Attribute attr)
    {
        return (T)oldValueMap.get(attr);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.util.log.IChangeLog#getOldValueMap()
     */
    @Override
    public Map<Attribute, Object> getOldValueMap()
    {
        return oldValueMap;
    }

    /*  (non-Javadoc)
     * @see ru.weldalix.core.server.util.log.IChangeLog#isChanged(ru.weldalix.metainfo.shared.elements.Attribute)
     */
    @Override
    public boolean isChanged(Attribute attr)
    {
        // True for any attribute passed to logChange, even if the old and new values there were
        // equal.
        return oldValueMap.containsKey(attr);
    }

    /**
     * Зафиксировать изменение атрибута obj
     */
    @Override
    public void logChange(Attribute attr, Object oldValue, Object newValue, boolean mandatory)
    {
        super.log(new ChangeRecord(null, attr.getCode(), attr, oldValue, newValue, mandatory, eventLocale));

        // Keeps the first old value. For changes A→B and then B→C, the map holds A, the value from
        // before the operation. Every change is still logged as its own record.
        if (!oldValueMap.containsKey(attr))
        {
            oldValueMap.put(attr, oldValue);
        }
    }

    @Override
    public String toString()
    {
        return "recordes: " + records + ", oldValueMap: " + oldValueMap;
    }
}
