/*
 * Spring bean serialised by JAXB as one "statisticInfo" document with dispatch, REST and
 * object-count sections. Each section is an injected component. When the document is marshalled,
 * its annotated getters query DispatchStatistic, RestStatistics, or the metainfo service and DAOs.
 * The output therefore reflects values at serialisation time rather than a stored snapshot.
 * ExportStatistics hands out this bean for export.
 */
package ru.weldalix.core.server.rest.statistic;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.dispatch.mbean.DispatchStatistic;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;

/**
 * Класс-обертка статистики.
 */
@XmlRootElement(name = "statisticInfo")
@XmlAccessorType(XmlAccessType.PROPERTY)
@Component("statisticInfoXml")
public class StatisticsInfo
{
    /**
     * Элемент для сериализации статистики по DISPATCH-интерфейсу.
     */
    @XmlRootElement(name = "dispatchStatistic")
    @XmlAccessorType(XmlAccessType.PROPERTY)
    @Component
    static class DispatchStatisticElement
    {
        /**
         * Every getter delegates to this bean, so marshalling the element needs it injected.
         */
        @Inject
        private DispatchStatistic dispatchStatistic;
        
        @XmlElement(name = "dispatchActionsStatistic")
        public String getDispatchStatistic()
        {
            // The element holds the whole text table from printActions as one string.
            return dispatchStatistic.printActions();
        }
        
        @XmlElement(name = "dispatchTotalCount")
        public long getDispatchTotalCount()
        {
            return dispatchStatistic.getTotalCount();
        }
        
        @XmlElement(name = "dispatchTotalFail")
        public long getDispatchTotalFail()
        {
            return dispatchStatistic.getTotalFail();
        }
        
        @XmlElement(name = "dispatchTotalTime")
        public long getDispatchTotalTime()
        {
            return dispatchStatistic.getTotalTime();
        }
    }
    
    /**
     * Статистика по объектам системы.
     */
    @Component
    @XmlAccessorType(XmlAccessType.PROPERTY)
    static class ObjectCountStatisticElement
    {
        /**
         * Supplies the metaclass list that getItems filters.
         */
        @Inject
        private MetainfoService metainfoService;

        /**
         * Gives the DAO used to count the objects of each kept metaclass.
         */
        @Inject
        private DaoFactory daoFactory;
        
        /**
         * Получить информацию о количестве объектов каждого метакласса.
         * @return список объектов класс-Количество
         */
        @XmlElement(name="metaClass")
        @Transactional(propagation = Propagation.REQUIRED)
        public List<ObjectCountStatisticItemElement> getItems()
        {
            List<ObjectCountStatisticItemElement> result = Lists.newArrayList();

            // Keeps only metaclasses that are classes and not abstract; the rest get no entry.
            Collection<MetaClass> classes =
                Collections2.filter(metainfoService.getMetaClasses(), MetaClassFilters.and(MetaClassFilters.isClass(),
                    MetaClassFilters.isNotAbstract()));
            
            for(MetaClass metaClass : classes)
            {
                // One countAll query per kept metaclass, so the cost grows with the number of
                // classes. The @Transactional REQUIRED setting joins a running transaction or asks
                // for one around the loop.
                int count = daoFactory.get(metaClass.getFqn()).countAll();
                // Example: a metaclass with fqn id "x", title "Y" and 12 objects marshals as
                // <metaClass fqn="x" title="Y">12</metaClass>.
                result.add(new ObjectCountStatisticItemElement(metaClass.getFqn().getId(), metaClass.getTitle(), count));
            }
            
            return result;
        }
    }
    
    /**
     * Элемент статистики по объектам системы. Описывает количество определенных объектов.
     */
    @XmlAccessorType(XmlAccessType.PROPERTY)
    static class ObjectCountStatisticItemElement
    {
        /**
         * The no-argument constructor and public setters let JAXB fill these fields when reading
         * the XML back.
         */
        private String fqn;
        private String title;
        private int count;
        
        /**
         * Конструктор для JAXB.
         */
        ObjectCountStatisticItemElement()
        {
        }
        
        /**
         * Конструктор.
         * 
         * @param fqn fqn класса
         * @param title настоящее имя класса
         * @param count количество элементов класса
         */
        public ObjectCountStatisticItemElement(String fqn, String title, int count)
        {
            super();
            this.fqn = fqn;
            this.title = title;
            this.count = count;
        }

        /**
         * Количество элементов данного класса в системе.
         * @return количество элементов данного класса в системе
         */
        @XmlValue
        public int getCount()
        {
            // Marked @XmlValue, so the count is the element's text while fqn and title become
            // attributes.
            return count;
        }
        
        /**
         * FQN данного класса.
         * @return FQN данного класса.
         */
        @XmlAttribute(name = "fqn")
        public String getFqn()
        {
            return fqn;
        }
        
        /**
         * настоящее имя класса.
         * @return имя класса.
         */
        @XmlAttribute(name = "title")
        public String getTitle()
        {
            return title;
        }

        /**
         * Задать количество объектов.
         * @param count количество объектов
         */
        public void setCount(int count)
        {
            this.count = count;
        }

        /**
         * Задать fqn.
         * @param fqn fqn
         */
        public void setFqn(String fqn)
        {
            this.fqn = fqn;
        }

        /**
         * Задать название.
         * @param title название
         */
        public void setTitle(String title)
        {
            this.title = title;
        }
    }
    
    /**
     * Элемент для сериализации статистики по REST-интерфейсу.
     */
    @XmlRootElement(name = "restStatistic")
    @XmlAccessorType(XmlAccessType.PROPERTY)
    @Component
    static class RestStatisticElement
    {
        /**
         * Injected directly; the getters below read its live totals and per-method table.
         */
        @Inject
        private RestStatistics restStatistic;
        
        @XmlElement(name = "restInvocationsStatistic")
        public String getRestStatistic()
        {
            return restStatistic.printRestInvocations();
        }
        
        @XmlElement(name = "restTotalCount")
        public long getRestTotalCount()
        {
            return restStatistic.getTotalCount();
        }
        
        @XmlElement(name = "restTotalFail")
        public long getRestTotalFail()
        {
            return restStatistic.getTotalFail();
        }
        
        @XmlElement(name = "restTotalTime")
        public long getRestTotalTime()
        {
            return restStatistic.getTotalTime();
        }
    }

    /**
     * The getters return these same injected instances, so each marshal reads through the same
     * components and their current data.
     */
    @Inject
    private DispatchStatisticElement dispatchStatisticElement;

    @Inject
    private RestStatisticElement restStatisticElement;
    
    @Inject
    private ObjectCountStatisticElement objectCountStatisticElement;
    
    /**
     * Конструктор.
     * 
     * Для внедрения зависимостей.
     */
    StatisticsInfo()
    {
    }
    
    /**
     * Получить статистику по DISPATCH-запросам.
     * 
     * @return статистика по DISPATCH-запросам.
     */
    @XmlElement(name = "dispatchStatistic")
    public DispatchStatisticElement getDispatchStatisticsElement()
    {
        return dispatchStatisticElement;
    }
    
    /**
     * Получить статистику по объектам в системе.
     * @return статистика по объектам в системе
     */
    @XmlElement(name = "objectsStatistic")
    public ObjectCountStatisticElement getObjectCountStatisticElement()
    {
        return objectCountStatisticElement;
    }

    
    /**
     * Получить статистику по REST-запросам.
     * 
     * @return статистика по REST-запросам.
     */
    @XmlElement(name = "restStatistic")
    public RestStatisticElement getRestStatisticsElement()
    {
        return restStatisticElement;
    }
}
