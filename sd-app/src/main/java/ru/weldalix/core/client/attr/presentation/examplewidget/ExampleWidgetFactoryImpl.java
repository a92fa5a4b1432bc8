/*
 * Creates an example widget: the injected AttributeWidgetFactory builds the widget from the
 * presentation context, and ExampleValueFactory supplies the example value put into it. Both
 * fields are private, so subclasses that override createExampleWidget inject their own factories.
 */
package ru.weldalix.core.client.attr.presentation.examplewidget;

import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeWidgetFactory;

public class ExampleWidgetFactoryImpl<T, W extends IsWidget, P extends AttributePrsGinModule.Prs>
    implements ExampleWidgetFactory<T, W, P>
{

    /** Фабрика для создания виджета редактирования для атрибута */
    @Inject
    private AttributeWidgetFactory<T, W, P> widgetFactory;
    /** Фабрика для получения примера значения атрибута */
    @Inject
    private ExampleValueFactory<T, P> exampleValueFactory;
    /**
     * Covers the unchecked cast to HasValue<T>, which holds when the widget factory bound for P
     * yields widgets whose value type is T.
     */
    @SuppressWarnings("unchecked")
    @Override
    public W createExampleWidget(PresentationContext metaInfo)
    {
        W w = widgetFactory.create(metaInfo);
        // A widget without HasValue is returned with no example value set.
        if(w instanceof HasValue<?>)
        {
            ((HasValue<T>)w).setValue(exampleValueFactory.create(metaInfo.getAttribute()));
        }
        return w;
    }

}
