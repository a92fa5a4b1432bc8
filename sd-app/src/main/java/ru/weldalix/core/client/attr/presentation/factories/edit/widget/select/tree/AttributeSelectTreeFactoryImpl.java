/*
 * Builds the select tree for an object attribute by filling a DtoTreeFactoryContext and handing it
 * to the injected tree factory. The context combines the related metaclass, the extracted filters,
 * a selectability predicate and the permitted types. When the attribute is filtered by script, the
 * caller's callback is wrapped so that, once the tree widget exists, a handler is attached that
 * refreshes the tree on matching filter-field events. The refresh strategy comes from a factory
 * keyed by the same value type T as the tree.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.SelectionModel;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectFilterExtractor;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.filtered.refreshstrategy.AttributeTreeRefreshStrategy;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.filtered.refreshstrategy.AttributeTreeRefreshStrategyFactory;
import ru.weldalix.core.client.events.FilterFieldEvent;
import ru.weldalix.core.client.events.FilterFieldEventHandler;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.BoTree;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.Folders;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Filter;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

public class AttributeSelectTreeFactoryImpl<T, F extends Folders> implements AttributeSelectTreeFactory<T, F>
{
    @Inject
    private DtoTreeFactory<T, BoTree, F, DtoTreeFactoryContext> treeFactory;

    @Inject
    private AttributeSelectFilterExtractor<T> filterExtractor;

    @Inject
    private AttributeTreeRefreshStrategyFactory<DtObject, T> refreshStrategyFactory;

    @Override
    public void buildTree(PresentationContext context, final SelectWidgetContext selectContext,
            final AsyncCallback<HasValueOrThrow<T>> callback)
    {
        // Assumes the attribute type is an object type; any other type fails this cast before the
        // tree is built.
        ClassFqn relationFqn = ((ObjectAttributeType) context.getAttributeType().cast()).getRelatedMetaClass();

        Collection<Filter> filters = filterExtractor.apply(context);
        // By default the caller's callback is passed straight to the tree factory, with no filter
        // handler attached.
        AsyncCallback<HasValueOrThrow<T>> treeCallback = callback;
        // A context without an attribute is treated as not script-filtered.
        if (context.getAttribute() != null && context.getAttribute().isFilteredByScript())
        {
            treeCallback = new CallbackDecorator<HasValueOrThrow<T>, HasValueOrThrow<T>>(callback)
            {
                @Override
                protected HasValueOrThrow<T> apply(HasValueOrThrow<T> value)
                {
                    // The widget produced by the tree factory is expected to be a
                    // PopupValueCellTree, because the handler refreshes it directly.
                    SelectTreeFilterHandler handler = new SelectTreeFilterHandler((PopupValueCellTree) value,
                            selectContext, context.getAttribute());
                    // The handler listens on the tree widget itself, so only FilterFieldEvents
                    // fired on that widget reach it. The same widget is returned unchanged to the
                    // caller.
                    value.asWidget().addHandler(handler, FilterFieldEvent.getType());
                    return value;
                }
            };
        }

        DtoTreeFactoryContext treeContext = new DtoTreeFactoryContext();
        treeContext.setPrsContext(context)
                .setFqn(relationFqn)
                .setFilters(filters)
                .setSelectablePredicate(getSelectablePredicate(context, selectContext))
                .setPermittedTypeFqns(selectContext.getPermittedTypes());

        // The wrapped callback is used only in the script-filtered case; otherwise this is the
        // caller's own callback.
        treeFactory.createTree(treeContext, treeCallback);
    }

    /**
     * Returns the rule that decides which tree nodes can be selected.
     */
    private Predicate<DtObject> getSelectablePredicate(PresentationContext prsContext,
            SelectWidgetContext selectContext)
    {
        // Starts from the permitted-types filter; a presentation predicate, when present, narrows
        // it further. For example, with no presentation predicate, any node of a permitted type is
        // selectable.
        Predicate<DtObject> predicate = PermittedTypeUtils.createPermittedTypesFilter(selectContext.getPermittedTypes());
        if (prsContext.getSelectablePredicate() != null)
            predicate = Predicates.and(predicate, prsContext.getSelectablePredicate());
        return predicate;
    }

    /**
     * Connects filter-field events to a refresh of one tree, scoped to one attribute.
     */
    private class SelectTreeFilterHandler implements FilterFieldEventHandler
    {
        AttributeTreeRefreshStrategy<DtObject, T> refreshStrategy;
        Attribute attribute;
        PopupValueCellTree<DtObject, T, SelectionModel<DtObject>> tree;

        SelectTreeFilterHandler(PopupValueCellTree<DtObject, T, SelectionModel<DtObject>> tree,
                SelectWidgetContext selectContext, Attribute attribute)
        {
            this.tree = tree;
            this.attribute = attribute;
            // Each handler gets its own refresh strategy, built from a set copied from the
            // permitted types, so duplicate types collapse.
            this.refreshStrategy = refreshStrategyFactory.create(Sets.newHashSet(selectContext.getPermittedTypes()));
        }

        @Override
        public void onFilterField(FilterFieldEvent e)
        {
            // Events for other attributes are ignored; only a matching attribute code triggers a
            // refresh with the event's properties.
            if (attribute.getCode().equals(e.getAttr()))
                refreshStrategy.refreshSelect(tree, attribute, e.getProps());
        }
    }
}
