package ru.weldalix.core.shared.file;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Класс фабрика для создания объектов, используя аннотации JAXB
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Создает точку входа, для десериализации файла 
     */
    public XmlFile createXmlFileContainer()
    {
        // JAXB registry entry point used to build the root object when a file is read from XML.
        return new XmlFile();
    }
}
