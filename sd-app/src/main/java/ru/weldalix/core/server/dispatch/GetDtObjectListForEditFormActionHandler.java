/*
 * Loads a list of objects for an edit form. It builds a GetDtObjectListAction from the action's
 * criteria and permissions, dispatches it, and then computes values on each returned object. With
 * a form code, the criteria are first adjusted for edit-form filtering. For each object, the
 * computation uses either the form code or the action's attribute groups, depending on isOnForm.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.common.AttributeGroupService;
import ru.weldalix.core.server.componform.ComputableOnFormHelper;
import ru.weldalix.core.server.util.ComputableAttrsHelper;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListForEditFormAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Обработчик для выполнения {@link GetDtObjectListForEditFormAction}
 * 
 */
@Component
public class GetDtObjectListForEditFormActionHandler
    extends TransactionalReadActionHandler<GetDtObjectListForEditFormAction, GetDtObjectListResponse>
{
    @Inject
    private Dispatch dispatch;

    @Inject
    private ComputableOnFormHelper processor;

    @Inject
    private ComputableAttrsHelper computableAttrsHelper;

    @Inject
    private AttributeGroupService attrGroupService;

    @Override
    public GetDtObjectListResponse executeInTransaction(GetDtObjectListForEditFormAction action,
            ExecutionContext context) throws DispatchException
    {
        DtoCriteria dtoCriteria = action.getDtoCriteria();
        // A blank form code leaves the criteria as the action sent them.
        if (!StringUtilities.isEmptyTrim(action.getFormCode()))
        {
            dtoCriteria = attrGroupService.setEditFormFilteringProperties(dtoCriteria);
        }

        // The list is fetched through the dispatcher, so whichever handler is registered for
        // GetDtObjectListAction serves it.
        GetDtObjectListResponse response = dispatch.execute(new GetDtObjectListAction(dtoCriteria,
                action.getPermissions()));

        for (DtObject dto : response.getObjects())
        {
            // On a form, both helpers run with the form code; otherwise only
            // ComputableOnFormHelper runs, with the attribute groups.
            if (action.isOnForm())
            {
                processor.calculateValues(dto, action.getFormCode());
                computableAttrsHelper.calculateValues(dto, action.getFormCode());
            }
            else
            {
                processor.calculateValues(dto, action.getAttrGroups());
            }
        }

        // The DTOs were changed in place, so the nested dispatch's own response object is
        // returned.
        return response;
    }
}
