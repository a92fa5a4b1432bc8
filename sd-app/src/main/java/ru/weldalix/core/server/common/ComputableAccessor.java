/*
 * Serves computed attributes, whose value comes from a script on each read; writes are ignored. A
 * read first asks isNecessaryToCompute whether the attribute is shown anywhere, and if not,
 * returns the default value without running the script. The script runs with all permissions, with
 * the object bound as subject and the current employee as user. Its result is then resolved
 * against the attribute type and validated. Script errors and failed casts fall back to the
 * default value, which is itself null if it cannot be resolved.
 */
package ru.weldalix.core.server.common;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.bo.bop.OperationValidator;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.ScriptServiceException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор для вычисляемых атрибутов
 */
@Component(ComputableAccessor.NAME)
public class ComputableAccessor<T extends IHasMetaInfo>
	extends SecuredAccessor<T>
{
	private final static Logger LOG = LoggerFactory.getLogger(ComputableAccessor.class);

	public static final String NAME = "computableAccessor";

	@Inject
	private ScriptService service;

	@Inject
	private ResolverUtils resolverUtils;

	@Inject
	private SpringContext springContext;

	@Inject
	private DefaultValueHelper defaultValueHelper;

	@Inject
	private OperationValidator validator;

	@Inject
	private AttributeGroupService attributeGroupService;

	/**
	 * Получить значение аттрибута по умолчанию, аккуратно обрабатывая ошибки
	 */
	protected Object getDefaultValue(T obj, final Attribute attr)
	{
		// obj is not used here; the default depends only on the attribute and empty properties.
		Object defaultValue = defaultValueHelper.getDefaultValue(attr, IProperties.EMPTY);
		try
		{
			return resolverUtils.resolvAndValidate(new ResolverContext(attr, defaultValue));
		}
		catch(Exception e)
		{
			// Any exception from resolving is swallowed here, so callers get null instead of an
			// error.
			LOG.warn("Default value '" + defaultValue + "' of attribute '" +
							 attr.getCode() + "' couldn't be casted to attribute type '"
							 + attr.getType().getCode() + "'");
			return null;
		}
	}

	@Override
	protected Object internalGet(T obj, Attribute attr)
	{
		// The read without a limit passes DtoCriteria.NO_LIMIT.
		return internalGet(obj, attr, DtoCriteria.NO_LIMIT);
	}

	@Override
	protected Object internalGet(T obj, final Attribute attr, Integer limit)
	{
		if(!isNecessaryToCompute(obj, attr))
		{
			return getDefaultValue(obj, attr);
		}

		final String script = attr.getScript();
		final ScriptInfo scriptInfo = attr.getScriptInfo();
		Object value;
		try
		{
			Map<String, Object> bindings = Maps.newHashMap();
			bindings.put("subject", obj);
			bindings.put("user", springContext.getCurrentEmployee());
			// authorizeRunner is inherited. The script runs with all permissions whatever the
			// user's own rights are, while the user binding still carries the current employee.
			value = authorizeRunner.callWithAllPermission(new Callable<Object>()
			{
				@Override
				public Object call() throws Exception
				{
					return service.execute(new Script(script, scriptInfo), bindings);
				}
			});
		}
		catch(ScriptServiceException e)
		{
			// A script failure is logged with the attribute code and its declaring metaclass, and
			// the default value is returned instead.
			LOG.warn("Error in calculation of computable attribute '" + attr.getCode() +
							 "' of metaclass '" + attr.getDeclaredMetaClass() + "'", e);
			return getDefaultValue(obj, attr);
		}
		try
		{
			// The catch covers both the limited cast and the folder check, so a value the
			// validator rejects also falls back to the default.
			value = resolverUtils.resolvAndValidate(new ResolverContext(attr, value), limit);
			validator.checkCatalogItemAttributeOnFolder(attr, value);
			return value;
		}
		catch(RuntimeException e)
		{
			// ошибки приведения вычисленного значения игнорируем и возвращаем значение по умолчанию
			LOG.warn("Value '" + value + "' of attribute '" +
							 attr.getCode() + "' couldn't be casted to attribute type '"
							 + attr.getType().getCode() + "'");
			return getDefaultValue(obj, attr);
		}
	}

	/**
	 * Set calls return normally and change nothing.
	 */
	@Override
	protected void internalSet(T obj, Attribute attr, @Nullable Object value)
		throws UnsupportedOperationException
	{
		// нельзя задавать значение вычисляемому атрибуту
	}

	/**
	 * Нужно ли вычислять значение атрибута
	 * Не нужно в тех случаях, когда значение никак не будет использоваться
	 *
	 * @param obj
	 * @param attr
	 * @return <code>true</code> да
	 */
	private boolean isNecessaryToCompute(T obj, Attribute attr)
	{
		// classFqn is null when obj has no metadata or getMetaClass() returns null, and in that
		// case the script always runs.
		ClassFqn classFqn = obj instanceof IHasMetaInfo ? obj.getMetaClass() : null;
		String attrCode = attr.getCode();

		if(null == classFqn)
		{
			return true;
		}

		// для заголовка в карточке
		String objectCardCaptionAttrCode = attributeGroupService.getObjectCardCaptionAttrCode(classFqn);
		if(attrCode.equals(objectCardCaptionAttrCode))
		{
			return true;
		}

		// для атрибутов, выводимых в свойствах связанного объекта
		Collection<String> relObjectAttrCodes = attributeGroupService.getRelObjectPropAttrCode(classFqn);
		if(relObjectAttrCodes.contains(attrCode))
		{
			return true;
		}

		// для групп атрибутов, видимых на формах
		Collection<String> visibleAttrGroupsOnFormWithCompAttr = attributeGroupService
				.getAttrGroupsUuidsVisibleOnFormWithCompAttr(classFqn, attrCode);
		// For example, an attribute that is neither the card caption nor a related-object
		// property, and that sits in no visible group, gets false here, so the default value is
		// returned.
		return !CollectionUtils.isEmpty(visibleAttrGroupsOnFormWithCompAttr);
	}
}
