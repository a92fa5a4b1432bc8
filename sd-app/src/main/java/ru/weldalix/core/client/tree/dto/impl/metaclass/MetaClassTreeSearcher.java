/*
 * Searches the metaclass tree held by AsyncTreeMetaClassSource, which registers itself through
 * setDataSource. runSearch waits for the source's ready state, then collects every object whose
 * title contains the trimmed, lowercased query, counts the matches, adds their ancestors and fires
 * ready. The source then filters the children it shows through getSearchedChilds. A blank query
 * resets the search instead.
 */
package ru.weldalix.core.client.tree.dto.impl.metaclass;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.List;
import java.util.Set;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcherBase;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Поиск по элементам дерева выбора метаклассов.<br/>
 * Производится по вхождению искомой строки в заголовок метаклассов (без учета регистра букв).<br/>
 * Поиск можно проводить только в кейсах и классах.<br/>
 * Найденые дтошки (проходящие фильтр строки) и их предки сквозь кейсы помечаются как актуальные для отображения.
 */
public class MetaClassTreeSearcher extends TreeSearcherBase<DtObject>
{
    private AsyncTreeMetaClassSource dataSource;
    /**
     * Holds the matched nodes plus every hierarchy key leading to one. It is assigned only by
     * reset and runSearchInt.
     */
    private Set<DtObject> filteredObjects;
    private String searchString;
    /**
     * Counts direct title matches only, not the ancestors added afterwards.
     */
    private int foundNumber = 0;

    @Override
    public void customize(DtoCriteria dtoCriteria, DtObject parent)
    {
    }

    @Override
    public int getFoundNumber()
    {
        return foundNumber;
    }

    @Override
    public List<DtObject> getSearchedChilds(DtObject parent)
    {
        // The source's order of children is kept, dropping those that neither match nor lead to a
        // match.
        return FunctionalIterables.make(dataSource.getChilds(parent)).filter(Predicates.in(
                filteredObjects)).toList();
    }

    @Override
    public String getSearchString()
    {
        return searchString;
    }

    @Override
    public boolean hasSearchedChilds(DtObject parent)
    {
        return filteredObjects.contains(parent);
    }

    @Override
    public boolean isParentAllowed(DtObject parent)
    {
        return hasSearchedChilds(parent);
    }

    @Override
    public boolean needCleanSearcher()
    {
        return true;
    }

    @Override
    public void reset()
    {
        filteredObjects = Sets.newHashSet();
        foundNumber = 0;
        searchString = "";
    }

    @Override
    public void runSearch(final String searchString)
    {
        // поиск ведётся по уже загруженным в источник классам и кейсам,
        // подзагрузка других классов или кейсов не нужна
        dataSource.getReadyState().ready(new HasReadyState.ReadyCallback(dataSource)
        {
            @Override
            public void onReady()
            {
                runSearchInt(searchString);
            }
        });
    }

    boolean isSearch()
    {
        // This is true only for a non-blank string, so after reset the source returns all children
        // again.
        return !StringUtilities.isEmptyTrim(searchString);
    }

    void setDataSource(AsyncTreeMetaClassSource dataSource)
    {
        this.dataSource = dataSource;
    }
    
    private void addAncestors()
    {
        Set<DtObject> newObjects;
        do
        {
            // Each pass checks only hierarchy keys not yet collected and keeps those with a child
            // already in the set; the loop stops when addAll adds nothing. For example, a match on
            // case A1 adds its case A on the first pass, the root key nullDtObject on the second,
            // and nothing on the third.
            newObjects = FunctionalIterables.make(Sets.difference(dataSource.getHierarchy().keySet(), filteredObjects))
                    .filter(hasFilteredChildsPredicate())
                    .toSet();
        }
        while(filteredObjects.addAll(newObjects));
    }

    private Predicate<DtObject> hasFilteredChildsPredicate()
    {
        return new Predicate<DtObject>()
        {
            @Override
            public boolean apply(DtObject parent)
            {
                return Iterables.any(dataSource.getChilds(parent), Predicates.in(filteredObjects));
            }
        };
    }

    private void runSearchInt(String searchString)
    {
        // The normalized query is stored, so getSearchString returns the trimmed lowercase form.
        searchString = StringUtilities.trimToEmpty(searchString).toLowerCase();

        this.searchString = searchString;
        if(StringUtilities.isEmpty(searchString))
        {
            reset();
        }
        else
        {
            // The empty and any options are in the source's objects as well, so their titles can
            // match too.
            filteredObjects = FunctionalIterables.make(dataSource.getObjects()).filter(searchPredicate(
                    searchString)).toSet();
            foundNumber = filteredObjects.size();
            addAncestors();
        }

        // This is called in both branches, so a cleared search is reported the same way as a
        // completed one.
        fireReady();
    }

    private Predicate<DtObject> searchPredicate(final String searchString)
    {
        return new Predicate<DtObject>()
        {
            @Override
            public boolean apply(DtObject dto)
            {
                // The query is already lowercased, so lowercasing the title here gives a
                // case-insensitive substring match.
                return dto.getTitle().toLowerCase().contains(searchString);
            }
        };
    }
}
