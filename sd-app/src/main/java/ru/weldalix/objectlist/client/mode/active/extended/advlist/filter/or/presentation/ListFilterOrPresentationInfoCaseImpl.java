/*
 * Builds a single-select list of metaclasses for a list defined by a class, a list of cases, or
 * both. Options are sorted, titled from their metaclasses and offer no empty choice. getValidator
 * supplies a not-null validator, so a type must be chosen. Metaclasses come from a synchronous
 * lookup first, and the asynchronous service is asked only when that yields nothing.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractorFqnImpl;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/**
 * Presentation информация для множественной сисетмной выборки и классовых выборок.
 */
public class ListFilterOrPresentationInfoCaseImpl
        extends
            ListFilterOrPresentationInfoDefaultImpl<ClassFqn, ClassFqn>
{
    @Inject
    Provider<NotNullValidator<ClassFqn>> validatorProvider;

    @Inject
    MetainfoServiceAsync metainfoService;

    @Inject
    MetainfoServiceSync metainfoServiceSync;

    @Inject
    MetainfoUtils metainfoUtils;

    @Inject
    Provider<SingleSelectList<ClassFqn, HasSearch>> selectListProvider;

    @Inject
    MetainfoServiceAsync metainfoServiceAsync;

    /**
     * Constructor
     * @param prsFactories - presentation factories
     * @param constants - ListFilterOrPresentationConstants
     */
    @Inject
    public ListFilterOrPresentationInfoCaseImpl(PresentationFactories prsFactories,
            ListFilterOrPresentationConstants constants)
    {
        super(prsFactories, constants);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createWidget(final AsyncCallback<HasValueOrThrow<ClassFqn>> callback)
    {
        List<ClassFqn> listCases = content.getCase();
        ClassFqn clazz = content.getClazz();
        boolean isCasesEmpty = ObjectUtils.isEmpty(listCases);

        // Thrown synchronously, before any callback, so the caller sees an exception rather than
        // an onFailure call.
        if (null == clazz && isCasesEmpty)
        {
            throw new FxException("ObjectList has no class or cases");
        }

        getMetaClasses(clazz, content, new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            public void handleSuccess(List<MetaClassLite> metaClasses)
            {
                // Sorts the list delivered to the callback in place, so item order follows the
                // comparator.
                Collections.sort(metaClasses, CommonUtils.METACLASSLITE_COMPARATOR);
                // FQN-to-metaclass map that feeds the title lookup below.
                Map<ClassFqn, MetaClassLite> metaClassesMap = metainfoUtils.getMetaClassesMap(metaClasses);

                @SuppressWarnings("unchecked")
                final SingleSelectList<ClassFqn, HasSearch> widget = selectListProvider.get();
                widget.bind();
                // No empty option. Together with the not-null validator, this means some type is
                // always selected.
                widget.setHasEmptyOption(false);
                // Maps.transformValues gives a lazy view, so each title is read from its metaclass
                // when the extractor asks for it.
                widget.setTitleExtractor(new SelectListTitleExtractorFqnImpl(Maps.transformValues(metaClassesMap,
                        ITitled.TITLE_EXTRACTOR)));
                // Items are added in the sorted order of metaClasses.
                widget.addItems(Collections2.transform(metaClasses, MetaClassLite.FQN_EXTRACTOR));
                // The widget is delivered only after it is fully configured.
                callback.onSuccess(widget);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Validator<ClassFqn> getValidator()
    {
        return validatorProvider.get();
    }

    private void getMetaClasses(ClassFqn clazz, ObjectListBase list, AsyncCallback<List<MetaClassLite>> callback)
    {
        // Without a class, the case list must be non-empty, which createWidget checks above. The
        // options are exactly those cases.
        if (clazz == null)
        {
            callback.onSuccess(metainfoServiceSync.getMetaClasses(MetaClassFilters.in(list.getCase())));
            return;
        }

        // A class FQN lists its cases. Any other FQN lists its descendant classes.
        if (clazz.isClass())
        {
            List<MetaClassLite> metaClasses = metainfoServiceSync.getMetaClasses(MetaClassFilters.caseOf(clazz));
            // A non-empty synchronous result is used at once. An empty one falls back to the
            // asynchronous call with the same filter.
            if (!CollectionUtils.isEmpty(metaClasses))
            {
                callback.onSuccess(metaClasses);
                return;
            }
            metainfoServiceAsync.getMetaClasses(MetaClassFilters.caseOf(clazz), callback);
            return;
        }
        List<MetaClassLite> metaClasses = metainfoServiceSync.getDescendantClasses(clazz, true);
        if (!CollectionUtils.isEmpty(metaClasses))
        {
            callback.onSuccess(metaClasses);
            return;
        }
        // The asynchronous result goes straight to the caller's callback, which then does the
        // sorting and widget building.
        metainfoServiceAsync.getDescendantClasses(clazz, true, callback);
    }
}
