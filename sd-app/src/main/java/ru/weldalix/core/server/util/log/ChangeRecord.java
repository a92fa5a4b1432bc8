/*
 * Holds one logged change of an attribute: the object, attribute code, attribute, old and new
 * values, a mandatory flag and the event locale. All fields are final and set once in the
 * constructor, with values kept by reference. ATTRIBUTE_EXTRACTOR lets Guava collection helpers
 * map records to their attributes.
 */
package ru.weldalix.core.server.util.log;

import java.util.Locale;

import javax.annotation.Nullable;

import com.google.common.base.Function;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Запись лога об изменении значения атрибута.
 */
public class ChangeRecord
{
    /**
     * Извлекает атрибут записи
     */
    public static final Function<ChangeRecord, Attribute> ATTRIBUTE_EXTRACTOR = new Function<ChangeRecord, Attribute>()
    {
        @Override
        public Attribute apply(ChangeRecord input)
        {
            // A null record maps to a null attribute instead of throwing.
            return input == null ? null : input.getAttribute();
        }
    };

    @Nullable
    private final Object object;
    private final String id;
    private final Attribute attribute;
    private final Object oldVal;
    private final Object newVal;
    /**
     * Обязательна ли запись (попадает в лог и без признака полного протоколирования)
     */
    private final boolean mandatory;
    private final Locale eventLocale;

    /**
     * object, oldVal and newVal may be null; nothing here checks id or attribute.
     */
    public ChangeRecord(@Nullable Object object, String id, Attribute attribute, @Nullable Object oldVal,
            @Nullable Object newVal, boolean mandatory, Locale eventLocale)
    {
        this.object = object;
        this.id = id;
        this.attribute = attribute;
        this.oldVal = oldVal;
        this.newVal = newVal;
        this.mandatory = mandatory;
        this.eventLocale = eventLocale;
    }

    public Attribute getAttribute()
    {
        return attribute;
    }

    /**
     * @return название изменённого атрибута
     */
    public String getAttrTitle()
    {
        // Throws NullPointerException if the record was built with a null attribute.
        return attribute.getTitle();
    }

    public Locale getEventLocale()
    {
        return eventLocale;
    }

    /**
     * @return код изменённого атрибута
     */
    public String getId()
    {
        return id;
    }

    public Object getNewVal()
    {
        return newVal;
    }

    @Nullable
    public Object getObject()
    {
        return object;
    }

    public Object getOldVal()
    {
        return oldVal;
    }

    public boolean isMandatory()
    {
        return mandatory;
    }

    @Override
    public String toString()
    {
        // For example, id "state", old "registered", new "closed" and mandatory true give "state:
        // registered -> closed (mandatory)". Null values print as "null".
        return id + ": " + oldVal + " -> " + newVal + (mandatory ? " (mandatory)" : "");
    }
}
