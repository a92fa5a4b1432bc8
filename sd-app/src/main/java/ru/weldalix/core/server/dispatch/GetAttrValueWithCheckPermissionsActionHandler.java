/*
 * Checks the caller's rights on one attribute of an object and then returns that attribute's
 * current value. The view and edit checks are chosen by the action's two flags. The edit check
 * also consults the workflow state rules. The value is then read from the object as loaded again
 * by UUID through a nested GetDtObjectAction sent via Dispatch, not from the client-sent DTO.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.wf.WorkflowUtils;
import ru.weldalix.core.shared.dispatch.GetAttrValueWithCheckPermissionsAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;

@Component
public class GetAttrValueWithCheckPermissionsActionHandler<T>
        extends TransactionalReadActionHandler<GetAttrValueWithCheckPermissionsAction, SimpleResult<Object>>
{
    @Inject
    AuthorizationService authService;
    
    @Inject
    Dispatch dispatch;
    
    @Inject
    WorkflowUtils wfService;

    @Override
    public SimpleResult<Object> executeInTransaction(GetAttrValueWithCheckPermissionsAction action, ExecutionContext context)
            throws DispatchException
    {
        DtObject object = action.getObject();
        String attr = action.getAttribute();
        boolean checkView = action.isCheckView();
        boolean checkEdit = action.isCheckEdit();

        // The view check runs when checkView is set or when neither flag is set; with only
        // checkEdit set it is skipped, and with both set both checks run.
        if  (checkView || !checkEdit)
            authService.checkViewAttrPermission(object, attr);
        
        if (checkEdit)
        {
            authService.checkEditAttrPermission(object, attr);
            // Edit rights are not enough by themselves; the attribute must also be editable in the
            // object's current workflow state.
            wfService.checkEditAttrInState(object, attr);
        }
        
        // Only the UUID is taken from the client object, so the returned value reflects what the
        // server holds.
        GetDtObjectAction action2 = new GetDtObjectAction(object.getUUID());
        GetDtObjectResponse response = dispatch.execute(action2);

        Object value = response.getObj().getProperty(attr);
        return new SimpleResult<>(value);
    }

}
