/*
 * Chooses, from the list's presentation code and content class, which feature codes and action
 * column codes a list gets and which criteria generator it uses, and registers these with GIN.
 * Each nested provider reads the injected "presentationCode" string and the content class, then
 * returns a constant list or an instance from one of its injected providers. configure binds the
 * two string lists under named keys, and the generator, as singletons, so each provider's get runs
 * once per injector and its first answer is reused. Subclasses can replace the two list providers
 * through the protected getters.
 */
package ru.weldalix.objectlist.client.gin.runtime;

import com.google.common.collect.ImmutableList;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Named;
import com.google.inject.name.Names;

import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.mode.active.criteria.DtoCriteriaGenerator;
import ru.weldalix.objectlist.client.mode.active.criteria.DtoCriteriaGeneratorAdvListImpl;
import ru.weldalix.objectlist.client.mode.active.criteria.DtoCriteriaGeneratorCommentCellListImpl;
import ru.weldalix.objectlist.client.mode.active.criteria.DtoCriteriaGeneratorCustomAdvListImpl;
import ru.weldalix.objectlist.client.mode.active.criteria.DtoCriteriaGeneratorImpl;
import ru.weldalix.objectlist.client.mode.active.criteria.ListFilterBuilderFactory;
import ru.weldalix.objectlist.shared.advlist.filtration.ListFilterBuilder;
import ru.weldalix.objectlist.shared.advlist.filtration.ListFilterBuilderImpl;

public class RuntimeDIContentPrsGinModule extends AbstractGinModule
{
    /*
     * код ссылается на Content и Presentation, в то время как является частью
     * *GinModule, чтобы упростить наследование используйте аннотации
     */

    private static final ImmutableList<String> FEATURE_CODES_ADVLIST_VALUE = ImmutableList.of("massOperation", "sort",
            "filter", "settings", "columnEditor",
            "selection", "export", "paging");
    /**
     * Event lists get the advanced-list feature set above without "massOperation".
     */
    private static final ImmutableList<String> FEATURE_CODES_EVENTLIST_ADVLIST_VALUE = ImmutableList.of("sort", "filter",
            "settings", "columnEditor", "selection",
            "export", "paging");
    /**
     * Search lists drop "filter" and "settings" from the advanced-list set and add "searchConfig",
     * seven codes in a different order.
     */
    private static final ImmutableList<String> FEATURE_CODES_SEARCHLIST_ADVLIST_VALUE = ImmutableList.of("sort",
            "massOperation", "columnEditor", "selection",
            "export", "paging", "searchConfig");
    /**
     * Related-object advanced lists get a delete column in addition to the add column that other
     * advanced lists get.
     */
    private static final ImmutableList<String> ADVLIST_COLUMNS_REL_OBJECT_VALUE = ImmutableList.of("extendedListDeleteColumn",
            "AdvListAddColumn");
    private static final ImmutableList<String> ADVLIST_COLUMNS_VALUE = ImmutableList.of("AdvListAddColumn");
    /**
     * Under the "defaultList" presentation, related-object lists get only the delete column and no
     * add column.
     */
    private static final ImmutableList<String> DEFAULT_LIST_COLUMNS_REL_OBJECT_VALUE = ImmutableList.of("extendedListDeleteColumn");
    /**
     * Shared empty result for every combination that has no features or extra columns.
     */
    private static final ImmutableList<String> EMPTY_LIST = ImmutableList.of();

    /**
     * Both advanced-list codes share one feature set per content type; any other presentation
     * code, including null, gets the empty list rather than an error.
     */
    protected static class AdvListFeaturesProvider implements Provider<ImmutableList<String>>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;

        @Inject
        protected Class<? extends ObjectListBase> content;

