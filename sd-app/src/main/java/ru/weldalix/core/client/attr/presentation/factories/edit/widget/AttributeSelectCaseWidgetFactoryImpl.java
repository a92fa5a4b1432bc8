/*
 * Builds the multi-select editor for an attribute whose value is a collection of class FQNs. The
 * asynchronous create takes the candidate types from one of two sources. When the presentation is
 * filtered by script, it asks the server through GetPossibleCaseListValueAction. Otherwise it asks
 * the metainfo service for the descendants of the attribute type's related class. Both paths end
 * in createWidget, which sorts the types, labels them by title, adds them and attaches a
 * SelectListFilterHandler. That handler reruns the server query whenever a FilterFieldEvent names
 * this attribute's code, refilling the list while putting back the chosen values.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.events.FilterFieldEvent;
import ru.weldalix.core.client.events.FilterFieldEventHandler;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractorFqnImpl;
import ru.weldalix.core.client.widgets.select2.multi.MultiSelectList;
import ru.weldalix.core.shared.dispatch.GetPossibleCaseListValueAction;
import ru.weldalix.core.shared.dispatch.GetPossibleCaseListValueResponse;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.CaseListAttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Фабрика редактирования атрибута-списка классов
 *
 */
@Singleton
public class AttributeSelectCaseWidgetFactoryImpl extends AttributeWidgetFactoryEditImpl<Collection<ClassFqn>, AttributePrsGinModule.CaseListEdit>
{
    /**
     * Supplies the descendant classes of the related class for the unfiltered branch of the
     * asynchronous create.
     */
    @Inject
    MetainfoServiceAsync service;

    /**
     * The factory is a singleton, so each create call asks this provider for a widget instead of
     * keeping one in a field.
     */
    @Inject
    Provider<MultiSelectList<ClassFqn>> provider;

    /**
     * Sends GetPossibleCaseListValueAction from the filtered branch of create, and is also handed
     * to each SelectListFilterHandler for later filter events.
     */
    @Inject
    DispatchAsync dispatch;

    /**
     * Обработчик фильтрации списка типов.
     *
     */
    private static class SelectListFilterHandler implements FilterFieldEventHandler
    {
        /**
         * The handler refills this widget, which is the same select it is registered on in
         * createWidget.
         */
        private MultiSelectList<ClassFqn> w;
        private PresentationContext context;
        private DispatchAsync dispatch;

        /**
         *
         * @param context контекст
         * @param w список выбора типов
         * @param dispatch диспетчер действий
         */
        public SelectListFilterHandler(PresentationContext context, MultiSelectList<ClassFqn> w, DispatchAsync dispatch)
        {
            this.w = w;
            this.context = context;
            this.dispatch = dispatch;
        }

        @Override
        public void onFilterField(FilterFieldEvent e)
        {
            // Events for other attributes are ignored; only an event whose attribute code equals
            // this context's attribute code starts the reload.
            if (context.getAttribute().getCode().equals(e.getAttr()))
            {
                // The selection is read before clear() empties the list, so it can be put back
                // once the new items arrive.
                final Collection<ClassFqn> value = w.getValue();
                w.clear();
                // The request is built from the context object's metaclass FQN and code plus the
                // edited object, the same arguments the filtered branch of create uses.
                dispatch.execute(
                        new GetPossibleCaseListValueAction(context.getContextObject().getMetaClassLite().getFqn(),
                                context.getContextObject().getCode(), context.getObject()),
                        new BasicCallback<GetPossibleCaseListValueResponse>()
                        {
                            @Override
                            protected void handleSuccess(GetPossibleCaseListValueResponse response)
                            {
                                List<MetaClassLite> types = Lists.newArrayList(response.getMetaClasses());
                                // Uses the same comparator as createWidget, so items keep the same
                                // ordering rule after a refresh as on first display.
                                Collections.sort(types, CommonUtils.METACLASSLITE_COMPARATOR);

                                Map<ClassFqn, String> fqnTitles = CollectionUtils.convertToMap(types,
                                        MetaClassLite.FQN_EXTRACTOR, ObjectUtils.TITLE_EXTRACTOR);
                                // A new title map replaces the previous extractor because the
                                // refreshed reply may hold types that the old map does not
                                // contain.
                                w.setTitleExtractor(new SelectListTitleExtractorFqnImpl(fqnTitles));

                                for (MetaClassLite mc : types)
                                {
                                    w.addItem(mc.getFqn());
                                }
                                // Puts back the selection captured before the clear, passing false
                                // as the second argument.
                                w.setValue(value, false);
                            }
                        });
            }
        }

    }

