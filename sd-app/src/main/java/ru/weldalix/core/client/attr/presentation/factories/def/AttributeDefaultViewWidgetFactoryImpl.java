/*
 * Builds a read-only view widget for an attribute: a cell from the cell factory, wrapped into a
 * widget. When the presentation code is non-empty, it is added as a CSS style name. The
 * asynchronous variant calls the synchronous create and passes the result to the callback.
 */
package ru.weldalix.core.client.attr.presentation.factories.def;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeWidgetFactoryImpl;

/**
 * A single instance is shared; it holds only injected factories and keeps no per-call state.
 */
@Singleton
public class AttributeDefaultViewWidgetFactoryImpl<T, P extends Prs> extends AttributeWidgetFactoryImpl<T, IsWidget, P>
{
    @Inject
    private CellWidgetFactory<T, P> cellWidgetFactory;
    @Inject
    private AttributeCellFactory<T, P> cellFactory;

    @Override
    public IsWidget create(PresentationContext context)
    {
        Widget w = cellWidgetFactory.create(cellFactory.create(context));
        // An empty code adds no style, so the widget keeps only the styles its wrapper set.
        if(!StringUtilities.isEmpty(context.getPresentationCode()))
        {
            w.addStyleName(context.getPresentationCode());
        }
        return w;
    }

    @Override
    public void create(PresentationContext context, AsyncCallback<IsWidget> callback)
    {
        callback.onSuccess(create(context));
    }
}
