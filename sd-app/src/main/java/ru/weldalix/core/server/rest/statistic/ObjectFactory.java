/*
 * JAXB registry whose package-private methods build StatisticsInfo and its dispatch and REST
 * elements with plain constructors, leaving their injected fields unset.
 */
package ru.weldalix.core.server.rest.statistic;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Фабрика для классов статистики
 */
@XmlRegistry
public class ObjectFactory
{
    StatisticsInfo.DispatchStatisticElement createDispatchStatisticElement()
    {
        return new StatisticsInfo.DispatchStatisticElement();
    }
    
    StatisticsInfo.RestStatisticElement createRestStatisticElement()
    {
        return new StatisticsInfo.RestStatisticElement();
    }

    StatisticsInfo createStatisticInfo()
    {
        return new StatisticsInfo();
    }

}
