/*
 * Turns a delimited string into a set of its parts and passes any Collection through unchanged.
 * Null yields null, and other values fail with AdvImportException. The delimiter is "," for
 * attribute-type instances or taken from the config, and init replaces it with its value as
 * evaluated by the import context, so init should run before convert.
 */
package ru.weldalix.advimport.server.engine.converters;

import com.google.common.collect.Sets;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.LicenseConverter;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.metainfo.shared.elements.AttributeType;

public class LicenseConverterBean extends ConverterBeanBase<Collection<?>>
{
	@Component
	public static class Factory extends AbstractConverterBeanFactory<Collection<?>, LicenseConverter>
	{
		public Factory()
		{
			super(LicenseConverter.class, "license");
		}

		@Override
		public Converter<Collection<?>> create(AttributeType type)
		{
			return new LicenseConverterBean(type);
		}

		@Override
		public Converter<Collection<?>> create(ConverterConfig conf)
		{
			return new LicenseConverterBean((LicenseConverter) conf);
		}
	}

	private String delimiter;

	@Inject
	ConverterFactory converterFactory;

	public LicenseConverterBean(AttributeType type)
	{
		delimiter = ",";
	}

	public LicenseConverterBean(LicenseConverter conf)
	{
		delimiter = conf.getDelimiter();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<?> convert(Object obj, Item item)
	{
		if (null == obj)
		{
			return null;
		}
		else if (obj instanceof String)
		{
			// The parts go into a HashSet, so repeated parts collapse and order is lost, e.g.
			// "A,B,A" with delimiter "," gives a set holding A and B.
			obj = Sets.newHashSet(StringUtilities.splitByDelimitersAndTrim((String) obj, delimiter));
		}

		if (!(obj instanceof Collection))
		{
			throw new AdvImportException("Unsupported value: " + obj);
		}
		else
		{
			// A collection given directly is returned as it is, with no splitting or
			// deduplication.
			return (Collection) obj;
		}
	}

	@Override
	public void init(ImportContext ctx)
	{
		this.delimiter = ctx.evaluate(delimiter);
	}
}
