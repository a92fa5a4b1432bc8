package ru.weldalix.core.server.systeminfo.counter;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.systeminfo.Property;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Универсальный счетчик, считает все не удаленные сущности
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class UniversalEntityCounter implements EntityCounter
{
    /**
     * Property name that holds the count of non-removed entities.
     */
    static final String TOTAL = "total";

    /**
     * Field injection only happens on container-managed instances; one built with new outside the
     * container has null services here.
     */
    @Inject
    MetainfoService metainfoService;

    @Inject
    DaoFactory daoFactory;

    /**
     * Package-private so that subclasses in this package can build criteria for the same class.
     */
    ClassFqn fqn;

    /**
     * Конструктор, устанавливающий тот fqn, количество сущностей которого нужно считать
     * 
     * @param fqn
     *            - тот fqn, количество сущностей которого необходимо посчитать
     */
    public UniversalEntityCounter(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    /**
     * Функция, которая формирует поле total и возвращает его в виде элемента, который будет вынесен в xml таблицу
     * 
     * @return List<Property>
     */
    @Override
    @XmlElement
    public List<Property> getCount()
    {
        return Lists.newArrayList(createTotalCountProperty());
    }

    /**
     * Вернуть ФКИ счетчика
     * 
     * @return
     */
    @Override
    @XmlAttribute
    public String getFqn()
    {
        // Throws NullPointerException if the counter was built with a null fqn.
        return fqn.toString();
    }

    /**
     * Вернуть название класса, сущности которого считаем
     * 
     * @return - title
     */
    @Override
    @XmlAttribute
    public String getTitle()
    {
        // This is read during marshalling, so a class missing from metainfo fails the whole export
        // at this point.
        return metainfoService.getMetaClass(fqn).getTitle();
    }

    /**
     * Получение количества сущностей по заданным критериям
     * 
     * @param criteria
     * @return - значение количества сущностей
     */
    Object countBy(DtoCriteria criteria)
    {
        // All counts for this counter use the DAO of the fqn given at construction, whatever the
        // criteria's own class is.
        return daoFactory.get(fqn).count(criteria);
    }

    /**
     * Составление property для tag total(то есть все не удаленные)
     * 
     * @return
     */
    private Property createTotalCountProperty()
    {
        return Property.create(TOTAL, getTotalCount());
    }

    /**
     * Получение всех НЕ удаленных сущностей
     * 
     * @return
     */
    private Object getTotalCount()
    {
        // Removed (archived) entities are excluded.
        return countBy(new DtoCriteria(fqn).addFilters(Filters.removed(false)));
    }
}
