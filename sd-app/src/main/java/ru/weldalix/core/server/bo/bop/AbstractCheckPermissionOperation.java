package ru.weldalix.core.server.bo.bop;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Операция, которая проверяет права доступа для заданной операции объекта
 * 
 */
@SuppressWarnings("unchecked")
public abstract class AbstractCheckPermissionOperation<T extends IHasMetaInfo> extends ObjectOperationBase<T>
{
    /**
     *  Интерфейс для получения разрешений, требуемых для данной операции
     */
    protected interface PermissionSource
    {
        /**
         *  
         * @return  разрешения, требуемые для данной операции    
         */
        Collection<String> getPermissions(IHasMetaInfo object);
    }
    
    /**
     *  Реализация поставщика разрешений - данные разрешения не зависят от объекта
     */
    protected static class ConstantPermissionSource implements PermissionSource
    {
        private final Collection<String> permissions;

        /**
         *  Создает поставщика на основе переданных разрешений
         * @param perms разрешения, которые всегда возвращает этот поставщик
         */
        public ConstantPermissionSource(Collection<String> perms)
        {
            // The collection is kept as given and returned for every object, so later changes to
            // it by the caller are visible here.
            permissions = perms;
        }

        @Override
        public Collection<String> getPermissions(IHasMetaInfo object)
        {
            return permissions;
        }
    }

    private final PermissionSource permissionSource;
    
    @Inject
    protected AuthorizationService authorizationService;

    /**
     * Создает операцию проверки прав по заданным разрешениям
     * 
     * @param perms разрешения, требуемые для данной операции
     */
    protected AbstractCheckPermissionOperation(Collection<String> perms)
    {
        this(new ConstantPermissionSource(perms));
    }

    /**
     * Создает операцию проверки прав по заданным разрешениям
     * 
     * @param permSrc поставщик разрешений, требуемых для данной операции 
     */
    protected AbstractCheckPermissionOperation(PermissionSource permSrc)
    {
        permissionSource = permSrc;
    }

    /**
     * Создает операцию проверки прав по заданным разрешениям
     * 
     * @param perms разрешения, требуемые для данной операции
     */
    protected AbstractCheckPermissionOperation(String... perms)
    {
        // The varargs array is copied into a list, so later edits to the array do not change the
        // required permissions.
        this(Lists.newArrayList(perms));
    }

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx)
            throws OperationException
    {
        // Subclasses may return null here to switch permission checks off for this call.
        AuthorizationContext authCtx = getAuthorizationContext(ctx);
        if (authCtx == null) {
            // без контекста авторизации права не проверяются
            return;
        }
        
        // Permissions are resolved per object, so a PermissionSource may require different
        // permissions for different objects.
        Collection<String> permissions = permissionSource.getPermissions(ctx.getContext().getObject());
        for (String perm : permissions)
        {
            // Each permission is checked in turn; the first failing check ends the operation with
            // its exception.
            authorizationService.checkPermission(authCtx, perm);
        }
    }
    
    protected AuthorizationContext getAuthorizationContext(AtomOperationContext<IHasObjectBOContext<T>> ctx) {
        SimpleAuthorizationContext authorizationCtx = new SimpleAuthorizationContext(ctx.getContext().getObject(),
                                                                                     metainfoService.getClassFqn(ctx.getContext().getObject()));
        // All properties of the business object context are copied into the authorization context,
        // so checks can see the submitted values.
        authorizationCtx.setAll(ctx.getContext());
        return authorizationCtx;
    }

    /**
     * Grants permission on every attribute of the object's metaclass that has its own operation in
     * the current process.
     */
    protected void permitDefaultAttrOperation(
            AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        ClassFqn classFqn = ctx.getContext().getObjectFqn();
        
        GrantedPermission gp = new GrantedPermission(classFqn);
        Set<String> attrs = Sets.newHashSet();
        
        for (Attribute attr : metainfoService.getMetaClass(classFqn).getAttributes())
        {
            if (ctx.getProcess().hasOperation(attr.getCode()))
            {
                // System-editable attributes get a null edit flag, others get false; the flag is
                // passed to attrPermit as is.
                Boolean editable = attr.isSystemEditable() ? null : false;
                gp.attrPermit(editable, attr.getCode());
                attrs.add(attr.getCode());
            }
        }
        
        // Nothing is granted when no attribute of the metaclass has an operation in the process.
        if (!attrs.isEmpty())
            ctx.getProcess().grantOperationsPermission(gp, attrs);
    }
}
