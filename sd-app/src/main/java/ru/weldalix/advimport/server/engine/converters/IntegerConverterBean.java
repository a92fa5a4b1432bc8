/*
 * Converts an imported value to a Long: null and blank strings become null, Number values are
 * narrowed with longValue, other strings are trimmed and parsed as decimal longs, and anything
 * else fails with AdvImportException. The Factory passes the config class and the code "integer"
 * to the base factory, and neither constructor keeps any state.
 */
package ru.weldalix.advimport.server.engine.converters;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.IntegerConverter;
import ru.weldalix.metainfo.shared.elements.AttributeType;

public class IntegerConverterBean extends ConverterBeanBase<Long>
{
	@Component
	public static class Factory extends AbstractConverterBeanFactory<Long, IntegerConverter>
	{
		public Factory()
		{
			super(IntegerConverter.class, "integer");
		}

		@Override
		public Converter<Long> create(AttributeType type)
		{
			return new IntegerConverterBean(type);
		}

		@Override
		public Converter<Long> create(ConverterConfig conf)
		{
			return new IntegerConverterBean((IntegerConverter) conf);
		}
	}

	public IntegerConverterBean(AttributeType type)
	{
	}

	public IntegerConverterBean(IntegerConverter conf)
	{
	}

	@Override
	public Long convert(Object value, Item item)
	{
		if (null == value)
		{
			return null;
		}
		else if (value instanceof Number)
		{
			// Fractions are truncated toward zero, e.g. Double 3.9 becomes 3 and -3.9 becomes -3.
			return ((Number) value).longValue();
		}
		else if (value instanceof String)
		{
			if (((String) value).trim().isEmpty())
			{
				return null;
			}
			// Trimming lets " 42 " parse as 42, while "4.5" or out-of-range text throws
			// NumberFormatException without being wrapped.
			return Long.parseLong(((String) value).trim());
		}
		else
		{
			throw new AdvImportException("Can't convert value " + value + " to integer");
		}
	}

}
