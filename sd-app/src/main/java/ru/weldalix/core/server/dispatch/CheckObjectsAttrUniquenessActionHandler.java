/*
 * Reports, for each object UUID in the action, which of that object's unique attributes fail the
 * uniqueness check. Objects are loaded one by one. Every attribute flagged unique, except the UUID
 * attribute, is passed with its current value to the operation validator's uniqueness check. A
 * ForbidException from that check marks the attribute as conflicting. The result maps each UUID to
 * its set of conflicting codes, and the set is empty when there are none.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.core.server.bo.bop.OperationValidator;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.CheckObjectsAttrUniquenessAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Хэндлер для проверки объектов на наличие дублей относительно атрибута
 */
@Component
public class CheckObjectsAttrUniquenessActionHandler
		extends TransactionalActionHandler<CheckObjectsAttrUniquenessAction, SimpleResult<Map<String, Set<String>>>>
{
	@Inject
	IPrefixObjectLoaderService loader;
	@Inject
	MetainfoService metainfoService;
	@Inject
	AccessorHelper accessorHelper;
	@Inject
	OperationValidator operationValidator;

	/**
	 * Вернет для каждого объекта набор его атрибутов, которые нарушают уникальность
	 */
	@Override
	public SimpleResult<Map<String, Set<String>>> executeInTransaction(CheckObjectsAttrUniquenessAction action, ExecutionContext context)
			throws DispatchException
	{
		Map<String, Set<String>> responseMap = Maps.newHashMap();

		for (String uuid : action.getUuids())
		{
			IUUIDIdentifiable object = loader.load(uuid);
			// A UUID repeated in the action maps to the same key, so its entry is overwritten with
			// a set computed the same way.
			responseMap.put(uuid, getNonUniqueObjAttrCodes(object));
		}
		return new SimpleResult<Map<String, Set<String>>>(responseMap);
	}

	/*
	 * Выберет набор кодов атрибутов проверяемого объекта, которые вызывают конфликт уникальности
	 */
	private <T extends IUUIDIdentifiable & IHasMetaInfo> HashSet<String> getNonUniqueObjAttrCodes(IUUIDIdentifiable object)
	{
		HashSet<String> result = Sets.newHashSet();
		for (Attribute attribute : metainfoService.getMetaClass(object).getAttributes())
		{
			// атрибут должен быть уникальным, исключаем атрибуты с кодом UUID, поскольку у любого уже созданного
			// объекта он заполнен
			if (attribute.isUnique() && !"UUID".equals(attribute.getCode()))
			{
				Object value = accessorHelper.getAttributeValueWithoutPermission(object, attribute.getCode());
				try
				{
					// The cast to T is unchecked and erased, so it only satisfies the generic
					// bound of checkUnique. Exceptions other than ForbidException propagate and
					// abort the whole request.
					operationValidator.checkUnique((T)object, "", attribute, value);
				}
				catch (ForbidException e)
				{
					// Any ForbidException counts as a conflict: the code is recorded and the loop
					// continues with the next attribute instead of failing the request.
					result.add(attribute.getCode());
				}
			}
		}
		return result;

	}
}
