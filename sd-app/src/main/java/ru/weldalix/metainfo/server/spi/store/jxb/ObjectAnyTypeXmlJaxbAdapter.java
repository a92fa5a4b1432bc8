package ru.weldalix.metainfo.server.spi.store.jxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.weldalix.metainfo.server.spi.store.AnyType;

/**
 * Адаптер, переводящий значения типа Object в тип AnyType для их сериализации с помощью JAXB.
 */
public class ObjectAnyTypeXmlJaxbAdapter extends XmlAdapter<AnyType, Object>
{
	/**
	 * A null value stays null, so the element is left out rather than written as an empty AnyType.
	 */
	@Override
	public AnyType marshal( Object v ) throws Exception
	{
		return v == null ? null : AnyType.make( v );
	}

	/**
	 * Reverses marshal: the stored AnyType is turned back into the plain value it wraps.
	 */
	@Override
	public Object unmarshal( AnyType v ) throws Exception
	{
		return v == null ? null : AnyType.extractValue( v );
	}
}
