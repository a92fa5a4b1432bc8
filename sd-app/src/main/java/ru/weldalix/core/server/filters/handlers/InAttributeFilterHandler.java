/*
 * Keeps objects that a given attribute of one loaded object refers to, or, with the not flag,
 * objects it does not refer to. The source object is loaded by its id, and its metaclass supplies
 * the attribute. A strategy from the restrictions factory turns that attribute into a column,
 * which is compared with the filtered object's id.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.InAttributeFilter;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Хандлер для {@link InAttributeFilter}
 */
@ObjectFilterHandler(filters = InAttributeFilter.class)
public class InAttributeFilterHandler extends AbstractNamedFilterHandler<InAttributeFilter>
{

    @Inject
    IPrefixObjectLoaderService objectLoaderService;

    @Inject
    FlexHelper flexHelper;

    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        IUUIDIdentifiable object = objectLoaderService.get(filter.objectId);
        // Only objects with metainfo have a metaclass to read the attribute from, so anything
        // else, including a null lookup result, is rejected.
        if (!(object instanceof IHasMetaInfo))
        {
            throw new UnsupportedOperationException("object havn't metainfo");
        }
        MetaClass metaClass = metainfoService.getMetaClass(object);
        Attribute attribute = getAttribute(metaClass);
        HCriteria objCriterion;
        // Negation needs a correlated subquery that NOT EXISTS can wrap, so the source object goes
        // into a separate over-criteria; in the positive case it is added as another source of the
        // main query.
        if (filter.not)
        {
            objCriterion = HHelper.createOverCriteria(criteria).addSource(metaClass.getFqn().toString());
        }
        else
        {
            objCriterion = criteria.addSource(metaClass.getFqn().toString());
        }
        objCriterion.add(HRestrictions.eq(objCriterion.getProperty("id"), filter.objectId));
        HColumn column = restrictionsFactory.getStrategy(attribute).customizeProperty(
                objCriterion, attribute, getSubProperty());
        HCriterion eq = HRestrictions.eqProperty(column, criteria.getProperty("id"));
        if (filter.not)
        {
            objCriterion.add(eq);
            return Collections.singletonList(HRestrictions.not(
                    HRestrictions.exists(objCriterion)));
        }
        return Collections.singletonList(eq);
    }

}
