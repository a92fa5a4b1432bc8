/*
 * Builds an edit widget for an attribute. It creates a cell for the context and wraps it, through
 * the injected CellWidgetFactory, into a HasValueOrThrow widget. The asynchronous variant builds
 * the same widget synchronously and passes it to onSuccess, so onFailure is never called here.
 */
package ru.weldalix.core.client.attr.presentation.factories.def;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeWidgetFactoryImpl;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

public class AttributeDefaultEditWidgetFactoryImpl<T, P extends Prs> extends AttributeWidgetFactoryImpl<T, HasValueOrThrow<T>, P>
{
    @Inject
    private CellWidgetFactory<T, P> cellWidgetFactory;
    @Inject
    private AttributeCellFactory<T, P> cellFactory;

    @Override
    public HasValueOrThrow<T> create(PresentationContext context)
    {
        return cellWidgetFactory.create(cellFactory.create(context));
    }

    @Override
    public void create(PresentationContext context, AsyncCallback<HasValueOrThrow<T>> callback)
    {
        // An exception thrown while building the widget propagates to the caller and does not
        // reach the callback.
        callback.onSuccess(cellWidgetFactory.create(cellFactory.create(context)));
    }
}
