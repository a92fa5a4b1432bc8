/*
 * Represents one filter condition on a table list: a property name, a condition string and an
 * optional value kept in a SerializableObject wrapper. Instances are identified by a UUID for
 * equals and hashCode, while equalsContent compares name, condition and value.
 */
package ru.weldalix.guic.shared.components.tablelist;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.common.shared.utils.SerializableObject;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.HasClone;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UUIDGenerator;

/**
 * Описывает условие фильтрации записей выборки: имя свойства, условие фильтрации и, при
 * надобности, значение.
 * 
 */
public class TableListFilter
    implements
        IsSerializable,
        Serializable,
        IUUIDIdentifiable,
        HasClone
{
    private static class EmptyFilterPredicate
        implements
            Predicate<TableListFilter>
    {
        @Override
        public boolean apply( TableListFilter filter )
        {
            // A null entry is treated the same as an empty filter, so the predicate also works on
            // lists that hold nulls.
            return filter == null || filter.isEmpty();
        }
    }

    public final static EmptyFilterPredicate EMPTY_FILTER = new EmptyFilterPredicate();

    /**
     * Assigned fresh on every construction, clone included, so a clone has a different identity
     * from its source.
     */
    private String uuid = UUIDGenerator.get().nextUUID();
    private String name = null;
    private String condition = null;
    /**
     * The value is held inside a SerializableObject wrapper. The constructors and setValue each
     * build a new wrapper, and readers take its instance field.
     */
    private SerializableObject<Object> value = new SerializableObject<Object>(null);

    public TableListFilter()
    {
    }

    public TableListFilter( String name, String condition, Object value )
    {
        this.name = name;
        this.condition = condition;
        this.value = new SerializableObject<Object>(value);
    }

    @Override
    public TableListFilter clone()
    {
        // Passes the wrapped instance to the full constructor, which wraps it again and gives the
        // copy a new UUID.
        return new TableListFilter(name, condition, value.instance);
    }

    @Override
    public boolean equals( Object obj )
    {
        if (obj instanceof TableListFilter)
        {
            TableListFilter other = (TableListFilter)obj;
            return ObjectUtils.equals(uuid, other.uuid);
        }
        return false;
    }

    public boolean equalsContent( TableListFilter other )
    {
        // Compares by value and ignores the UUID. A null other gives false.
        return other != null && ObjectUtils.equals(name, other.name)
                && ObjectUtils.equals(condition, other.condition)
                && ObjectUtils.equals(value.instance, other.value.instance);
    }

    /**
     * имя условия в виде Строки
     */
    public String getCondition()
    {
        return condition;
    }

    /**
     * Возвращает имя свойства, по которому происходит фильтрация
     */
    public String getName()
    {
        return name;
    }

    @Override
    public String getUUID()
    {
        return uuid;
    }

    /**
     * Возвращает значение фильтра
     */
    public Object getValue()
    {
        return value.instance;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(uuid);
    }

    /**
     * Фильтр считается пустым, если не заданы имя свойства или условие фильтрации.
     */
    public boolean isEmpty()
    {
        // The value is not considered. For example, name "title" with condition "StringContains"
        // and a null value is not empty, while a name that StringUtilities.isEmpty rejects makes
        // the filter empty whatever the condition.
        return StringUtilities.isEmpty(getName()) || StringUtilities.isEmpty(getCondition());
    }

    public void setCondition( String condition )
    {
        this.condition = condition;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void setValue( Object value )
    {
        this.value = new SerializableObject<Object>(value);
    }
}
