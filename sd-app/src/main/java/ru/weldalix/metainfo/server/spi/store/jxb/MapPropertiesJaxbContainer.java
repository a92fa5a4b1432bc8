/*
 * Root XML element that wraps one property set. IPropertiesJaxbAdapter turns the set into repeated
 * "properties" elements on write and into a MapProperties on read. The constructors and both
 * setters only replace the single held set.
 */
package ru.weldalix.metainfo.server.spi.store.jxb;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "MapContainer" )
@XmlRootElement( name = "properties-container" )
public class MapPropertiesJaxbContainer
{
	@XmlJavaTypeAdapter( IPropertiesJaxbAdapter.class )
	@XmlElement( name = "properties" )
	private IProperties props;

	/**
	 * No-argument constructor that JAXB and ObjectFactory use to create the container before it is
	 * filled.
	 */
	public MapPropertiesJaxbContainer()
	{
	}

	public MapPropertiesJaxbContainer( IProperties properties )
	{
		setProperties( properties );
	}

	public MapPropertiesJaxbContainer( Map<String, Object> map )
	{
		setMap( map );
	}

	public IProperties getProperties()
	{
		return props;
	}

	public void setMap( Map<String, Object> map )
	{
		props = new MapProperties( map );
	}

	public void setProperties( IProperties properties )
	{
		props = properties;
	}
}
