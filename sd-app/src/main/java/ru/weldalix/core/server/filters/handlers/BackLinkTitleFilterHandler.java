/*
 * Filters objects by whether they have a back-linked object whose title contains
 * filter.titleValue, using the base EXISTS subquery.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.hquery.criterion.LikeCriterion;
import ru.weldalix.core.shared.filters.BackLinkTitleFilter;

/**
 * Обработчик фильтра содержания обранной связи по заголовку.
 */
@ObjectFilterHandler(filters = { BackLinkTitleFilter.class })
public class BackLinkTitleFilterHandler extends AbstractBackLinkFilterHandler<BackLinkTitleFilter>
{
    /*
     * (non-Javadoc)
     * @see ru.weldalix.core.server.filters.ICriteriaFilterHandler#getCriterions(ru.weldalix.core.
     * server.hquery.HCriteria)
     */
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        if (filter.contains)
        {
            // With contains set and a blank title, nothing can match, so the result is an
            // always-false criterion.
            if (StringUtilities.isEmptyTrim(filter.titleValue))
                return Collections.singletonList(HRestrictions.alwaysFalse());
            // Here contains is true, so the base class returns exists over linked objects whose
            // title matches.
            return super.getCriterions(criteria);
        }
        else
        {
            // This subquery has no title restriction; it only checks that some linked object
            // exists.
            HCriteria subCriteria = prepareSubCriteria(criteria);
            // When the title is blank and contains is false, the only condition is that at least
            // one linked object exists.
            if (StringUtilities.isEmptyTrim(filter.titleValue))
                return Collections.singletonList(HRestrictions.and(HRestrictions
                        .exists(subCriteria)));
            // getExiststCriterion builds its own separate subquery with the title restriction.
            HCriterion existsCrit = getExiststCriterion(criteria);
            // The result requires some linked object to exist and none of the linked objects to
            // have a matching title.
            return Collections.singletonList(HRestrictions.and(HRestrictions.exists(subCriteria),
                    HRestrictions.not(existsCrit)));
        }
    }

    @Override
    protected HCriterion getCustomCriteria(HCriteria subCriteria)
    {
        // MATCH_MODE_BOTH matches titleValue anywhere within the title.
        return HRestrictions.like(subCriteria.getProperty("title"), filter.titleValue,
                LikeCriterion.MATCH_MODE_BOTH, true);
    }
}
