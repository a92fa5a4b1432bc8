/*
 * Runs the inherited DeleteObject process inside authorizeRunner.runWithAllPermission instead of
 * under the caller's own permissions. The process and its context are the same as in DeleteAction.
 */
package ru.weldalix.core.server.dependencies;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 *  Действие Удаления owner объекта, без учета прав удаления самого объекта
 */
public class DeleteWithoutPermissionsAction<T extends IUUIDIdentifiable> extends DeleteAction<T>
{
    @Inject
    AuthorizationRunnerService authorizeRunner;

    /** @see IAction#execute(IUUIDIdentifiable, Relation, IHasObjectBOContext, IProperties) */
    @Override
    public void execute(T obj, Relation relation, IHasObjectBOContext<IUUIDIdentifiable> context, IProperties properties)
    {
        authorizeRunner.runWithAllPermission(new Runnable()
        {
            @Override
            public void run()
            {
                // The qualified super call reaches DeleteAction.execute from inside the anonymous
                // Runnable. Calling execute directly here would recurse into this override.
                DeleteWithoutPermissionsAction.super.execute(obj, relation, context, properties);
            }
        });
    }
}
