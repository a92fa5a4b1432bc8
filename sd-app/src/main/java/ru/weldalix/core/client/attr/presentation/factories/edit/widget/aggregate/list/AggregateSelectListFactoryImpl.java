/*
 * Loads the objects an aggregate attribute can point to and turns them into a select-list widget,
 * delivered asynchronously. The referenced metaclass of the attribute type's first nested
 * attribute defines the query, results come back ordered by title, and the injected provider for T
 * supplies the empty list that receives them, so T decides between single and multiple choice.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.list;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.AggregateSelectWidgetContext;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.ISelectList;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;

/**
 * Реализация {@link AggregateSelectListFactory}
 * 
 */
public class AggregateSelectListFactoryImpl<T> implements AggregateSelectListFactory<T>
{

    @Inject
    private AggregateSelectListProvider<T> selectListProvider;

    @Inject
    private ObjectService objectService;

    @Override
    public void buildList(PresentationContext ctx, AggregateSelectWidgetContext widgetCtx,
            AsyncCallback<HasValueOrThrow<T>> callback)
    {
        AggregateAttributeType type = ctx.getAttributeType().<AggregateAttributeType>cast();
        List<AttributeDescription> attributes = type.getAttributes();
        // The aggregate type must list at least one nested attribute, since get(0) throws on an
        // empty list; the remaining nested attributes do not affect which objects are queried.
        DtoCriteria criteria = new DtoCriteria(attributes.get(0).getReferenceMetaClass());
        criteria.addOrders(new Order("title"));
        objectService.listObjects(criteria,
                new CallbackDecorator<List<DtObject>, HasValueOrThrow<T>>(callback)
                {
                    // Runs when the objects arrive; the filled list itself is the
                    // HasValueOrThrow<T> handed on to the caller's callback.
                    @Override
                    protected HasValueOrThrow<T> apply(List<DtObject> from)
                    {
                        ISelectList<DtObject, T> dtObjectSelectList = selectListProvider.get();
                        dtObjectSelectList.addItems(from);
                        return dtObjectSelectList;
                    }
                });

    }
}
