package ru.weldalix.core.server.bo.bop;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItem;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemDao;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.catalog.valuemap.ValueMapHelper;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;

/**
 * Задание значения аттрибута через ValueMap.<br/>
 */
@Component
public class SetAttrValueCalculateValueMapOperation<T extends IUUIDIdentifiable & IHasMetaInfo, V>
        extends SetDirectLinkAttrValueOperation<T, V>
{
    private static final Logger LOG = LoggerFactory.getLogger(SetAttrValueCalculateValueMapOperation.class);

    @Inject
    ValueMapHelper vMapHelper;

    @Inject
    ValueMapCatalogItemDao<ValueMapCatalogItemImpl> vmapDao;

    /**
     * @{inheritDoc
     */
    @Override
    protected V getNewValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // atribute is not determinable, let use default plugin implementation
        if(!isDeterminable(ctx))
        {
            return super.getNewValue(ctx);
        }

        // get value from old object when it is not changed
        if(!ctx.getContext().isNewObject() && !isSourceAttrChanged(ctx))
        {
            return getOldValue(ctx);
        }
        // The value from the table is then resolved and validated against the target attribute
        // like a value entered directly.
        Object value = vMapHelper.calculateValue(ctx.getId(), getValueMapItem(ctx), ctx.getContext());
        LOG.debug("Calculated value : {} ", value);
        ResolverContext argument = new ResolverContext(getAttribute(ctx), value, ctx.getContext().getObject());
        return resolverUtils.resolvAndValidate(argument);
    }

    /**
     * Вернет catalog item по коду атрибута.
     * @param ctx - контекст операции
     * @return catalog item по коду атрибута.
     */
    protected ValueMapCatalogItem<?> getValueMapItem(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        String determiner = getAttribute(ctx).getDeterminer();
        // The attribute's determiner is the code of the value table item; the DAO may return null.
        return vmapDao.getItem(determiner);
    }

    /**
     * @return true - attribute is determinable
     */
    protected boolean isDeterminable(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        return getAttribute(ctx).isDeterminable();
    }

    /**
     * Проверит, были ли изменены аттрибуты, по которым производится расчет.
     * @param ctx - контекст операции
     * @return {@code true} если хотя бы один attribute был changed, {@code false} if no source atributes are changed.
     */
    protected boolean isSourceAttrChanged(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        ValueMapCatalogItem<?> valueMapItem = getValueMapItem(ctx);
        // Without a table nothing can have changed, so an existing object keeps its old value.
        if(valueMapItem == null)
        {
            // Таблицы соответствий нет.
            return false;
        }
        for(String sourceAttrCode : valueMapItem.getSourceAttrs())
        {
            Attribute sourceAttr = getObjectMetaClass(ctx).getAttribute(sourceAttrCode);
            // для агрегирующего атрибута проверяем изменение входящих в него атрибутов
            if(ru.weldalix.metainfo.shared.Constants.AggregateAttributeType.CODES.contains(sourceAttr.getType().getCode()))
            {
                AggregateAttributeType aggr = sourceAttr.getType().cast();
                for(AttributeDescription ad : aggr.getAttributes())
                {
                    Attribute aggrAttr = getObjectMetaClass(ctx).getAttribute(ad.getAttribute());
                    if(ctx.getContext().getChangeLog().isChanged(aggrAttr))
                    {
                        return true;
                    }
                }
            }

            if(ctx.getContext().getChangeLog().isChanged(sourceAttr))
            {
                return true;
            }
        }

        return false;
    }
}
