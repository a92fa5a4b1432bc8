/*
 * Builds an EXISTS subquery for back-link filters. prepareSubCriteria selects from the entity of
 * the class parsed from filter.objectId, inner-joins it through filter.directLinkAttrCode and ties
 * the joined id to the outer row's id. getExiststCriterion adds the subclass's custom restriction
 * to that subquery and wraps it in exists. getCriterions uses the filter's contains flag to return
 * either that criterion or its negation.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.AbstractBackLinkFilter;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик фильтра содержания обратной связи
 */
public abstract class AbstractBackLinkFilterHandler<T extends AbstractBackLinkFilter>
        extends AbstractCriteriaFilterHandler<T>
{
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        if (filter.contains)
            return Collections.singletonList(getExiststCriterion(criteria));
        return Collections.singletonList(HRestrictions.not(getExiststCriterion(criteria)));
    }

    /**
     * Subclasses give the restriction that linked rows must meet. It is applied to the subquery,
     * not the outer criteria.
     */
    protected abstract HCriterion getCustomCriteria(HCriteria criteria);

    /**
     * Возвращает критерий прямого условия содержания
     */
    protected HCriterion getExiststCriterion(HCriteria criteria)
    {
        HCriteria subCriteria = prepareSubCriteria(criteria);
        // The custom restriction is built against the subquery, so its properties refer to the
        // subquery's rows.
        subCriteria.add(getCustomCriteria(subCriteria));
        return HRestrictions.exists(subCriteria);
    }

    /**
     * Создаёт подкритерий запроса.
     * 
     * @param criteria
     *            - Главный критерий запроса.
     */
    protected HCriteria prepareSubCriteria(HCriteria criteria)
    {
        // filter.objectId is parsed as a class identifier to pick which entity the subquery reads.
        MetaClass metaclass = metainfoService
                .getMetaClass(ClassFqn.parse(filter.objectId));
        HCriteria subCriteria = HHelper.createOverCriteria(criteria).addSource(
                flexHelper.getEntityName(metaclass));
        HCriteria joined = subCriteria.addInnerJoin(filter.directLinkAttrCode);
        // The joined alias becomes the selected column of the subquery.
        joined.addColumn(joined.getAlias());
        // This equality links each subquery row to the current outer row by id, so exists is
        // checked per outer object.
        subCriteria.add(HRestrictions.eqProperty(criteria.getProperty("id"),
                joined.getProperty("id")));
        return subCriteria;
    }

    /**
     * see {@link MetainfoService}
     */
    @Inject
    MetainfoService metainfoService;
    /**
     * see {@link FlexHelper}
     */
    @Inject
    FlexHelper flexHelper;
}
