/*
 * Checks, for each attribute code in the action, whether the current user may edit that attribute
 * of the given object, and stops with an exception at the first failure. Aggregated attributes are
 * first replaced by their aggregator, so every check runs against the aggregator instead of the
 * requested code. Each attribute goes through the same fixed order: authorization permission, then
 * the metaclass editable flag, then the workflow state check. An empty attribute list passes and
 * yields an empty result.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.wf.WorkflowUtils;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.attr.AggregateAttributeUtils;
import ru.weldalix.core.shared.dispatch.CheckEditAttrsPermissionsAction;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Проверка прав на редактирование атрибутов объекта; при отсутствии прав выбрасывается исключение,
 * иначе возвращается пустой результат
 */
@Component
public class CheckEditAttrsPermissionsActionHandler
		extends TransactionalReadActionHandler<CheckEditAttrsPermissionsAction, EmptyResult>
{
	@Inject
	private AuthorizationService service;
	@Inject
	private MetainfoService metainfoService;
	@Inject
	private MessageFacade messages;
	@Inject
	private WorkflowUtils wfService;

	@Override
	public EmptyResult executeInTransaction(CheckEditAttrsPermissionsAction action, ExecutionContext context)
			throws DispatchException
	{
		// The metaclass is resolved once from the object's class and reused for every attribute
		// lookup in the loop.
		MetaClass metaClass = metainfoService.getMetaClass(action.getObject().getMetaClass());
		for (String code : action.getAttributes())
		{
			String attributeCode = code;
			Attribute attribute = metaClass.getAttribute(attributeCode);
			if (AggregateAttributeUtils.isAggregated(attribute))
			{
				// After this substitution the permission checks, the state check and the error
				// message title all refer to the aggregator, not to the requested code.
				attribute = AggregateAttributeUtils.getAggregator(attribute, metaClass);
				attributeCode = attribute.getCode();
			}

			service.checkEditAttrPermission(action.getObject(), attributeCode);
			if (!attribute.isEditable())
			{
				// Thrown even when the user has the edit permission, because the attribute itself
				// is marked non-editable in the metaclass.
				throw new AuthorizeException(
						messages.getMessage("AuthorizationService.editAttrNotEditable", attribute.getTitle(), action.getObject().getTitle()),
						true);
			}
			wfService.checkEditAttrInState(action.getObject(), attributeCode);
		}
		return new EmptyResult();
	}
}
