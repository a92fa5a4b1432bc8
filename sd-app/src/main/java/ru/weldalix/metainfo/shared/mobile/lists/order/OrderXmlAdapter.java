/*
 * Converts the sort order enum to and from its code text for JAXB, passing null through unchanged
 * in both directions.
 */
package ru.weldalix.metainfo.shared.mobile.lists.order;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.weldalix.metainfo.shared.mobile.lists.order.AttributeOrder.Order;

/**
 * Конвертация enumeration в String и обратно
 */
public class OrderXmlAdapter extends XmlAdapter<String, Order>
{
	@Override
	public String marshal(Order type) throws Exception
	{
		return type == null ? null : type.getCode();
	}

	@Override
	public AttributeOrder.Order unmarshal(String type) throws Exception
	{
		// Finds the value whose code matches; for example, "asc" gives ASC. An unknown code makes
		// the Optional get call throw.
		return type == null ? null : Order.getByCode(type);
	}
}
