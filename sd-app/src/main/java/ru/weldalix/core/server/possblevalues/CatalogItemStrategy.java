/*
 * Shapes the possible-values query for catalog attributes. It requests catalog item properties and
 * keeps only non-removed items. When the catalog is the value map catalog, it also hides items
 * whose type is "esc", and it turns tree sorting on. It is handed to PossibleValuesCriteriaBuilder
 * through the superclass constructor together with a context test, which passes only when
 * isCatalog() is true. The catalog class comes from the attribute's related metaclass when an
 * attribute is set, and otherwise from the context fqn.
 */
package ru.weldalix.core.server.possblevalues;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.factory.AbstractStrategy;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

@Component
public class CatalogItemStrategy extends AbstractStrategy<PossibleValuesContext>
        implements
            PossibleValuesCriteriaStrategy
{
    /**
     * Order used when the requested sort attribute is absent or unknown; the same instance also
     * backs the "code" entry of the map below.
     */
    private final Order DEFAULT_ORDER = new Order("code");
    private final Map<String, Order> ORDER_BY_ATTR = ImmutableMap.of("title", new Order("title"), "code", DEFAULT_ORDER);

    @Inject
    public CatalogItemStrategy(PossibleValuesCriteriaBuilder factory)
    {
        super(factory, new Predicate<PossibleValuesContext>()
        {
            @Override
            public boolean apply(@Nullable PossibleValuesContext input)
            {
                // Accepts only non-null contexts flagged as catalogs; DefaultBOStrategy tests the
                // opposite flag, so a non-null context passes exactly one of the two.
                return null != input && input.isCatalog();
            }
        });
    }

    @Override
    public void process(DtoCriteria criteria, PossibleValuesContext context)
    {
        criteria.getProperties().add(Constants.CatalogItem.PROPOERTIES);
        criteria.addFilters(buildFilters(context));
        criteria.addOrders(getSortOrder(context));
        // Tree sorting is switched on for catalog items, whereas DefaultBOStrategy switches it
        // off.
        criteria.treeSort(true);
    }

    private Collection<IObjectFilter> buildFilters(PossibleValuesContext context)
    {
        List<IObjectFilter> result = Lists.newArrayList();

        //Не удаленные элементы
        result.add(Filters.removed(false));

        // Если это ValueMapCatalogItem - escalation запрещен
        ClassFqn catalogFqn = getCatalogFqn(context);
        if (Constants.ValueMapCatalogItem.FQN.equals(catalogFqn))
        {
            IObjectFilter notEscalationType = Filters.not(Filters.eq("type", "esc"));
            IObjectFilter typeIsNull = Filters.eq("type", null);
            // Keeps an item whose type is null or anything other than "esc": "esc" is dropped,
            // while null and, say, "x" stay.
            result.add(Filters.or(notEscalationType, typeIsNull));
        }

        return result;
    }

    private ClassFqn getCatalogFqn(PossibleValuesContext context)
    {
        if (context.getAttribute() == null)
        {
            return context.getFqn();
        }

        // Gives the same class that PossibleValuesContext.setAttribute stores as fqn, and assumes
        // the attribute type can be cast to an object attribute type.
        return context.getAttribute().getType().<ObjectAttributeType> cast().getRelatedMetaClass();
    }

    private Order getSortOrder(PossibleValuesContext context)
    {
        // Only "title" and "code" map to an order; a null or any other attribute code, e.g.
        // "state", gets null here and falls back to sorting by code.
        Order order = ORDER_BY_ATTR.get(context.getAttrCodeForSort());
        if (null == order)
        {
            return DEFAULT_ORDER;
        }
        return order;
    }
}
