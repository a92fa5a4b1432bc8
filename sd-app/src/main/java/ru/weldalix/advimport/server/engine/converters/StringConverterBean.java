/*
 * Converts any non-null value to its toString form, trimmed when the config asks for it, and null
 * stays null. The Factory passes the config class and the codes "string", "text" and "richtext" to
 * the base factory.
 */
package ru.weldalix.advimport.server.engine.converters;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.StringConverter;
import ru.weldalix.metainfo.shared.elements.AttributeType;

public class StringConverterBean extends ConverterBeanBase<String>
{
	@Component
	public static class Factory extends AbstractConverterBeanFactory<String, StringConverter>
	{
		public Factory()
		{
			super(StringConverter.class, "string", "text", "richtext");
		}

		@Override
		public Converter<String> create(AttributeType type)
		{
			return new StringConverterBean(type);
		}

		@Override
		public Converter<String> create(ConverterConfig conf)
		{
			return new StringConverterBean((StringConverter) conf);
		}
	}

	/**
	 * Stays false unless set from the config, so attribute-type instances keep leading and
	 * trailing spaces.
	 */
	boolean trim;

	public StringConverterBean(AttributeType type)
	{
	}

	public StringConverterBean(StringConverter conf)
	{
		trim = conf.isTrim();
	}

	@Override
	public String convert(Object obj, Item item)
	{
		if (null == obj)
		{
			return null;
		}
		else
		{
			return trim ? obj.toString().trim() : obj.toString();
		}
	}
}
