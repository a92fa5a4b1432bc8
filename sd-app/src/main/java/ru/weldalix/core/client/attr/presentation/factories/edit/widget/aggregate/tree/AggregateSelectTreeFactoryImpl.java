/*
 * Builds the selection tree for an aggregate attribute by filling a tree context and handing it to
 * the injected DtoTreeFactory. buildTree calls createTreeContext, which gets filters from the
 * filter extractor, reads the nested attribute descriptions from the aggregate attribute type and
 * takes a context object from the provider. The finished tree reaches the caller through the
 * unchanged callback. The type arguments chosen in the binding fix the folder mode, the tree kind
 * and the context class.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.tree;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.AggregateSelectWidgetContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectFilterExtractor;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeFactoryAggregateContext;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.Filter;

/**
 * Реализация {@link AggregateSelectTreeFactory}
 */
public class AggregateSelectTreeFactoryImpl<T, F extends DtoTreeGinModule.Folders, A extends DtoTreeGinModule.Aggregate, //
        C extends DtoTreeFactoryAggregateContext> implements AggregateSelectTreeFactory<T, F, A>
{
    @Inject
    private AttributeSelectFilterExtractor<DtObject> filterExtractor;

    @Inject
    private DtoTreeFactory<T, A, F, C> treeFactory;

    /**
     * Supplies the context object that createTreeContext fills on each build; its concrete class
     * is the C chosen at binding time.
     */
    @Inject
    private Provider<C> contextProvider;
    @Override
    public void buildTree(PresentationContext context, AggregateSelectWidgetContext sWContext,
            AsyncCallback<HasValueOrThrow<T>> callback)
    {
        C treeContext = createTreeContext(context, sWContext);

        // The caller's callback goes straight to the tree factory, so only that factory reports
        // success or failure.
        treeFactory.createTree(treeContext, callback);
    }

    /**
     *  Создаёт контекст для дерева
     * @param context - контекст для редактора PresentationContext
     * @param selectContext - контекст для виджета выбора
     */
    private C createTreeContext(PresentationContext context, AggregateSelectWidgetContext selectContext)
    {
        Collection<Filter> filters = filterExtractor.apply(context);
        // cast() presumes that the edited attribute has an aggregate type.
        AggregateAttributeType casted = context.getAttributeType().cast();
        List<AttributeDescription> attributes = casted.getAttributes();

        C treeContext = contextProvider.get();
        treeContext
                .setAttributeDescriptions(attributes)
                .setFilters(filters)
                .setPrsContext(context)
                .setSelectablePredicate(getSelectablePredicate(context, selectContext))
                .setPermittedTypeFqns(selectContext.getPermittedTypes());

        return treeContext;
    }

    private Predicate<DtObject> getSelectablePredicate(PresentationContext context,
            AggregateSelectWidgetContext selectContext)
    {
        Predicate<DtObject> permittedPredicate = PermittedTypeUtils.createPermittedTypesTreeFilter(selectContext
                .getPermittedTypes());
        // A node is selectable when its type is among the permitted types or when it equals the
        // attribute's current value, so a current value of a non-permitted type still matches.
        return Predicates.or(permittedPredicate, Predicates.equalTo(context.getValue()));
    }
}
