/*
 * Turns the list filter from the current advanced-list settings into object filters. The
 * constructor creates one ListFilterBuilder with a context whose methods delegate to the injected
 * mode, content and licence predicate on every call, so the builder sees their values at build
 * time rather than a snapshot. create then runs that builder against the filter in the settings at
 * the moment of the call.
 */
package ru.weldalix.objectlist.client.mode.active.criteria;

import com.google.common.base.Predicate;
import com.google.inject.Provider;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.ObjectListMode;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.filtration.FilterValueExtractor;
import ru.weldalix.objectlist.shared.advlist.filtration.ListFilterBuilder;
import ru.weldalix.objectlist.shared.advlist.filtration.ListFilterBuilderContext;

/**
 * Реализация генератора  фильтров для списка объектов на основании пользовательских фильтров в настройках
 */
public class ListFilterFilterFactoryImpl implements ListFilterFilterFactory
{
    @Inject
    private Provider<AdvlistSettingsClient> settings;
    private ListFilterBuilder filterBuilder;

    @Inject
    public ListFilterFilterFactoryImpl(final IsLicensedPredicate licensedPredicate, final ObjectListMode mode,
            final ObjectListBase content, ListFilterBuilderFactory filterBuilderFactory)
    {
        // The builder is created once per factory instance and reused by every create call.
        filterBuilder = filterBuilderFactory.create(new ListFilterBuilderContext()
        {
            @Override
            public List<String> getAttributeCodes()
            {
                return mode.getAttributeCodes();
            }

            @Override
            public ClassFqn getFqnOfClass()
            {
                return content.getFqnOfClass();
            }

            @Override
            public List<ClassFqn> getFqns()
            {
                return content.getFqns();
            }

            @Override
            public Predicate<Void> getIsLicensedPredicate()
            {
                return licensedPredicate;
            }

            @Override
            public FilterValueExtractor getValueExtrator()
            {
                // A new extractor is returned on each call; it passes the element's value through
                // unchanged.
                return new SimpleValueExtractor();
            }

            @Override
            public boolean noFilterAllowed()
            {
                // Always true for this factory, whatever the mode or content.
                return true;
            }
        });
    }

    @Override
    public List<IObjectFilter> create()
    {
        // settings.get() is called on every create call, so changes to the list filter are picked
        // up without rebuilding the builder.
        return filterBuilder.build(settings.get().getListFilter());
    }
}
