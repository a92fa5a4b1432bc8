/*
 * Computes a service call's resolution-time attribute from the value-map rule that operationUtils
 * finds for it, unless the caller placed a value in the context's initial values under this
 * operation's id, in which case that value is resolved and validated instead. Once the base class
 * has done its work, perform grants later operations in the same process permission to edit
 * deadLineTime. Recalculation is triggered by a change of the agreement attribute as well as by
 * the sources the base class checks.
 */
package ru.weldalix.core.server.bo.bop;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItem;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Операция вычисления времени разрешения
 *
 */
@Component
public class ResolutionTimeCalculatorOperation<V> extends SetAttrValueCalculateValueMapOperation<ServiceCall, V>
{
    /**
     * Логер
     */
    private static final Logger LOG = LoggerFactory.getLogger(ResolutionTimeCalculatorOperation.class);

    /**
     * Помошник по операциям
     */
    @Inject
    OperationUtils operationUtils;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        // The base computation runs first, so the permission grant below always follows it.
        super.perform(ctx);
        // The permission covers only the deadLineTime attribute of the object's own metaclass.
        GrantedPermission gp = new GrantedPermission(ctx.getContext().getObjectFqn())
                .attrPermit("deadLineTime"); //$NON-NLS-1$
        ctx.getProcess().grantOperationsPermission(gp, "deadLineTime"); //$NON-NLS-1$
    }

    @SuppressWarnings("unchecked")
    @Override
    protected V getNewValue(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        // Initial values are keyed by the operation id, so an explicit value addressed to this
        // operation bypasses the value-map lookup entirely.
        Object value = ctx.getContext().getInitialValues().getProperty(ctx.getId());

        if( null != value )
        {
            LOG.debug("Used defined value from context"); //$NON-NLS-1$
            // The raw supplied value is resolved against this operation's attribute and the
            // service call; the cast to V is unchecked.
            return (V)resolverUtils.resolvAndValidate(
                    new ResolverContext(getAttribute(ctx), value, ctx.getContext().getObject()));
        }
        else
            return super.getNewValue(ctx);
    }

    @Override
    protected ValueMapCatalogItem<?> getValueMapItem(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        // The rule used for the value map is whatever operationUtils returns for this service
        // call.
        return operationUtils.getResolutionTimeRule(ctx.getContext().getObject());
    }

    @Override
    protected boolean isDeterminable(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        // Always true, so the value is calculated regardless of other conditions in the base
        // class.
        return true;
    }

    @SuppressWarnings("javadoc")
    @Override
    protected boolean isSourceAttrChanged(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        Attribute agrAttr = getObjectMetaClass(ctx).getAttribute("agreement"); //$NON-NLS-1$
        // A changed agreement alone is enough to recalculate; otherwise the decision falls back to
        // the base class's source attributes.
        if( ctx.getContext().getChangeLog().isChanged(agrAttr) )
            return true;
        return super.isSourceAttrChanged(ctx);
    }
}
