/*
 * Persistent dictionary of event categories, mapped to tbl_event_category, where each row pairs a
 * code with a display name. The code column is indexed and covered by the unique constraint
 * tbl_event_category_code_key. Event computes its category name by matching its own event_category
 * against this code, so renaming a row changes the name shown on every event with that code at its
 * next load.
 */
package ru.weldalix.core.server.events;

import javax.persistence.Column;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Proxy;
import org.hibernate.annotations.Tuplizer;

import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;

/**
 * Класс сущности категории события
 */
@javax.persistence.Entity
@Proxy(lazy = false)
@javax.persistence.Table(name = "tbl_event_category", uniqueConstraints = @javax.persistence.UniqueConstraint(name = "tbl_event_category_code_key", columnNames = { "code" }))
@javax.persistence.Cacheable
@javax.persistence.DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix("EventCategory")
public class EventCategory extends UUIDIdentifiableBase
{
    /**
     * Fqn метакласса
     */
    public static final String CLASS_ID = "EventCategory";

    /**
     * Код
     */
    @Column(name = "code")
    @Index(name = "idx_event_category_code")
    public String code;

    /**
     * Название
     */
    @Column(name = "name")
    public String name;

    /**
     * Установить код
     * @param code код
     */
    public void setCode(String code)
    {
        // Codes must stay unique; saving a second row with an existing code violates
        // tbl_event_category_code_key when flushed.
        this.code = code;
    }

    /**
     * Установить название
     * @param name название
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public String getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    // Returns the same prefix as @UUIDPrefix and CLASS_ID, each written as a separate literal.
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return "EventCategory";
    }
}
