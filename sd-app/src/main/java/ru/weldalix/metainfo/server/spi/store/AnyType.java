/*
 * Serves as a JAXB holder for an untyped value, either a single item or a list, kept in one list
 * whose XML element name records each item's type. The make and extractValue methods convert
 * between plain values and holders. Every item passes through ClassFqnAdapter: with true when it
 * is stored and with false when it is read back. The list attribute records list-ness, so a
 * one-element list can be told apart from a single value.
 */
package ru.weldalix.metainfo.server.spi.store;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.core.server.navigationsettings.ReferenceValue;
import ru.weldalix.core.shared.AggregateValue;
import ru.weldalix.core.shared.CatalogItemReference;
import ru.weldalix.core.shared.EntityReference;
import ru.weldalix.core.shared.TreeEntityReference;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeSelectionChange;
import ru.weldalix.metainfo.shared.AdaptedClassFqn;
import ru.weldalix.metainfo.shared.ClassFqnAdapter;

/**
 * Класс для представления объекта xsd:anyType
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "anyType", propOrder =
{
    "list"
})
public class AnyType implements Serializable
{
    private static final long serialVersionUID = -7985730499042869109L;

    /**
     * Извлечь значение из AnyType.
     * Если значение списочное, будет возвращен список, иначе единственный элемент.
     * Значения других типов возвращаются без изменений.
     * @param value - Object для преобразования
     */
    public static Object extractValue(@Nullable Object value)    
    {
        // Anything that is not a holder, null included, is returned unchanged.
        if (value instanceof AnyType)
        {
            AnyType any = (AnyType)value;
            return any.isList() ? any.getList() : any.getValue();
        }
        else
        {
            return value;
        }
    }
    
    /**
     * Преобразовать опциональное значение в AnyType.
     */
    public static AnyType make(@Nullable Object value)
    {
        // An existing holder is returned as is, never nested inside another one.
        if (value instanceof AnyType)
        {
            return (AnyType)value;
        }
        
        AnyType any = new AnyType();
        
        // Any Collection becomes a list holder even when it is empty or has one element; any other
        // value, null included, becomes a single value.
        if (value instanceof Collection)
        {
            any.addValues((Collection<?>)value);
        }
        else
        {
            any.setValue(value);
        }
        
        return any;
    }

    
    // The element name chosen on output decides the Java type on input; the last entry lets an
    // item itself be a nested AnyType.
    @XmlElements({
        @XmlElement(name = "bool", type = Boolean.class), 
        @XmlElement(name = "byte", type = Byte.class), 
        @XmlElement(name = "char", type = Character.class), 
        @XmlElement(name = "int", type = Integer.class), 
        @XmlElement(name = "long", type = Long.class),
        @XmlElement(name = "double", type = Double.class), 
        @XmlElement(name = "float", type = Float.class), 
        @XmlElement(name = "big-decimal", type = BigDecimal.class),
        @XmlElement(name = "big-integer", type = BigInteger.class),
        @XmlElement(name = "date", type = Date.class, nillable = true), 
        @XmlElement(name = "calendar", type = Calendar.class),
        @XmlElement(name = "string", type = String.class),
        @XmlElement(name = "entity", type = EntityReference.class),
        @XmlElement(name = "tree-entity", type = TreeEntityReference.class),
        @XmlElement(name = "aggregate", type = AggregateValue.class),
        @XmlElement(name = "catalog-item", type = CatalogItemReference.class),
        @XmlElement(name = "class-fqn", type = AdaptedClassFqn.class),
        @XmlElement(name = "color", type = Color.class),
        @XmlElement(name = "dateTimeInterval", type = DateTimeInterval.class),
        @XmlElement(name = "hyperlink", type = Hyperlink.class),
        @XmlElement(name = "containsAny", type = ContainsAnySet.class),
        @XmlElement(name = "file", type = FileDto.class),
        @XmlElement(name = "referenceValue", type = ReferenceValue.class),
        @XmlElement(name = "fastDtoSelection", type = FastSelectionDtObjectTreeSelectionChange.class),
        @XmlElement(type = AnyType.class) // in case list of any 
    })
    protected List<Object> list;
    
    // JAXB needs a no-argument constructor to unmarshal.
    public AnyType()
    {
        // сериализатор
    }
    
    public AnyType(Object value)
    {
        setValue(value);
    }

    /**
     * Добавить значения
     */
    public void addValues(Collection<?> values)
    {
        // Values are appended to existing content rather than replacing it; for example,
        // setValue(x) followed by addValues([y]) gives [x, y] with the list flag set.
        listInit();
        for (Object object : values)
        {
            list.add(ClassFqnAdapter.transformFqn(object, true));
        }
        isList = true;
    }

    /**
     * Добавить значения
     */
    public void addValues(Object... values)
    {
        addValues(Arrays.asList(values));
    }

    /**
     * Получить значение в виде списка. Если изначально значение не представляло из себя список,
     * возвращаем список из одного элемента.
     */
    public List<Object> getList()
    {
        listInit();
        // Each call returns a new list, so changes to it never reach the holder; use setValue or
        // addValues to change the holder.
        List<Object> result = Lists.newArrayList();
        for (Object object : list)
        {
            result.add(ClassFqnAdapter.transformFqn(object, false));
        }
        return result;
    }

    /**
     *Получить значение в виде единственного элемента. Если список пуст, вернется null
     */
    public Object getValue()
    {
        // For example, an empty holder gives null and a list holder [a, b] gives a; setValue(null)
        // stores a null item, which also yields null here.
        List<Object> l = getList();
        return !l.isEmpty() ? l.get(0) : null;
    }

    /**
     * Получить признак списочности
     */
    public boolean isList()
    {
        // More than one item always counts as a list; zero or one item counts as a list only when
        // the flag is set, for example after addValues with a one-item collection.
        return getList().size() > 1 || isList != null && isList;
    }

    /**
     * Установить значение
     */
    public void setValue(@Nullable Object value)
    {
        listInit();
        // Any previous contents are replaced by exactly one item, which may be null.
        list.clear();
        list.add(ClassFqnAdapter.transformFqn(value, true));
    }

    // The flag stays null until addValues sets it; isList() treats null as false.
    @XmlAttribute(name = "list")
    protected Boolean isList = null;

    private void listInit()
    {
        // The list stays null until first use, for example after unmarshalling an element with no
        // child items.
        if (list == null)
        {
            list = new ArrayList<>();
        }
    }
}