        @Override
        public ImmutableList<String> get()
        {
            // Example: prsCode "singleAdvList" with content SearchList fails the EventList check
            // and returns the search set, which has "searchConfig" but no "filter".
            if ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                if (EventList.class.equals(content))
                {
                    return FEATURE_CODES_EVENTLIST_ADVLIST_VALUE;
                }

                if (SearchList.class.equals(content))
                {
                    return FEATURE_CODES_SEARCHLIST_ADVLIST_VALUE;
                }

                return FEATURE_CODES_ADVLIST_VALUE;
            }
            return EMPTY_LIST;
        }
    }

    /**
     * Yields the program action column codes for extended lists; like the feature provider, it
     * falls back to the empty list instead of throwing.
     */
    protected static class ExtendedListActionColumnsProvider implements Provider<ImmutableList<String>>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;

        @Inject
        protected Class<? extends ObjectListBase> content;

        @Override
        public ImmutableList<String> get()
        {
            if ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                // в случае списков файлов отказываемся от стандартной программной колонки действий
                if (FileList.class.equals(content))
                {
                    return EMPTY_LIST;
                }

                // Checked after FileList, so only non-file contents reach the related-object and
                // plain advanced-list cases.
                if (RelObjectList.class.equals(content))
                {
                    return ADVLIST_COLUMNS_REL_OBJECT_VALUE;
                }

                return ADVLIST_COLUMNS_VALUE;
            }

            // Outside the advanced-list codes, only a related-object "defaultList" gets a column;
            // every other default, cell or unknown presentation gets none.
            if ("defaultList".equals(prsCode) && RelObjectList.class.equals(content))
            {
                return DEFAULT_LIST_COLUMNS_REL_OBJECT_VALUE;
            }

            return EMPTY_LIST;
        }
    }

    /**
     * Picks the criteria generator implementation; unlike the two list providers it has no
     * fallback value.
     */
    public static class DtoCriteriaGeneratorProvider implements Provider<DtoCriteriaGenerator>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;

        @Inject
        Class<? extends ObjectListBase> content;

        @Inject
        Provider<DtoCriteriaGeneratorAdvListImpl> advList;

        @Inject
        Provider<DtoCriteriaGeneratorCustomAdvListImpl> customAdvList;

        @Inject
        Provider<DtoCriteriaGeneratorImpl> defaultList;

        @Inject
        Provider<DtoCriteriaGeneratorCommentCellListImpl> commentCellList;

        @Override
        public DtoCriteriaGenerator get()
        {
            // Example: a CustomList under "multiAdvList" gets the custom advanced-list generator,
            // and every other content under either advanced-list code gets the plain one.
            if ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                if (CustomList.class.equals(content))
                {
                    return customAdvList.get();
                }

                return advList.get();
            }
            else if ("defaultList".equals(prsCode))
            {
                return defaultList.get();
            }
            else if ("cellList".equals(prsCode))
            {
                // File cell lists reuse the default-list generator instead of a cell-specific one.
                if (FileList.class.equals(content))
                {
                    return defaultList.get();
                }
                else if (CommentList.class.equals(content))
                {
                    return commentCellList.get();
                }
            }

            // Reached for a null or unknown presentation code and for a "cellList" whose content
            // is neither FileList nor CommentList; since the binding is a singleton, the error
            // surfaces on first injection of DtoCriteriaGenerator.
            throw new IllegalArgumentException();
        }
    }

    @Override
    protected void configure()
    {
        // The anonymous TypeLiteral subclass captures the generic type ImmutableList<String>,
        // which a class literal cannot express; the name keeps this binding apart from the
        // same-typed action column list bound next.
        bind(new TypeLiteral<ImmutableList<String>>()
        { /*generic inst*/})
                .annotatedWith(Names.named("advlistFeatureCodes"))
                .toProvider(getFeaturesProvider())
                .in(Singleton.class);

        bind(new TypeLiteral<ImmutableList<String>>()
        { /*generic inst*/})
                .annotatedWith(Names.named("advlistActionColumns"))
                .toProvider(getActionColumnsProvider())
                .in(Singleton.class);

        bind(DtoCriteriaGenerator.class).toProvider(DtoCriteriaGeneratorProvider.class).in(Singleton.class);

        // Installs a generated assisted-inject factory: ListFilterBuilderFactory methods that
        // return ListFilterBuilder create ListFilterBuilderImpl instances.
        install(new GinFactoryModuleBuilder().implement(ListFilterBuilder.class,
                        ListFilterBuilderImpl.class).build(ListFilterBuilderFactory.class));
    }

    /**
     * Overridable hook: a subclass returns its own provider class, and configure binds it under
     * "advlistActionColumns" unchanged.
     */
    protected Class<? extends Provider<ImmutableList<String>>> getActionColumnsProvider()
    {
        return ExtendedListActionColumnsProvider.class;
    }

    /**
     * Overridable hook for the provider bound under "advlistFeatureCodes".
     */
    protected Class<? extends Provider<ImmutableList<String>>> getFeaturesProvider()
    {
        return AdvListFeaturesProvider.class;
    }
}
