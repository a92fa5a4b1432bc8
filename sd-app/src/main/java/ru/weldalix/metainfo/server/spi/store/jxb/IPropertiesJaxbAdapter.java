/*
 * Converts a property set to and from an array of key/value elements, so JAXB can write it as
 * repeated XML elements and read it back into a new MapProperties.
 */
package ru.weldalix.metainfo.server.spi.store.jxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;

public class IPropertiesJaxbAdapter extends XmlAdapter<PropertyJaxbElement[], IProperties>
{
	@Override
	public PropertyJaxbElement[] marshal( IProperties properties ) throws Exception
	{
		if( properties == null )
			return null;
		// The array is sized from one propertyNames() call and filled from a second, so both calls
		// must yield the same names.
		final PropertyJaxbElement[] mapElements =
			new PropertyJaxbElement[properties.propertyNames().size()];
		int i = 0;
		for( String name : properties.propertyNames() )
			mapElements[i++] = new PropertyJaxbElement( name, properties.getProperty( name ) );
		return mapElements;
	}

	@Override
	public IProperties unmarshal( PropertyJaxbElement[] els ) throws Exception
	{
		final IProperties properties = new MapProperties();
		for( PropertyJaxbElement el : els )
		{
			properties.setProperty( el.getKey(), el.getValue() );
		}
		return properties;
	}
}
