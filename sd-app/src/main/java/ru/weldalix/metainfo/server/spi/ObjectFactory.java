/*
 * JAXB registry whose factory methods create empty MetainfoContainer and ObjectGroup instances
 * when XML is bound to these types.
 */
package ru.weldalix.metainfo.server.spi;

import javax.xml.bind.annotation.XmlRegistry;

import ru.weldalix.metainfo.server.spi.store.ObjectGroup;

/**
 *
 * Фабрика для создания xml-объектов.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Конструктор.
     */
    public ObjectFactory()
    {
    }
    
    MetainfoContainer createMetainfoContainer()
    {
        return new MetainfoContainer();
    }
    
    ObjectGroup createObjectGroup()
    {
        return new ObjectGroup();
    }     
}
