/*
 * Reads the file whose path is given as the value, stores its bytes through UploadService with a
 * title and MIME type taken from the item's properties, and returns the string that
 * UploadService.add yields. init must run before convert because it supplies the logger and, for
 * config-built instances, the evaluated names of the two property columns. Instances built from an
 * attribute type keep both names as empty strings.
 */
package ru.weldalix.advimport.server.engine.converters;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.FileContentConverter;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.upload.NestedFileItem;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.metainfo.shared.elements.AttributeType;

public class FileContentConverterBean extends ConverterBeanBase<String>
{
	@Component
	public static class Factory extends AbstractConverterBeanFactory<String, FileContentConverter>
	{
		public Factory()
		{
			super(FileContentConverter.class);
		}

		@Override
		public Converter<String> create(AttributeType type)
		{
			return new FileContentConverterBean(type);
		}

		@Override
		public Converter<String> create(ConverterConfig conf)
		{
			return new FileContentConverterBean((FileContentConverter) conf);
		}
	}

	private String titleColumn = "";
	private String mimeTypeColumn = "";
	private FileContentConverter conf;
	private Logger logger;
	@Inject
	UploadService uploadService;

	public FileContentConverterBean(AttributeType type)
	{

	}

	public FileContentConverterBean(FileContentConverter conf)
	{
		this.conf = conf;
	}

	@Override
	public String convert(Object value, Item item)
	{
		if (value instanceof String)
		{
			String file = (String) value;
			// try-with-resources closes the stream on every path, including the AdvImportException
			// thrown for a missing property, and the whole file is read before the properties are
			// checked.
			try (InputStream stream = new FileInputStream(file))
			{
				byte[] content = IOUtils.toByteArray(stream);
				IProperties prop = item.getProperties();
				// Both checks log at debug level and throw an AdvImportException without a
				// message, so the missing column name appears only in the log.
				if (!prop.hasProperty(titleColumn))
				{
					logger.debug("can't find property: " + titleColumn);
					throw new AdvImportException();
				}
				if (!prop.hasProperty(mimeTypeColumn))
				{
					logger.debug("can't find property: " + mimeTypeColumn);
					throw new AdvImportException();
				}
				// Property values are cast to String, so a non-string value fails with
				// ClassCastException.
				String title = (String) prop.getProperty(titleColumn);
				String mimeType = (String) prop.getProperty(mimeTypeColumn);
				return uploadService.add(new NestedFileItem(content, title, mimeType));
			}
			catch (IOException e)
			{
				throw new AdvImportException("Can't get file: " + file, e);
			}
		}
		else
		{
			// Every non-String value, null included, is rejected here.
			throw new AdvImportException("Can't convert value " + value + " to string");
		}
	}

	@Override
	public void init(ImportContext ctx)
	{
		logger = ctx.getLogger();
		if (conf != null)
		{
			titleColumn = ctx.evaluate(conf.getTitleColumn());
			mimeTypeColumn = ctx.evaluate(conf.getMimeTypeColumn());
		}

	}
}
