package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.EditObjectAction;
import ru.weldalix.core.shared.dispatch.EditObjectActionResponse;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.dispatch2.GetFormAction;

/**
 * Обработчик действия редактирования объекта: бизнес-процесс EditObject над объектом, затем объект для
 * клиента и, если задан код формы, разрешения ее содержимого
 */
@Component
public class EditObjectActionHandler extends TransactionalActionHandler<EditObjectAction, EditObjectActionResponse>
{
    @Inject
    private net.customware.gwt.dispatch.server.Dispatch dispatch;

    @Inject
    private IPrefixObjectLoaderService loaderService;

    @Inject
    private CommonUtils commonUtils;

    public EditObjectActionHandler()
    {
        super(EditObjectAction.class);
    }

    @Override
    public EditObjectActionResponse executeInTransaction(EditObjectAction action, ExecutionContext context)
            throws DispatchException
    {
        IUUIDIdentifiable obj = loaderService.get(action.getUuid());
        String uuid = commonUtils.edit(obj, action.getProperties(), action.getMassOperationId()).getUUID();
        GetDtObjectAction getDtoAction = new GetDtObjectAction(uuid).setProperties(action.getResultProperties());
        EditObjectActionResponse response = new EditObjectActionResponse(dispatch.execute(getDtoAction).getObj());
        if (!StringUtilities.isEmpty(action.getFormCode()))
        {
            PermissionHolder permissions = dispatch.execute(new GetFormAction(true, uuid, action.getFormCode()))
                    .getPermissions();
            response.setPermissions(permissions);
        }
        return response;
    }
}
