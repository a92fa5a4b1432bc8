package ru.weldalix.core.server.systeminfo.counter;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import ru.weldalix.core.server.systeminfo.Property;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;

/**
 * Счетчик для обращений
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ServiceCallEntityCounter extends UniversalEntityCounter
{
    /**
     * Конструктор, в которм по-умолчанию fqn = serviceCall
     */
    public ServiceCallEntityCounter()
    {
        // The counted class is fixed here, so the inherited fqn, getFqn and getTitle always refer
        // to service calls.
        super(Constants.ServiceCall.FQN);
    }

    @Override
    public List<Property> getCount()
    {
        // Overrides the inherited single total, so no total property is produced; open comes
        // before closed in the output.
        return Lists.newArrayList(createOpenCount(), createClosedCount());
    }

    /**
     * Функция создания {@link Property} для количества закрытых обращений
     * @return {@link Property}
     */
    private Property createClosedCount()
    {
        return Property.create("closed", getClosedCount());
    }

    /**
     * Функция создания {@link Property} для количества открытых обращений
     * @return {@link Property}
     */
    private Property createOpenCount()
    {
        return Property.create("open", getOpenCount());
    }

    /**
     * Функция, которая возвращает количество закрытых обращений
     * 
     * @return
     */
    private Object getClosedCount()
    {
        // Only non-removed calls whose state equals "closed" are counted.
        return countBy(
                new DtoCriteria(fqn).addFilters(Filters.and(Filters.removed(false)), Filters.eq("state", "closed")));
    }

    /**
     * Функция, которая возвращает количество открытых обращений
     * 
     * @return
     */
    private Object getOpenCount()
    {
        // This is the complement of the closed filter among non-removed calls, so open plus closed
        // equals the universal total.
        return countBy(new DtoCriteria(fqn).addFilters(Filters.and(Filters.removed(false)),
                Filters.not(Filters.eq("state", "closed"))));
    }
}
