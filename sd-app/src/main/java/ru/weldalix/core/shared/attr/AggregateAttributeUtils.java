package ru.weldalix.core.shared.attr;

import javax.validation.constraints.NotNull;

import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

public class AggregateAttributeUtils
{
	/**
	 * @param aggrgatedAttr
	 * @param metaClass
	 * @return агрегирующий атрибут
	 */
	public static Attribute getAggregator(@NotNull Attribute aggrgatedAttr, MetaClass metaClass)
	{
		// Assumes the attribute type is an object type; the aggregator code names the attribute
		// looked up in metaClass.
		ObjectAttributeType type = aggrgatedAttr.getType().cast();
		return metaClass.getAttribute(type.getAggregator());
	}

	/**
	 * @param attribute
	 * @return агрегируется ли значение через атрибут-объект
	 */
	public static boolean isAggregated(@NotNull Attribute attribute)
	{
		// Only "object" attributes can be aggregated; every other type code yields false.
		if ("object".equals(attribute.getType().getCode()))
			return ((ObjectAttributeType) attribute.getType().cast()).isAggregated();

		return false;
	}

	/**
	 * @return это атрибут для поиска ответственных или нет
	 */
	public static boolean isResponsibleAttr(@NotNull Attribute attribute)
	{
		// True only for the "responsible" type code.
		return "responsible".equals(attribute.getType().getCode());
	}
}
