/*
 * Builds the sample widget for a single business-object attribute: the example value factory
 * produces one DtObject, which is wrapped in a list and rendered by the presentation utilities
 * into the content of an HTML widget.
 */
package ru.weldalix.core.client.attr.presentation.examplewidget.view;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Arrays;
import java.util.List;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationUtils;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика примера виджета для представления бизнес-объекта
 * 
 * @param <P> перечисление представлений
 */
@Singleton
public class ExampleWidgetFactoryBusinessObject<P extends AttributePrsGinModule.Prs> extends
        ExampleWidgetFactoryView<DtObject, P>
{
    private @Inject PresentationUtils presentationUtils;
    private @Inject ExampleValueFactory<DtObject, P> exampleValueFactory;

    @Override
    public IsWidget createExampleWidget(PresentationContext context)
    {
        DtObject obj = exampleValueFactory.create(context.getAttribute());
        // getEmptyLink takes a list, so the single example object is wrapped with Arrays.asList,
        // which yields a fixed-size list of exactly one element.
        List<DtObject> objs = Arrays.asList(obj);
        return new HTML(presentationUtils.getEmptyLink(objs));
    }
}
