/*
 * Parses a string into a Hyperlink by reading it as one CSV line with opencsv, using ';' for
 * attribute-type instances or the first character of the configured delimiter. A lone field
 * becomes the second constructor argument. With two or more fields, the first two go in order and
 * the rest are ignored. Null input yields null, and non-string input fails with
 * AdvImportException.
 */
package ru.weldalix.advimport.server.engine.converters;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.StringReader;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.HyperlinkConverter;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.metainfo.shared.elements.AttributeType;

public class HyperlinkConverterBean extends ConverterBeanBase<Hyperlink>
{
	@Component
	public static class Factory extends AbstractConverterBeanFactory<Hyperlink, HyperlinkConverter>
	{
		public Factory()
		{
			super(HyperlinkConverter.class, "hyperlink");
		}

		@Override
		public Converter<Hyperlink> create(AttributeType type)
		{
			return new HyperlinkConverterBean(type);
		}

		@Override
		public Converter<Hyperlink> create(ConverterConfig conf)
		{
			return new HyperlinkConverterBean((HyperlinkConverter) conf);
		}
	}

	private final char separator;

	public HyperlinkConverterBean(AttributeType type)
	{
		separator = ';';
	}

	public HyperlinkConverterBean(HyperlinkConverter conf)
	{
		// The delimiter must be non-empty, and only its first character is used, so "|;" splits on
		// '|'.
		separator = conf.getDelimiter().charAt(0);
	}

	@Override
	public Hyperlink convert(Object obj, Item item)
	{
		if (null == obj)
		{
			return null;
		}
		else if (obj instanceof String)
		{
			final StringReader reader = new StringReader((String) obj);
			// CSVReader honours double-quote quoting, so a quoted field may contain the separator,
			// e.g. "a;b";url gives the fields a;b and url.
			final CSVReader csvReader = new CSVReader(reader, separator);
			try
			{
				final String[] next = csvReader.readNext();
				if (null == next)
				{
					return null;
				}
				else if (1 == next.length)
				{
					// E.g. "docs/index" gives Hyperlink(null, "docs/index"), while
					// "Docs;docs/index" gives Hyperlink("Docs", "docs/index").
					return new Hyperlink(null, next[0]);
				}
				else
				{
					return new Hyperlink(next[0], next[1]);
				}
			}
			catch (IOException e)
			{
				throw new AdvImportException(e);
			}
		}
		else
		{
			throw new AdvImportException("Unsupported value: " + obj);
		}
	}
}
