/*
 * Turns a domain object into a flat JsonObject of attribute code to value plus a "metaClass"
 * entry, reading values with all permissions granted. Temporary files yield an empty object, while
 * back-link and computable attributes are skipped, the kinds EventActionSubjectDtObject computes
 * from the live object when absent. A failure on one attribute is logged and the rest continue,
 * and a failure of the whole run is logged and returns whatever was filled so far.
 */
package ru.weldalix.core.server.eventaction;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.rest.RestHelper;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Класс-хэлпер для сохранения значений сериализуемого объекта
 */

@Component
public class ObjectSerializationHelper
{
	/**
	 * Логгер
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ObjectSerializationHelper.class);

	/**
	 * Хэлпер для работы с аттрибутами.
	 * Используем, чтобы правильно работать с вычисляемыми аттрибутами.
	 */
	@Inject
	private AccessorHelper accessorHelper;

	/**
	 * Запускатель прав
	 */
	@Inject
	private AuthorizationRunnerService authorizeRunner;

	/**
	 * @see MetainfoService
	 */
	@Inject
	private MetainfoService metainfoService;

	/**
	 * hepler для разбора аттрибутов
	 */
	@Inject
	protected RestHelper helper;

	/**
	 * Хэлпер оперций
	 */
	@Inject
	private OperationHelper operationHelper;

	/**
	 * Сериализует объект к джсону
	 *
	 * @param obj
	 *            - объект для сериализации
	 * @return джсон объекта
	 */
	public JsonObject serializeObject(IHasMetaInfo obj)
	{
		// A null object gives null, not an empty JSON object.
		if (null == obj)
		{
			return null;
		}

		JsonObject result = new JsonObject();

		if (obj.getMetaClass().isSomeClass(Constants.File.FQN))
		{
			File rawObj = (File)obj;
			// A temporary file gives an empty object with no "metaClass" entry either.
			if (rawObj.isTemporary())
			{
				/** временные файлы не сериализуются */
				return result;
			}
		}

		try
		{
			// Values are read with all permissions so the snapshot does not depend on what the
			// current user may see.
			authorizeRunner.runWithAllPermission(new Runnable()
			{
				@Override
				public void run()
				{
					serializeObjectInt(obj, result);
				}
			});
		}
		catch(Throwable e)
		{
			// The partly filled result is still returned after a failure.
			LOG.warn("Error during Json serialization", e);
		}
		return result;
	}

	/**
	 * Сериализует объект к джсону
	 *
	 * @param from
	 *            - объект для сериализации
	 * @param to
	 *            - результат сериализации
	 */
	private void serializeObjectInt(IHasMetaInfo from, JsonObject to)
	{
		ClassFqn oldFqn = from.getMetaClass();
		MetaClass oldMetaClass = metainfoService.getMetaClass(oldFqn);

		for (Attribute attribute : oldMetaClass.getAttributes())
		{
			// Back links and computable attributes are left out; they are derived rather than
			// stored on the object.
			if ("backBOLinks".equals(attribute.getType().getCode()) || attribute.isComputable())
			{
				continue;
			}
			String attributeCode = attribute.getCode();
			try
			{
				Object value = accessorHelper.getAttributeValue(from, attribute);
				helper.addAttributeValue(to, attributeCode, value, false);
			}
			catch(Throwable e)
			{
				// A failing attribute is only logged and omitted, so the remaining attributes are
				// still written.
				if (LOG.isWarnEnabled())
				{
					LOG.warn("Can't serialize attribute '" + attributeCode + "' of '"
							+ operationHelper.getFullObjTitle(from  ), e);
				}
			}
		}
		// Written after the attributes, so this entry replaces any attribute value stored under
		// the code "metaClass".
		to.addProperty("metaClass", oldFqn.toString());
	}
}
