package ru.weldalix.core.server.bo.bop;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IHasSource;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Операция, которая проверяет права доступа для заданной операции объекта с учетом 
 * контекста источника. 
 */
public abstract class AbstractSourceCheckPermissionOperation<T extends IHasMetaInfo & IHasSource> extends AbstractCheckPermissionOperation<T>
{
    @Inject
    IPrefixObjectLoaderService objectLoaderService;

    /**
     * Создает операцию проверки прав по заданным разрешениям
     * 
     * @param perms разрешения, требуемые для данной операции
     */
    protected AbstractSourceCheckPermissionOperation(Collection<String> perms)
    {
        super(perms);
    }

    /**
     * Создает операцию проверки прав по заданным разрешениям
     * 
     * @param permSrc поставщик разрешений, требуемых для данной операции 
     */
    protected AbstractSourceCheckPermissionOperation(PermissionSource permSrc)
    {
        super(permSrc);
    }

    /**
     * Создает операцию проверки прав по заданным разрешениям
     * 
     * @param perms разрешения, требуемые для данной операции
     */
    protected AbstractSourceCheckPermissionOperation(String... perms)
    {
        super(perms);
    }
    
    @Override
    protected AuthorizationContext getAuthorizationContext(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // Unlike the add variant, the source is read from the object itself rather than from the
        // "source" context property.
        IUUIDIdentifiable srcObj = objectLoaderService.get(ctx.getContext().getObject().getSource());
        // An unloadable source, or one without metainfo, gives a null context and so no permission
        // checks at all.
        if (!(srcObj instanceof IHasMetaInfo))
            return null;
        
        return new SimpleAuthorizationContext(srcObj, metainfoService.getClassFqn(srcObj));
    }
}