    @Override
    public HasValueOrThrow<Collection<ClassFqn>> create(PresentationContext context)
    {
        // The synchronous variant returns a bound widget with no items, no title extractor and no
        // filter handler; only the asynchronous create fills the widget.
        return provider.get().bind();
    }

    @Override
    public void create(final PresentationContext context,
            final AsyncCallback<HasValueOrThrow<Collection<ClassFqn>>> callback)
    {
        // The server query is used only when the presentation is filtered by script, an attribute
        // is present and the object's UUID differs from the literal "tempUuid"; in every other
        // case all descendant types are offered.
        if (context.isFilteredByScript() && context.getAttribute() != null
                && !"tempUuid".equals(context.getObject().getUUID()))
        {
            dispatch.execute(
                    new GetPossibleCaseListValueAction(context.getContextObject().getMetaClassLite().getFqn(), context
                            .getContextObject().getCode(), context.getObject()),
                    new BasicCallback<GetPossibleCaseListValueResponse>()
                    {
                        @Override
                        protected void handleSuccess(GetPossibleCaseListValueResponse response)
                        {
                            // Copied into a mutable list because createWidget sorts it in place;
                            // this branch always passes false, so the "any" option is not offered
                            // here.
                            List<MetaClassLite> types = Lists.newArrayList(response.getMetaClasses());
                            callback.onSuccess(createWidget(context, types, false));
                        }
                    });
        }
        else
        {
            // The attribute type must be a CaseListAttributeType, whose related FQN is the class
            // whose descendants become the choices.
            CaseListAttributeType clType = context.getAttributeType().cast();
            service.getDescendantClasses(clType.getRelatedFqn(), false, new BasicCallback<List<MetaClassLite>>()
            {
                @Override
                protected void handleSuccess(List<MetaClassLite> types)
                {
                    // Only this branch takes the "any" option from the context's select-any
                    // setting.
                    callback.onSuccess(
                            createWidget(context, types, context.isSelectAnyOption()));
                }
            });
        }
    }

    /**
     * Создает виджет
     * @param context - контекст представления
     * @param types - Список типов
     * @param hasAnyOption - есть ли опция "Любой"
     * @return виджет выбора типов
     */
    private HasValueOrThrow<Collection<ClassFqn>> createWidget(PresentationContext context, List<MetaClassLite> types,
            boolean hasAnyOption)
    {
        // Sorts the caller's list in place; in the descendant branch, that is the list returned by
        // the service.
        Collections.sort(types, CommonUtils.METACLASSLITE_COMPARATOR);

        // Maps each type's FQN to its title so the select shows titles while its values stay
        // ClassFqn.
        Map<ClassFqn, String> fqnTitles = CollectionUtils.convertToMap(types, MetaClassLite.FQN_EXTRACTOR,
                ObjectUtils.TITLE_EXTRACTOR);

        MultiSelectList<ClassFqn> select = this.provider.get();
        select.bind();
        select.setHasAnyOption(hasAnyOption);
        select.setTitleExtractor(new SelectListTitleExtractorFqnImpl(fqnTitles));

        for (MetaClassLite mc : types)
        {
            select.addItem(mc.getFqn());
        }

        select.setAdditionValuesAllowed(false);

        // The handler keeps references to this select and the context, so later FilterFieldEvents
        // for the attribute refill this very widget.
        select.addHandler(new SelectListFilterHandler(context, select, dispatch), FilterFieldEvent.getType());

        return select;
    }
}
