package ru.weldalix.metainfo.server.spi.store.jxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the ru.weldalix.metainfo.server.spi.store.jxb package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory
{
	/**
	 * Create a new MapPropertiesJaxbContainer instance
	 *
	 */
	public MapPropertiesJaxbContainer createMapPropertiesJaxbContainer()
	{
		// JAXB calls this registry method when unmarshalling a properties-container root element.
		return new MapPropertiesJaxbContainer();
	}
}
