/*
 * Builds a sample widget for any value type T: the example value factory produces a value for the
 * attribute, and the HTML factory bound for the same T and P renders it, so the output depends on
 * which bindings are resolved for those type parameters.
 */
package ru.weldalix.core.client.attr.presentation.examplewidget.view;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;

/**
 * Фабрика примера виджета для представления элемента справочника
 * 
 * @param <P> перечисление представлений
 */
@Singleton
public class ExampleWidgetFactoryCatalogItem<T, P extends AttributePrsGinModule.Prs> extends
        ExampleWidgetFactoryView<T, P>
{
    private @Inject ExampleValueFactory<T, P> exampleValueFactory;
    private @Inject AttributeHtmlFactory<T, P> htmlFactory;

    @Override
    public IsWidget createExampleWidget(PresentationContext context)
    {
        T objs = exampleValueFactory.create(context.getAttribute());
        // The context is passed on to the HTML factory, and its SafeHtml result becomes the widget
        // content.
        return new HTML(htmlFactory.create(context, objs));
    }
}
