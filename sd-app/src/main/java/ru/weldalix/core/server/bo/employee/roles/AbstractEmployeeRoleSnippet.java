package ru.weldalix.core.server.bo.employee.roles;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.bo.bop.BopAuthorizationContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Базовый класс снипета проверки ролей сотрудников, исключает необходимость в дублировании кода по
 * разрешению РО, объекта, соответствующего структурному подразделению
 */
public abstract class AbstractEmployeeRoleSnippet extends RoleSnippetBase
{
    /** Сервис метаинформации */
    @Inject
    private MetainfoService metainfoService;
    /** Загрузчик объектов по UUID */
    @Inject
    private IPrefixObjectLoaderService prefixObjectLoaderService;

    /**
     * Пытается получить старое значение структурного подразделения сотрудника из контекста БОП.
     * 
     * @param ctx - контекст авторизации
     * @return структурное подразделение или null
     */
    protected Object convertFromBop(AuthorizationContext ctx)
    {
        // Only a BOP context with a non-null object is looked at; any other context, or one
        // without an object, yields null and lets the caller fall back.
        Object object = ctx.getObject();
        if(object != null && ctx instanceof BopAuthorizationContext)
        {
            // если тип сотрудника, то проверить для атрибута 'parent' его старое значение
            if(!Constants.Employee.FQN.isClassOf(ctx.getFqn()))
                return null;
            
            // The delegate is cast without a check, so a BOP context for an employee must wrap an
            // IHasObjectBOContext or this throws ClassCastException.
            IHasObjectBOContext<?> delegate = (IHasObjectBOContext<?>)((BopAuthorizationContext)ctx)
                    .getDelegate();
            MetaClass objMetaClass = metainfoService.getMetaClass(object);
            // The old value of 'parent' is taken from the change log so the role is checked
            // against the unit the employee belonged to before the change.
            IUUIDIdentifiable obj = (IUUIDIdentifiable)delegate.getChangeLog()
                    .getOldValue(objMetaClass.getAttribute("parent"));
            // An old value that is not an OU, including null when parent was not changed, gives
            // null here.
            if(obj instanceof OU)
                return obj;
        }
        return null;
    }

    @Override
    protected IUUIDIdentifiable convertObjectForCheckRole(AuthorizationContext ctx)
    {
        // Resolution order matters: old parent from BOP first, then the base conversion of the
        // context object, then context properties; the first non-null wins.
        Object ou = convertFromBop(ctx);
        if(ou == null && ctx.getObject() != null)
            ou = super.convertObjectForCheckRole(ctx);
        
        if(ou == null)
            ou = convertObjectFromProperties(ctx);
        
        // Whatever was found is narrowed to an OU by resolve, so an object of another class ends
        // as null.
        return resolve(ou);
    }

    /**
     * Вернет значение, по которому определяется структурное подразделение, из свойств контекста
     * 
     * @param ctx - контекст авторизации
     * @return значение свойства parent, parentUUID или source (первое непустое), либо null
     */
    protected Object convertObjectFromProperties(AuthorizationContext ctx)
    {
        // смотрит parent, потом parentUUID, потом source
        Object ou = ctx.getProperty("parent");
        
        // Properties are tried in a fixed order, so a non-null parent hides parentUUID and source
        // even if they differ.
        if(ou == null)
            ou = ctx.getProperty("parentUUID");
        
        if(ou == null)
            ou = ctx.getProperty("source");

        return ou;
    }

    /**
     * Алгоритм рассчета объекта структурного подразделения в зависимости от типа входящего объекта,
     * возможны варианты:
     * 
     *         <li>объект не может быть приведен к структурному подразделению</li>
     *         <li>объект сотрудника, объект структурного подразделения</li>
     * 
     * @param ou - объект, который будет преобразован в структурное подразделение
     */
    protected IUUIDIdentifiable resolve(Object ou)
    {
        if(ou == null)
            return null;
        
        // A string is treated as a UUID and loaded first, so it then goes through the same
        // Employee and OU checks below.
        if(ou instanceof String)
            ou = prefixObjectLoaderService.get((String)ou);
        
        // An employee maps to its parent unit, which may itself be null.
        if(ou instanceof Employee)
            return ((Employee)ou).getParent();
        
        if(ou instanceof OU)
            return (OU)ou;
        
        return null;
    }
}
