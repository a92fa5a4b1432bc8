/*
 * Works out the client of a service call, either an employee or an OU, from an authorization
 * context, for use by the role snippets. When an existing object is being changed through a
 * BopAuthorizationContext, the old clientEmployee is taken from the operation's change log.
 * Otherwise the first non-null value among several attribute codes in the context is reduced to a
 * UUID and loaded by prefix. Any loaded object that is neither an Employee nor an OU gives null.
 */
package ru.weldalix.core.server.bo.servicecall.roles;

import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.validation.constraints.NotNull;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.bo.bop.BopAuthorizationContext;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class ServiceCallRolesHelper
{
    @Inject
    private MetainfoService metainfoService;

    @Inject
    private IPrefixObjectLoaderService prefixObjectLoaderService;

    /**
     * Codes are tried in this order. If clientEmployee is unset but source is set, source wins and
     * client is never read.
     */
    private final static List<String> CODES = Lists.newArrayList("clientEmployee", "source", "client");

    /**
     * Начитывает из контекста авторизации клиента (сотрудника или ОЕ).
     * <p/>
     * Возможны случаи:
     * <ol>
     * <li>если объект уже создан, то достает старое значение из профиля изменений</li>
     * <li>иначе достает текущее значение из контекста (и пробует начитать по префиксу)</li>
     * </ol>
     */
    @Nullable
    public Object getClientFromContext(@NotNull AuthorizationContext ctx)
    {
        // This path applies only when the context carries an object and wraps an operation. The
        // delegate is cast to IHasObjectBOContext to reach its change log.
        if (null != ctx.getObject() && ctx instanceof BopAuthorizationContext)
        {
            IHasObjectBOContext<?> operationContext = (IHasObjectBOContext<?>)((BopAuthorizationContext)ctx).getDelegate();
            MetaClass objMetaClass = metainfoService.getMetaClass(ctx.getObject());
            // A null old value, for example when clientEmployee was empty before the change, falls
            // through to the current context values.
            IUUIDIdentifiable obj = (IUUIDIdentifiable)operationContext.getChangeLog().getOldValue(objMetaClass.getAttribute("clientEmployee"));
            if (null != obj)
            {
                return obj;
            }
        }

        // Maps each code to the context's value for it and takes the first non-null value, or null
        // if all three are null.
        Object client = FunctionalIterables.make(CODES).map(IProperties.IPropertiesFunctions.asValueOf(ctx)).detect(Predicates.<Object>notNull());

        if (null == client)
        {
            return null;
        }

        // Objects are reduced to their UUID so that both object values and plain UUID strings go
        // through the same prefix loader.
        if (client instanceof IUUIDIdentifiable)
        {
            client = ((IUUIDIdentifiable)client).getUUID();
        }
        if (client instanceof String)
        {
            client = prefixObjectLoaderService.get((String)client);

            // Only Employee or OU metaclasses are accepted; a value that is neither a String nor
            // identifiable returns null at the else branch.
            if (!(Constants.Employee.FQN.isClassOf(((IHasMetaInfo)client).getMetaClass()) ||
                    Constants.OU.FQN.isClassOf(((IHasMetaInfo)client).getMetaClass()))) return null;
        }
        else return null;

        return client;
    }
}
