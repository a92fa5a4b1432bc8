/*
 * Resolves an imported value to a stored object by looking up one object of a metaclass whose
 * given attribute equals the value. Two factories build it from configs: ConverterFactory defaults
 * to required lookups, and SearcherFactory defaults to optional ones without error logging. An
 * explicit required flag in the config overrides either default. The metaclass and attribute text
 * are evaluated against the import context in validate and init, and init must run before convert
 * because it sets the class, DAO and context that convert uses.
 */
package ru.weldalix.advimport.server.engine.converters;

import com.google.common.base.Strings;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.ObjectConverter;
import ru.weldalix.advimport.shared.config.converters.ObjectSearcher;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AttributeType;

public class ObjectConverterBean extends ConverterBeanBase<IUUIDIdentifiable>
{
	@Component
	public static class ConverterFactory extends AbstractConverterBeanFactory<IUUIDIdentifiable, ObjectConverter>
	{
		public ConverterFactory()
		{
			super(ObjectConverter.class, "catalogItem", "object");
		}

		@Override
		public Converter<IUUIDIdentifiable> create(AttributeType type)
		{
			return new ObjectConverterBean(type);
		}

		@Override
		public Converter<IUUIDIdentifiable> create(ConverterConfig conf)
		{
			// By default a missing object throws. If the config sets required to false, the miss
			// is still logged and counted.
			return new ObjectConverterBean((ObjectConverter) conf, true, true);
		}
	}

	@Component
	public static class SearcherFactory extends AbstractConverterBeanFactory<IUUIDIdentifiable, ObjectSearcher>
	{
		public SearcherFactory()
		{
			super(ObjectSearcher.class);
		}

		@Override
		public Converter<IUUIDIdentifiable> create(AttributeType type)
		{
			return new ObjectConverterBean(type);
		}

		@Override
		public Converter<IUUIDIdentifiable> create(ConverterConfig conf)
		{
			// By default a missing object silently becomes null, unless the config sets required
			// to true.
			return new ObjectConverterBean((ObjectConverter) conf, false, false);
		}
	}

	@Inject
	DaoFactory factory;
	@Inject
	IPrefixObjectLoaderService prefixLoader;
	@Inject
	MetainfoService metainfoService;

	private String metaClass;
	private ClassFqn fqn;
	private String attribute;
	private final boolean required;
	private final boolean errorIfNotFound;
	private ImportContext ctx;
	private IDao<?> dao;

	public ObjectConverterBean(AttributeType type)
	{
		// Attribute-type instances are never required but still log missing objects, and catalog
		// items are matched by code while other objects are matched by id.
		metaClass = (String) type.getProperty("metaClassFqn");
		boolean isCatalogItem = "catalogItem".equals(type.getCode());
		attribute = isCatalogItem ? "code" : "id";
		// Для parent каталога делаем исключение: метакласс берётся из самого атрибута.
		if (isCatalogItem && "parent".equals(type.getAttribute().getCode()))
		{
			metaClass = type.getAttribute().getMetaClass().getFqn().toString();
		}
		required = false;
		errorIfNotFound = true;
	}

	public ObjectConverterBean(ObjectConverter conf, boolean required, boolean errorIfNotFound)
	{
		metaClass = conf.getMetaClass();
		attribute = conf.getAttribute();
		// A null required flag in the config falls back to the default passed by the factory.
		this.required = null == conf.isRequired() ? required : conf.isRequired();
		this.errorIfNotFound = errorIfNotFound;
	}

	@Override
	public IUUIDIdentifiable convert(Object obj, Item item)
	{
		if (ObjectUtils.isEmpty(obj))
		{
			return null;
		}

		final DtoCriteria criteria = new DtoCriteria(fqn);
		// String values are trimmed before matching, so " ABC " finds the object whose attribute
		// is "ABC".
		criteria.addFilters(Filters.eq(attribute, obj instanceof String ? ((String) obj).trim() : obj));
		// When several objects match, only the first row the DAO returns is used.
		criteria.setMaxResults(1);
		List<IUUIDIdentifiable> list = ((IDao<IUUIDIdentifiable>)dao).list(criteria);
		// If required, the miss throws and stops the item. Otherwise errorIfNotFound logs it and
		// raises the context error count. Whenever nothing is thrown, null is returned.
		if (list.isEmpty())
		{
			if (required)
			{
				throw new AdvImportException("Object not found: " + fqn + ": " + obj);
			}
			else if (errorIfNotFound)
			{
				ctx.getLogger().error("Object not found: " + fqn + ": " + obj);
				ctx.incrementErrors();
			}
			return null;
		}
		return list.get(0);
	}

	@Override
	public void init(ImportContext ctx)
	{
		this.ctx = ctx;
		// attribute is overwritten with its evaluated value, and validate changes the same field.
		attribute = ctx.evaluate(attribute);
		fqn = ClassFqn.parse(ctx.evaluate(metaClass));
		dao = factory.get(fqn);
	}

	@Override
	public void validate(ValidationContext ctx, ImportContext importCtx)
	{
		if (Strings.isNullOrEmpty(metaClass))
		{
			ctx.addError("advimport.validation.objectConverterMetaClassError", ctx.getClassName());
		}
		else
		{
			String evaluate = importCtx.evaluate(metaClass);
			// Existence checks run only when the evaluated text does not contain the marker string
			// checked here.
			if (null != evaluate && !evaluate.contains("---#GUI_VALUE#--"))
			{
				fqn = ClassFqn.parse(evaluate);
				if (!metainfoService.isMetaclassExists(fqn))
				{
					// Clearing fqn skips the attribute check below, which would otherwise query a
					// metaclass that does not exist.
					fqn = null;
					ctx.addError("advimport.validation.metaClassNotExistsError", ctx.getClassName(), evaluate);
				}
			}
		}

		if (Strings.isNullOrEmpty(attribute))
		{
			ctx.addError("advimport.validation.objectConverterAttributeError", ctx.getClassName());
		}
		else
		{
			attribute = importCtx.evaluate(attribute);
			if (null != attribute && null != fqn && !attribute.contains("---#GUI_VALUE#--")
					&& !metainfoService.getMetaClass(fqn).hasAttribute(attribute))
			{
				ctx.addError("advimport.validation.attributeNotExistsError", ctx.getClassName(), fqn,
						attribute);
			}
		}
	}
}
