/*
 * Checks the FileDel permission only for files without a relation. For such a file it then grants
 * the DeleteObject process for the file's metaclass under the "delete" key. Files with a relation
 * get neither the check nor the grant.
 */
package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.filestorage.File;

/**
 * Операция проверки доступа на удаление файла
 */
@Component
public class CheckDelFilePermissionOperation extends AbstractSourceCheckPermissionOperation<File>
{

    /**
     * Конструктор по умолчанию.
     */
    public CheckDelFilePermissionOperation()
    {
        super("FileDel");
    }


    /** {@inheritDoc} */
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<File>> ctx) throws OperationException
    {
        // Проверка выполняется только для файлов без связи
        if(StringUtilities.isEmpty(ctx.getContext().getObject().getRelation()))
        {
            // A failing check throws here, so the grant below is made only after it passes.
            super.perform(ctx);

            // The grant is scoped to the file's metaclass, so it covers deleting this file.
            GrantedPermission gp =
                    new GrantedPermission(ctx.getContext().getObject().getMetaClass()).permit(Constants.DELETE_OBJECT_PROCESS);
            ctx.getProcess().grantOperationsPermission(gp, "delete");
        }
    }
}
