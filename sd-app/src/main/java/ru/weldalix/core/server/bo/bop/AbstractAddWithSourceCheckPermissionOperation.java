package ru.weldalix.core.server.bo.bop;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.OperationException;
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
 * 
 * Также задает стандартные разрешения на изменения атрибутов основного объекта,
 * для которых в процессе есть операции
 */
public abstract class AbstractAddWithSourceCheckPermissionOperation<T extends IHasMetaInfo & IHasSource> extends AbstractCheckPermissionOperation<T>
{
    @Inject
    IPrefixObjectLoaderService objectLoaderService;

    /**
     * Создает операцию проверки прав по заданным разрешениям
     * 
     * @param perms список разрешений, требуемых для данной операции 
     */
    public AbstractAddWithSourceCheckPermissionOperation(Collection<String> perms)
    {
        super(perms);
    }

    /**
     * Создает операцию проверки прав по заданным разрешениям
     * 
     * @param permSrc поставщик разрешений, требуемых для данной операции 
     */
    public AbstractAddWithSourceCheckPermissionOperation(PermissionSource permSrc)
    {
        super(permSrc);
    }

    /**
     * Создает операцию проверки прав по заданным разрешениям
     * 
     * @param perms разрешения, требуемые для данной операции
     */
    public AbstractAddWithSourceCheckPermissionOperation(String... perms)
    {
        super(perms);
    }
    
    /**
     * Доп логика задания разрешений по умолчанию
     */
    @Override
    public void perform(
            AtomOperationContext<IHasObjectBOContext<T>> ctx) throws OperationException
    {
        super.perform(ctx);
        
        // Default attribute permissions are granted only after the permission check in the parent
        // has passed without throwing.
        permitDefaultAttrOperation(ctx);
    }
    
    @Override
    protected AuthorizationContext getAuthorizationContext(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // The source may arrive either as an already identifiable object or as a plain UUID
        // string; both are reduced to a UUID.
        Object source = ctx.getProperty("source");
        // Any other non-null type fails the String cast with a ClassCastException.
        String srcUuid = source instanceof IUUIDIdentifiable ? ((IUUIDIdentifiable)source).getUUID() : (String)source;
        IUUIDIdentifiable srcObj = objectLoaderService.get(srcUuid);
        
        // A source that cannot be loaded or has no metainfo yields no context, which makes the
        // parent skip all permission checks.
        if (!(srcObj instanceof IHasMetaInfo))
            return null;
        
        // Permissions are checked against the source object, not against the object being added.
        return new SimpleAuthorizationContext(srcObj, metainfoService.getClassFqn(srcObj));
    }
}
