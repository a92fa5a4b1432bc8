/*
 * Base for OU role snippets that turns an authorization context into an OU and routes the check.
 * hasRole finds the OU from the context object or from the context properties. It then passes that
 * OU either to the abstract hasRoleForAdd, which checks at the parent level, or to the subclass's
 * hasRole(person, object).
 */
package ru.weldalix.core.server.bo.ou.roles;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.bo.bop.BopAuthorizationContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Базовый класс для сниппетов ролей, проверяющих структуру оргединиц
 */
public abstract class AbstractOURoleSnippet
        extends RoleSnippetBase
{
    @Inject
    private MetainfoService metainfoService;

    /** {@inheritDoc} */
    @Override
    public boolean hasRole(Employee person, AuthorizationContext ctx)
    {
        Object object = ctx.getObject();
        // When an OU is edited through a BopAuthorizationContext, the role is checked against the
        // parent stored as the old value in the change log, so the parent before the change
        // decides. If that value is not an OU, the general path below runs instead.
        if (null != object && ctx instanceof BopAuthorizationContext && Constants.OU.FQN.isCaseOf(ctx.getFqn()))
        {
            IHasObjectBOContext<?> delegate = (IHasObjectBOContext<?>)((BopAuthorizationContext)ctx).getDelegate();
            MetaClass objMetaClass = metainfoService.getMetaClass(object);
            IUUIDIdentifiable obj = (IUUIDIdentifiable)delegate.getChangeLog().getOldValue(objMetaClass.getAttribute("parent"));
            if (obj instanceof OU)
                return hasRole(person, obj);
        }
        // Without a context object, the OU comes from the parent, parentUUID or source property,
        // in that order.
        Object ou = null;
        if (null == object)
            ou = convertObjectFromProperties(ctx);
        if (null == ou && null != object)
            ou = super.convertObjectForCheckRole(ctx);
        if (null == ou)
            return false;
        // Identifiables other than OU become their UUID, and UUID strings are loaded through the
        // inherited loader, so the next step sees an OU or returns false.
        ou = resolve(ou);
        if (!(ou instanceof OU))
            return false;

        // An OU with id 0 is checked at its parent. An OU taken from properties is itself that
        // parent, so both cases use hasRoleForAdd.
        if (0 == ((OU)ou).getId())
            return hasRoleForAdd(person, ((OU)ou).getParent_2());
        else
            if (null == object)
                return hasRoleForAdd(person, (OU)ou);
            else
                return hasRole(person, (OU)ou);
    }

    /**
     * Вытащить информацию об оргединице из параметров
     */
    protected Object convertObjectFromProperties(AuthorizationContext ctx)
    {
        Object ou = ctx.getProperty("parent");
        if (null == ou)
            ou = ctx.getProperty("parentUUID");
        if (null == ou)
            ou = ctx.getProperty("source");
        return ou;
    }

    /**
     * проверка роли на добавление на уровне родительской оргединицы
     */
    protected abstract boolean hasRoleForAdd(Employee person, OU ou);

    /**
     * Преобразует переданный uuid в оргединицу для дальнейшего сравнения
     */
    private Object resolve(Object ou)
    {
        if (ou instanceof IUUIDIdentifiable && !(ou instanceof OU))
            ou = ((IUUIDIdentifiable)ou).getUUID();

        if (ou instanceof String)
            ou = loader.get((String)ou);
        return ou;
    }
}
