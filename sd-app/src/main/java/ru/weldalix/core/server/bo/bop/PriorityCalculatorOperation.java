/*
 * Computes a service call's priority from the value map that its agreement names as the priority
 * rule, using the calculation in the base operation. An explicit value stored under the
 * operation's id replaces the map lookup. A changed agreement also forces recalculation, on top of
 * the base class's own source-attribute check.
 */
package ru.weldalix.core.server.bo.bop;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItem;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Атомарная операция, вычисляющая приоритет по соглашению 
 *
 * @param <V> класс, который описывает тип значения вычисленного атрибута
 */
@Component
public class PriorityCalculatorOperation<V> extends SetAttrValueCalculateValueMapOperation<ServiceCall, V>
{
    /** Логгер */
    private static final Logger LOG = LoggerFactory.getLogger(PriorityCalculatorOperation.class);

    /** Вспомогательные методы для получения различных объектов логики */
    @Inject
    OperationUtils operationUtils;

    /** {@inheritDoc} */
    @Override
    protected V getNewValue(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        // A caller-supplied value wins. It is resolved and validated for the target attribute
        // instead of being looked up in the value map.
        Object value = ctx.getProperty(ctx.getId());
        if(null != value)
        {
            LOG.debug("Used defined value from context");
            return resolverUtils.resolvAndValidate(new ResolverContext(getAttribute(ctx),
                    value,
                    (IUUIDIdentifiable)ctx.getContext().getObject()));
        }
        return super.getNewValue(ctx);
    }

    /** {@inheritDoc} */
    @Override
    protected ValueMapCatalogItem<?> getValueMapItem(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        // Throws NullPointerException through OperationUtils when the call has no agreement.
        return operationUtils.getPriorityRule(ctx.getContext().getObject());
    }

    /** {@inheritDoc}
     * <br/>
     * Всегда возвращает true */
    @Override
    protected boolean isDeterminable(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        // Priority is treated as always determinable, so the base class never skips the
        // calculation on that ground.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isSourceAttrChanged(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        Attribute agrAttr = getObjectMetaClass(ctx).getAttribute("agreement");
        // The priority rule comes from the agreement, so changing the agreement forces
        // recalculation; otherwise the base class decides.
        if(ctx.getContext().getChangeLog().isChanged(agrAttr))
        {
            return true;
        }
        else
        {
            return super.isSourceAttrChanged(ctx);
        }
    }
}
