/*
 * Builds, asynchronously, the edit widget for an aggregate attribute. The asynchronous create
 * fills a fresh AggregateSelectWidgetContext through the permitted-types initializer and registers
 * a ready callback. Once that callback fires, buildWidgetInt picks the widget from the aggregate
 * type's attribute descriptions: the provider's widget when there are none, a tree
 * (script-filtered or plain) when any description names parents, and a list otherwise. Results
 * reach the caller only through the callback, because the synchronous create returns null.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate;

import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.list.AggregateSelectListFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.list.AggregateSelectListProvider;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.permitted.AggregateSelectPermittedTypesInitializer;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.tree.AggregateSelectTreeFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.tree.filtered.AggregateTreeFilteredFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;

/**
 * Используется для создания виджета для агрегатированного атрибута.
 * 
 */
@Singleton
public class AggregateSelectWidgetFactoryImpl<T, P extends PrsFactoryEditSelectGinModule.PermittedTypes, F extends DtoTreeGinModule.Folders, A extends DtoTreeGinModule.Aggregate, PRS extends AttributePrsGinModule.AggregateEdit>
        extends AttributeWidgetFactoryEditImpl<T, PRS>
{

    @Inject
    private AggregateSelectPermittedTypesInitializer<P> permitted;

    @Inject
    private AggregateSelectListFactory<T> selectListFactory;

    @Inject
    private AggregateSelectTreeFactory<T, F, A> selectTreeFactory;

    @Inject
    private AggregateSelectListProvider<T> selectListProvider;

    @Inject
    private AggregateTreeFilteredFactory<T, F> selectFilteredTreeFactory;

    @Override
    public HasValueOrThrow<T> create(final PresentationContext context)
    {
        // Always null; the widget is produced only by the callback overload.
        return null;
    }

    @Override
    public void create(final PresentationContext context, final AsyncCallback<HasValueOrThrow<T>> callback)
    {
        // A new context is created for each call, so separate builds through this singleton do not
        // share permitted types or ready state.
        final AggregateSelectWidgetContext selectContext = new AggregateSelectWidgetContext();
        // 1) инициализируем permittedTypes
        permitted.init(context, selectContext);

        // 2) ждем окончания
        selectContext.getReadyState().ready(buildWidget(context, selectContext, callback));
    }

    protected void buildWidgetInt(final PresentationContext context, final AggregateSelectWidgetContext selectContext,
            AsyncCallback<HasValueOrThrow<T>> callback)
    {

        // The cast requires the attribute type to be an AggregateAttributeType.
        AggregateAttributeType casted = (AggregateAttributeType)context.getAttributeType().cast();
        List<AttributeDescription> attributes = casted.getAttributes();
        if (ObjectUtils.isEmpty(attributes))
        {
            // нет атрибутов, нет данных
            callback.onSuccess(selectListProvider.get());
        }
        else if (hasParent(attributes))
        {
            // строим дерево
            if (context.getAttribute() != null && context.isFilteredByScript()
                    && !"tempUuid".equals(context.getObject().getUUID()))
            {
                this.selectFilteredTreeFactory.buildTree(context, selectContext, callback);
            }
            else
            {
                this.selectTreeFactory.buildTree(context, selectContext, callback);
            }
        }
        else
        {
            // строим список
            this.selectListFactory.buildList(context, selectContext, callback);
        }
    }

    /**
     * Wraps buildWidgetInt in a ReadyCallback, so the build waits until the permitted-types
     * initializer has signalled readiness on the context.
     */
    private HasReadyState.ReadyCallback buildWidget(final PresentationContext context,
            final AggregateSelectWidgetContext selectContext, final AsyncCallback<HasValueOrThrow<T>> callback)
    {
        return new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                buildWidgetInt(context, selectContext, callback);
            }
        };
    }

    /**
     * Merges the parent names of every description, skipping null lists; for example, parents null
     * and ["x"] give true, while all-null or all-empty lists give false.
     */
    private boolean hasParent(List<AttributeDescription> attributes)
    {
        Set<String> parents = Sets.newHashSet();
        for (AttributeDescription desc : attributes)
        {
            List<String> attrParents = desc.getParents();
            if (attrParents != null)
            {
                parents.addAll(attrParents);
            }
        }
        return !parents.isEmpty();
    }
}
