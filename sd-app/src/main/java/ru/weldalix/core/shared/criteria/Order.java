package ru.weldalix.core.shared.criteria;

import java.io.Serializable;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Сортировка списка объектов по атрибуту
 */
public class Order implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Код атрибута, по которому выполняется сортировка
     */
    public String name;

    /**
     * true - по возрастанию, false - по убыванию
     */
    public boolean asc = true;

    /**
     * Сортировать строки без учета регистра
     */
    public boolean ignoreCase;

    /**
     * Сортировка по возрастанию
     * 
     * @param name код атрибута
     */
    public Order(String name)
    {
        // Sorting is ascending unless stated otherwise.
        this(name, true);
    }

    /**
     * @param name код атрибута
     * @param asc true - по возрастанию, false - по убыванию
     */
    public Order(String name, boolean asc)
    {
        this.name = name;
        this.asc = asc;
    }

    /**
     * Kept for GWT RPC deserialization. name stays null and asc stays true.
     */
    protected Order()
    {
    }

    public String getName()
    {
        return name;
    }

    /**
     * Включает сортировку без учета регистра
     * 
     * @return this
     */
    public Order ignoreCase()
    {
        // ignoreCase appears neither in toString nor in DtoCriteria.hasOrder.
        this.ignoreCase = true;
        return this;
    }

    public boolean isAsc()
    {
        return asc;
    }

    @Override
    public String toString()
    {
        // For example, new Order("title", false) prints "title desc".
        return name + (asc ? " asc" : " desc");
    }
}
