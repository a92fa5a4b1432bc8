package ru.weldalix.metainfo.shared.mobile.lists.order;

import com.google.common.collect.FluentIterable;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.utils.PredicateUtils;

/**
 * Сортировка по атрибуту
 */
@XmlType(name = "AttributeOrder")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class AttributeOrder implements Serializable
{
    /**
     * The adapter writes the lowercase code, so XML holds "asc" or "desc" rather than the enum
     * constant name.
     */
    @XmlJavaTypeAdapter(value = OrderXmlAdapter.class)
    public static enum Order implements HasCode
    {
        ASC("asc", true),
        DESC("desc", false);

        public static Order getByCode(String code)
        {
            // Throws if no constant has the given code, for example an unknown string in XML,
            // because get() is called on an empty match.
            return FluentIterable.from(Arrays.asList(Order.values())).firstMatch(PredicateUtils.codeEquals(code))
                    .get();
        }

        /**
         * Возрастание
         */
        private final boolean ascending;

        /** Код */
        private final String code;

        /**
         * Конструктор
         * @param code - код сортировки
         */
        private Order(String code, boolean ascending)
        {
            this.ascending = ascending;
            this.code = code;
        }

        @Override
        public String getCode()
        {
            return code;
        }

        /**
         * Возвращает признак возрастания
         *
         * @return признак возрастания
         */
        public boolean isAscending()
        {
            return ascending;
        }
    }

    /** Код атрибута */
    private String code;

    /** Порядок сортировки */
    private Order order;

    /**
     * Конструктор
     * @param code - код атрибута
     * @param order - порядок сортировки
     */
    public AttributeOrder(String code, Order order)
    {
        this.code = code;
        this.order = order;
    }

    /**
     * Конструктор
     * @param code - код атрибута, для которого задаем сортировку
     */
    public AttributeOrder(String code)
    {
        this.code = code;
        // With no order given, the sort defaults to descending.
        this.order = Order.DESC;
    }

    /**
     * Конструктор по умолчанию.
     * Необходим для JAX-B.
     */
    AttributeOrder()
    {
    }

    /**
     * @return код атрибута
     */
    @XmlAttribute(name = "code", required = true)
    public String getCode()
    {
        return code;
    }

    /**
     * @return порядок сортировки
     */
    @XmlAttribute(name = "order")
    public Order getOrder()
    {
        // A null order, for example when the XML attribute is absent, is read as DESC and stored,
        // so getOrder never returns null.
        if (order == null)
        {
            order = Order.DESC;
        }
        return order;
    }

    /**
     * @param code - код атрибута
     */
    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * @param order - порядок сортировки
     */
    public void setOrder(Order order)
    {
        this.order = order;
    }
}
