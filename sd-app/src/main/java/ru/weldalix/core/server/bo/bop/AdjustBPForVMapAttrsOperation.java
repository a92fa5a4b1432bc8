/*
 * Orders the business process so that attributes determined by value-map catalog items run after
 * their source attributes. For each determinable attribute, the item named by its determiner is
 * loaded. If the item exists, runAfter relations from each source attribute are added and the
 * target's operation is permitted. For a new object with no item, the attribute's operation is
 * added with permission so it still gets a value. After the relations are set, the process is
 * updated. A dependency cycle stops the process and becomes a ForbidException naming the linked
 * attributes.
 */
package ru.weldalix.core.server.bo.bop;

import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.BOProcess;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry.RelationOp;
import ru.weldalix.bcp.server.registry.LoopException;
import ru.weldalix.common.server.utils.DependencySorter;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItem;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemDao;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;

/**
 * Выставление зависимостей в бизнес процессе для вычисляемых атрибутов объекта.
 *
 */
@Component
public class AdjustBPForVMapAttrsOperation<T extends IHasMetaInfo>
        extends ObjectOperationBase<T>
{
    private static final Logger LOG = LoggerFactory.getLogger(AdjustBPForVMapAttrsOperation.class);
    
    /**
     * Id операции
     */
    public static final String ID = "AdjustBPForVMapAttrsOperation";

    /**
     * When any of these is a source attribute, the responsibleProccess operation is also ordered
     * after the target.
     */
    static final Set<String> RESPONSIBLES_ATTRS = ImmutableSet.of("responsible", "responsibleEmployee", "responsibleTeam");
    
    /**
     * Looks up value-map items by determiner code; it returns null when no item exists.
     */
    @Inject
    ValueMapCatalogItemDao<ValueMapCatalogItemImpl> vmapDao;
    
    @Inject
    MessageFacade messages;

    /**
     * Операция выставления зависимостей между атрибутами
     * @param ctx контекст объекта
     * @throws ForbidException выставление зависимости привело к возникновению цикла
     */
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx)
            throws OperationException
    {
        // Both adding relations and updating the process may raise the loop error, so both sit
        // inside the try.
        try
        {
            performImpl(ctx);
            BOProcess bop = (BOProcess)ctx.getProcess();
            bop.updateProcessIfNeeded();
        }
        catch (LoopException e)
        {
            Throwable t = e.getCause();
            // Only a cycle reported by DependencySorter is turned into a ForbidException; any
            // other LoopException is rethrown unchanged.
            if (t instanceof DependencySorter.LoopException)
            {
                ((BOProcess)ctx.getProcess()).stop();
                
                // The linked attributes go both into the message and into the exception
                // parameters, together with the object.
                DependencySorter.LoopException le = (DependencySorter.LoopException)t;
                throw new ForbidException(
                        "AdjustBPForVMapAttrsOperation.loopError",
                        messages.getMessage("AdjustBPForVMapAttrsOperation.loopError", "",
                                le.getLinked()), e).setParams(ctx.getContext().getObject(), le.getLinked());
            }
            throw e;
        }
    }

    /**
     * Собственно операция выставления зависимостей
     */
    public void performImpl(AtomOperationContext<IHasObjectBOContext<T>> ctx)
            throws OperationException
    {
        for (Attribute attr : getObjectMetaClass(ctx).getAttributes())
        {
            // Attributes without a determiner are skipped.
            if (!attr.isDeterminable()) continue;
            String determiner = attr.getDeterminer();
            ValueMapCatalogItem<?> valueMapItem = vmapDao.getItem(determiner);
            if (valueMapItem != null)
            {
                addRelations(ctx, attr, valueMapItem);
            }
            else if (ctx.getContext().isNewObject())
            {
                LOG.debug("ValueMap not determined. Using default value.");
                
                // The permission covers only this attribute, so the added operation may write just
                // its own value.
                GrantedPermission gp = new GrantedPermission(ctx.getContext().getObjectFqn()).attrPermit(attr.getCode());
    
                ctx.getProcess().addOperation(attr.getCode(), gp);
            }
        }
    }

    /** Собственно операция выставления связей между атрибутами
     * @param ctx контекст операции атрибутов объекта
     * @param attribute атрибут 
     * @param vMapItem элемент таблицы соответствий, определяющий атрибут
     */
    protected void addRelations(AtomOperationContext<IHasObjectBOContext<T>> ctx,
            Attribute attribute, ValueMapCatalogItem vMapItem)
    {
        // With no item, no relations are added; only attributes listed in
        // ATTRS_VALIDATE_VMAP_NOT_NULL still get permission, and a warning is logged in every
        // case.
        if (vMapItem == null)
        {
            if (ru.weldalix.core.shared.Constants.ValueMapCatalog.ATTRS_VALIDATE_VMAP_NOT_NULL.contains(attribute.getCode()))
            {
                GrantedPermission gp = new GrantedPermission(ctx.getContext().getObjectFqn()).attrPermit(attribute.getCode());
                ctx.getProcess().grantOperationsPermission(gp, attribute.getCode());
            }
            LOG.warn("ValueMap for " + attribute + " not determined");
            return;
        }

        // An item that does not target this attribute adds neither relations nor permissions.
        if (!vMapItem.getTargetAttrs().contains(attribute.getCode()))
        {
            LOG.warn(
                    "ValueMap item for " + attribute + " does not contains this target attribute");
            return;
        }
        // The guard avoids building the message string when debug logging is off.
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Adding operation '" + attribute.getCode() + "' after "
                    + vMapItem.getSourceAttrs());
        }
        // Example: target "priority" with sources ["urgency", "impact"] gets two runAfter
        // relations, and the same permission is granted once per source; an item with no sources
        // adds nothing.
        for (String attr : (List<String>)vMapItem.getSourceAttrs())
        {
            // операция вычисления значения атрибута выполняется после атрибута - источника
            ctx.getProcess().addRelation(attr, RelationOp.runAfter, attribute.getCode());
            
            GrantedPermission gp = new GrantedPermission(ctx.getContext().getObjectFqn())
                    .attrPermit(attribute.getCode());
            ctx.getProcess().grantOperationsPermission(gp, attribute.getCode());
            
            //проверяем является ли атрибут "источник" составным
            Attribute srcAttr = attribute.getMetaClass().getAttribute(attr);
            // For an aggregate source, each of its child attributes is also ordered before the
            // target, using orderAfter rather than runAfter.
            if(ru.weldalix.metainfo.shared.Constants.AggregateAttributeType.CODES.contains(srcAttr.getType().getCode()))
            {
                // если да, то получаем все его дочерние атрибуты и добавляем их как зависимость
                for(AttributeDescription ad: ((AggregateAttributeType) srcAttr.getType().cast()).getAttributes())
                    ctx.getProcess().addRelation(ad.getAttribute(), RelationOp.orderAfter, attribute.getCode());
            }
            
            if (RESPONSIBLES_ATTRS.contains(attr))
                ctx.getProcess().addRelation("responsibleProccess", RelationOp.orderAfter, attribute.getCode());
        }
    }
}
