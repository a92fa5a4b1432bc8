/*
 * Handles the search string for possible values in two ways. As a criteria step, it runs a
 * full-text search and limits the query to the UUIDs found. As an in-memory predicate, it matches
 * title words by prefix. Unlike the other strategies, it does not extend AbstractStrategy but
 * registers itself with both builders using the same static context test. The full-text query
 * repeats the removed, permitted-types and attribute filter conditions that other strategies add
 * to the criteria.
 */
package ru.weldalix.core.server.possblevalues;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.fts.server.SearchService;
import ru.weldalix.fts.server.lucene.SingleSearchResult;
import ru.weldalix.metainfo.shared.elements.Filter;

@Component
public class SearchStartegy
        implements
            PossibleValuesCriteriaStrategy,
            PossibleValuesFilterStrategy
{
    @Inject
    SearchService searchService;
    @Inject
    AccessorHelper accessorHelper;

    /**
     * Passes for a non-null context whose search string is not empty after trimming; both
     * registrations share it.
     */
    static Predicate<PossibleValuesContext> criteria = new Predicate<PossibleValuesContext>()
    {
        @Override
        public boolean apply(@Nullable PossibleValuesContext input)
        {
            return null != input && !StringUtilities.isEmptyTrim(input.getSearchString());
        }
    };

    @Inject
    public SearchStartegy(PossibleValuesCriteriaBuilder factory, PossibleValuesFilterBuilder filterFactory)
    {
        factory.register(this, criteria);
        filterFactory.register(this, criteria);
    }

    @Override
    public Predicate<IUUIDIdentifiable> get(PossibleValuesContext context)
    {
        String searchString = context.getSearchString().toLowerCase();
        // Splitting on single spaces yields empty tokens for repeated spaces, and an empty token
        // matches every title word because startsWith("") is true.
        final String[] searchSubstring = searchString.split(" ");
        return ObjectUtils.isEmpty(searchString) ? Predicates.<IUUIDIdentifiable> alwaysTrue()
                : new Predicate<IUUIDIdentifiable>()
                {
                    @Override
                    public boolean apply(@Nullable IUUIDIdentifiable input)
                    {
                        String value = accessorHelper.getAttributeValue(input, "title");
                        if (value == null)
                        {
                            return false;
                        }
                        // Double quotes are removed so that a quoted word can still be matched by
                        // prefix.
                        value = value.replaceAll("\"", "");
                        String[] substring = value.toLowerCase().split(" ");
                        // Every search token must be the prefix of at least one title word: "ser
                        // req" matches "\"Service\" Request" via service and request, while "ser
                        // x" fails on x.
                        for (int i = 0; i < searchSubstring.length; i++)
                        {
                            boolean found = false;
                            for (int j = 0; j < substring.length; j++)
                            {
                                if (substring[j].startsWith(searchSubstring[i]))
                                {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found)
                                return false;
                        }
                        return true;
                    }

                    @Override
                    public String toString()
                    {
                        // Describes the predicate as each token quoted and joined with "and".
                        String result = "Title starts with";
                        for (int i = 0; i < searchSubstring.length - 1; i++)
                        {
                            result += "'" + searchSubstring[i] + "' and ";
                        }
                        return result + "'" + searchSubstring[searchSubstring.length - 1] + "'.";
                    }
                };
    }

    @Override
    public void process(DtoCriteria criteria, PossibleValuesContext context)
    {
        if (!ObjectUtils.isEmpty(context.getSearchString()))
        {
            // The UUIDs found become an in filter, so the query keeps only objects the full-text
            // search returned.
            criteria.addFilters(new IObjectFilter[] { Filters.in(search(context, criteria.getMaxResults())) });
        }
    }

    private Set<String> search(PossibleValuesContext context, Integer maxResults)
    {
        ru.weldalix.fts.shared.Filters.And and = ru.weldalix.fts.shared.Filters.and(ru.weldalix.fts.shared.Filters
                .eqForTreeSearch(context.getFqn(), "treeSearchAttribute", context.getSearchString().trim()));
        and.getFilters().add(ru.weldalix.fts.shared.Filters.eq(context.getFqn(), "removed", Boolean.FALSE.toString()));
        if (null != context.getPermittedTypes())
        {
            and.getFilters().add(ru.weldalix.fts.shared.Filters.metaCases(context.getPermittedTypes()));
        }

        Collection<Filter> filters = context.getFilters();
        if (null != filters)
        {
            for (Filter filter : filters)
            {
                and.getFilters().add(
                        ru.weldalix.fts.shared.Filters.eq(context.getFqn(), filter.getAttribute(), filter.getValue()));
            }
        }

        // Requests one more hit than the criteria's limit, e.g. 21 for a limit of 20, or 100 when
        // the criteria has no limit.
        int size = maxResults != null ? maxResults + 1 : 100;
        List<SingleSearchResult> results = searchService.search(and, size);
        // Hits are reduced to their UUIDs, and the set drops duplicates.
        return Sets.newHashSet(Iterables.transform(results, SingleSearchResult.UUID_EXTRACTOR));
    }
}
