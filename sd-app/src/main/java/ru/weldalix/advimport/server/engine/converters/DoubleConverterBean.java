/*
 * Converts an imported value to a Double: null and blank strings become null, Double values pass
 * through, other strings are parsed, other Number types are widened, and anything else fails with
 * AdvImportException. The nested Factory passes the config class and the code "double" to the base
 * factory and builds the converter from either an attribute type or a config, and the converter
 * keeps neither.
 */
package ru.weldalix.advimport.server.engine.converters;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.DoubleConverter;
import ru.weldalix.metainfo.shared.elements.AttributeType;

public class DoubleConverterBean extends ConverterBeanBase<Double>
{
	@Component
	public static class Factory extends AbstractConverterBeanFactory<Double, DoubleConverter>
	{
		public Factory()
		{
			super(DoubleConverter.class, "double");
		}

		@Override
		public Converter<Double> create(AttributeType type)
		{
			return new DoubleConverterBean(type);
		}

		@Override
		public Converter<Double> create(ConverterConfig conf)
		{
			return new DoubleConverterBean((DoubleConverter) conf);
		}
	}

	public DoubleConverterBean(AttributeType type)
	{
	}

	public DoubleConverterBean(DoubleConverter conf)
	{
	}

	@Override
	public Double convert(Object value, Item item)
	{
		if (null == value)
		{
			return null;
		}
		else if (value instanceof Double)
		{
			return (Double) value;
		}
		else if (value instanceof String)
		{
			if (((String) value).trim().isEmpty())
			{
				return null;
			}
			// A non-numeric string makes parseDouble throw NumberFormatException, which reaches
			// the caller without being wrapped.
			return Double.parseDouble((String) value);
		}
		else if (value instanceof Number)
		{
			// Covers Integer, Long, BigDecimal and other Number types, e.g. Integer 7 becomes 7.0.
			return ((Number) value).doubleValue();
		}
		else
		{
			throw new AdvImportException("Can't convert value " + value + " to double");
		}
	}

}
