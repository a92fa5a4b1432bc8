/*
 * Shapes the possible-values query for attributes that are not catalogs. It requests business
 * object properties, drops removed objects, optionally excludes objects already held by the
 * attribute, restricts to permitted types and sorts by title without tree sorting. The context
 * test handed to the superclass is the negation of CatalogItemStrategy's, so a non-null context
 * passes exactly one of the two tests.
 */
package ru.weldalix.core.server.possblevalues;

import com.google.common.base.Predicate;

import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.factory.AbstractStrategy;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InAttributeFilter;
import ru.weldalix.core.shared.filters.InDirectAndBackLinkFilter;
import ru.weldalix.metainfo.shared.ClassFqn;

@Component
public class DefaultBOStrategy extends AbstractStrategy<PossibleValuesContext>
        implements
            PossibleValuesCriteriaStrategy
{
    private final Order ORDER = new Order("title");

    @Inject
    public DefaultBOStrategy(PossibleValuesCriteriaBuilder factory)
    {
        super(factory, new Predicate<PossibleValuesContext>()
        {
            @Override
            public boolean apply(@Nullable PossibleValuesContext input)
            {
                return null != input && !input.isCatalog();
            }
        });
    }

    @Override
    public void process(DtoCriteria criteria, PossibleValuesContext context)
    {
        criteria.getProperties().add(Constants.AbstractBO.PROPOERTIES);

        // не удаленные элементы
        criteria.addFilters(new IObjectFilter[] { Filters.removed(false) });

        // все, кроме уже входящих в данный атрибут
        if (context.areAttributeValuesExcluded())
        {
            // The direct-and-back link filter is made inverse so that it excludes the linked
            // objects; both branches need the context's attribute to be set, since its code is
            // read.
            if (context.isUsedirectAndBackFilter())
            {
                InDirectAndBackLinkFilter f = new InDirectAndBackLinkFilter(context.getUuid(),
                        context.getAttribute().getCode(), false, null, "");
                f.setInverse(true);
                criteria.addFilters(new IObjectFilter[] { f });
            }
            else
            {
                criteria.addFilters(new IObjectFilter[] { new InAttributeFilter(context.getUuid(),
                        context.getAttribute().getCode(), true) });
            }
        }

        // разрешенные типы
        Set<ClassFqn> permittedTypes = context.getPermittedTypes();
        // A null set means no type restriction; an empty set is still passed on to fqnCases.
        if (null != permittedTypes)
        {
            criteria.addFilters(new IObjectFilter[] { Filters.fqnCases(permittedTypes) });
        }

        criteria.addOrders(ORDER);
        // Tree sort is off here, whereas catalog items are tree sorted.
        criteria.treeSort(false);
    }
}
