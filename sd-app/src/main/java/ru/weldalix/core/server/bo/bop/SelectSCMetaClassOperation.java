/*
 * Chooses the metaclass for a service call. The base selection wins when it gives a value.
 * Otherwise the client in the initial values is resolved to an employee, team or OU, and that
 * client's metaclass property defaultServiceCallClassFqn supplies the class. When the chosen class
 * passes validate against the context's object class, it is also stored as the context property
 * metaClass, and a permission on the metaClass attribute is added to the process under the same
 * key.
 */
package ru.weldalix.core.server.bo.bop;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class SelectSCMetaClassOperation extends SelectMetaClassOperation<ServiceCall>
{
    /**
     * Ресолвер для аттрибутов.
     */
    @Inject
    protected ResolverUtils resolverUtils;
    
    @Override
    protected ClassFqn selectClassFqn(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        // Если класс уже определён базовой операцией, используем его.
        ClassFqn fqn = super.selectClassFqn(ctx);
        if(fqn != null)
        {
            return fqn;
        }
        
        IHasMetaInfo client = getClient(ctx);
        // With no client in the initial values, or a client that resolves to nothing, no default
        // can be read, so null is returned.
        if(client == null)
        {
            return null;
        }
        IProperties properties = metainfoService.getMetaClass(client).getProperties();
        
        // The raw property value goes through resolveDefaultValue first, and a null result ends
        // the lookup with null.
        Object metaClass = operationHelper.resolveDefaultValue(properties.getProperty("defaultServiceCallClassFqn"));
        if(metaClass == null)
        {
            return null;
        }
        
        // The resolved value may already be a ClassFqn; anything else is turned to text and
        // parsed.
        fqn = metaClass instanceof ClassFqn ? (ClassFqn)metaClass : ClassFqn.parse(metaClass.toString());
        // The fqn is returned even when validation fails. Only the context property and the
        // granted permission depend on it passing.
        if(validate(ctx.getContext().getObjectFqn(), fqn))
        {
            ctx.setProperty("metaClass", fqn);
            GrantedPermission gp = new GrantedPermission(fqn).attrPermit(new String[] {"metaClass"});
            ctx.getProcess().addOperation("metaClass", gp);
        }
        return fqn;
    }
    
    /**
     * Resolves the raw client value through the client attribute of the ServiceCall class into an
     * aggregate, then picks one part in a fixed order: employee, then team, then OU. When all
     * three are null the OU getter's null is returned, and the caller then returns null as well.
     */
    private IHasMetaInfo getClient(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        Object clientRaw = ctx.getContext().getInitialValues()
                .getProperty("client");
        if(null == clientRaw)
        {
            return null;
        }
        Attribute clientAttr = metainfoService
                .getMetaClass(ru.weldalix.core.shared.Constants.ServiceCall.FQN).getAttribute("client");
        AggregateContainer aggregatedClient = (AggregateContainer)resolverUtils.resolv(
                new ResolverContext(clientAttr, clientRaw));
        return aggregatedClient == null
                ? null
                : (IHasMetaInfo)(aggregatedClient.getEmployee() != null
                        ? aggregatedClient.getEmployee()
                        : aggregatedClient.getTeam() != null ? aggregatedClient.getTeam()
                                : aggregatedClient.getOu());
    }
}
