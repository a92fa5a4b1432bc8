/*
 * Extends the value-map dependency adjustment to service calls. On top of the value-map attributes
 * handled by the parent, it links "priority" and "resolutionTime" to the rules that OperationUtils
 * selects for the call. The whole parent perform, including the cycle handling and the process
 * update, runs under a granted permission on the call's "agreement" attribute.
 */
package ru.weldalix.core.server.bo.bop;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItem;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Выставление зависимостей в бизнес процессе для вычисляемых атрибутов заявки.
 * 
 */
@Component
public class AdjustBPForSCVMapAttrsOperation extends AdjustBPForVMapAttrsOperation<ServiceCall>
{
    @Inject
    OperationUtils operationUtils;

    @Inject
    protected AuthorizationRunnerService authorizeRunner;

    @Override
    public void perform(final AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        // The permission covers only "agreement" of the call's metaclass, with the edit flag set
        // to false.
        GrantedPermission gp = new GrantedPermission(ctx.getContext().getObject().getMetaClass()).attrPermit(false, "agreement");
        
        // The granted permission applies only while the runnable executes.
        authorizeRunner.runWithGrantedPermission(gp, new Runnable()
        {
            @Override
            public void run()
            {
                // The parent perform runs inside the granted permission so the rule lookups can read the
                // agreement.
                AdjustBPForSCVMapAttrsOperation.super.perform(ctx);
            }
        });
    }

    @Override
    public void performImpl(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
            throws OperationException
    {
        // обрабатываем vmap-атрибуты
        super.performImpl(ctx);

        // "приоритет" - вычисляется по правилу
        Attribute priority = getObjectMetaClass(ctx).getAttribute("priority");

        // The rule may be null; the parent addRelations then only logs a warning, and it grants
        // permission if the attribute is in ATTRS_VALIDATE_VMAP_NOT_NULL.
        ValueMapCatalogItem<?> rule = operationUtils.getPriorityRule(ctx.getContext().getObject());
        addRelations(ctx, priority, rule);

        // "срок решения" - вычисляется по правилу
        Attribute resolutionTime = getObjectMetaClass(ctx).getAttribute("resolutionTime");

        // The same local variable is reused for the resolution-time rule.
        rule = operationUtils.getResolutionTimeRule(ctx.getContext().getObject());
        addRelations(ctx, resolutionTime, rule);
    }
}
