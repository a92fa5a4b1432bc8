/*
 * Builds an aggregate selection tree that follows a source field. The injected DtoTreeFactory for
 * the AggregateFiltered kind creates the tree, and buildTree wraps the caller's callback to
 * connect the tree to filter events. When the tree arrives, a SelectTreeFilterHandler is attached
 * to its widget, the caller receives the tree, and FilteredTreeUtils refreshes its value. After
 * that, each FilterFieldEvent for the same attribute code sends the UUIDs of the current selection
 * and the event properties to ObjectService. An empty reply clears a non-empty selection, and a
 * popup tree is reset.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.tree.filtered;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.DtObjectSelectListUtils;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.AggregateSelectWidgetContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectFilterExtractor;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.events.FilterFieldEvent;
import ru.weldalix.core.client.events.FilterFieldEventHandler;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.impl.FilteredTreeUtils;
import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeFactoryAggregateContext;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.Filter;

/**
 * Реализация {@link AggregateTreeFilteredFactory}
 *
 */
public class AggregateTreeFilteredFactoryImpl<T, F extends DtoTreeGinModule.Folders> implements AggregateTreeFilteredFactory<T, F>
{
    /**
     * The tree kind and context class are fixed here, so only the value type and folder mode vary
     * between bindings.
     */
    @Inject
    DtoTreeFactory<T, DtoTreeGinModule.AggregateFiltered, F, DtoTreeFactoryAggregateContext> treeFactory;

    @Inject
    AttributeSelectFilterExtractor<DtObject> filterExtractor;

    @Inject
    ObjectService objectService;

    @Inject
    DtObjectSelectListUtils dtObjectSelectListUtils;

    /**
     * При событии изменения поля-источника сбрасывает значение дерева, если выбранных значений
     * нет в отфильтрованном списке, и перестраивает дерево
     */
    private class SelectTreeFilterHandler implements FilterFieldEventHandler
    {
        /**
         * Only events whose attribute code equals this attribute's code are handled.
         */
        Attribute attribute;
        HasValueOrThrow<T> tree;

        SelectTreeFilterHandler(HasValueOrThrow<T> tree, Attribute attribute)
        {
            this.tree = tree;
            this.attribute = attribute;
        }

        @Override
        public void onFilterField(FilterFieldEvent e)
        {
            if (attribute.getCode().equals(e.getAttr()))
            {
                // Turns the selection into UUIDs: a single DtObject or a collection becomes a
                // collection, and each item is cast to DtObject and mapped through the UUID
                // extractor. The raw Function cast lets the result be typed as Set<String>. The
                // set is final because the callback below reads it.
                final Set<String> currentValue = FluentIterable.from(CollectionUtils.asCollection(tree.getValue()))
                        .transform(FunctionUtils.newType(DtObject.class))
                        .transform((Function)CommonUtils.UUIDExtractor.INSTANCE)
                        .toSet();
                // Only whether the reply is empty is checked below; its contents are not applied
                // to the tree.
                objectService.getFilteredTreeValue(attribute, e.getProps(), currentValue,
                        new BasicCallback<Set<String>>()
                        {
                            @Override
                            protected void handleSuccess(Set<String> newValue)
                            {
                                // Если выбранное значение отсутствует в новом списке, то сбрасываем значение
                                if (!currentValue.isEmpty() && newValue.isEmpty())
                                {
                                    // Passing true fires value-change events, so listeners see the
                                    // cleared value; a non-empty reply leaves the selection as it
                                    // was.
                                    tree.setValue(null, true);
                                }
                                // Only a PopupValueCellTree is reset; other HasValueOrThrow
                                // implementations keep their current nodes.
                                if (tree instanceof PopupValueCellTree)
                                {
                                    ((PopupValueCellTree)tree).resetTree();
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void buildTree(final PresentationContext context, final AggregateSelectWidgetContext sWContext,
            final AsyncCallback<HasValueOrThrow<T>> callback)
    {
        Collection<Filter> filters = filterExtractor.apply(context);
        AggregateAttributeType casted = context.getAttributeType().cast();
        List<AttributeDescription> attributes = casted.getAttributes();

        // Order matters: the handler is attached before the caller gets the tree, so filter events
        // fired after onSuccess reach it, and the value refresh runs only after the caller has
        // received the widget.
        BasicCallback<HasValueOrThrow<T>> decorated = new BasicCallback<HasValueOrThrow<T>>()
        {
            @Override
            protected void handleSuccess(HasValueOrThrow<T> value)
            {
                value.asWidget().addHandler(new SelectTreeFilterHandler(value, context.getAttribute()),
                        FilterFieldEvent.getType());
                callback.onSuccess(value);
                FilteredTreeUtils.refreshValue(context, value);
            }
        };

        // The context is created directly here, not taken from a provider as in
        // AggregateSelectTreeFactoryImpl.
        DtoTreeFactoryAggregateContext treeContext = new DtoTreeFactoryAggregateContext();
        treeContext
                .setAttributeDescriptions(attributes)
                .setPrsContext(context)
                .setFilters(filters)
                .setSelectablePredicate(getSelectablePredicate(context, sWContext))
                .setPermittedTypeFqns(sWContext.getPermittedTypes());

        treeFactory.createTree(treeContext, decorated);
    }

    private Predicate<DtObject> getSelectablePredicate(PresentationContext context,
            AggregateSelectWidgetContext sWContext)
    {
        Predicate<DtObject> permittedPredicate = PermittedTypeUtils.createPermittedTypesTreeFilter(sWContext
                .getPermittedTypes());
        // Same rule as the unfiltered factory: a node is selectable if its type is permitted or if
        // it equals the current value.
        return Predicates.or(permittedPredicate, Predicates.equalTo(context.getValue()));
    }
}
