/*
 * Builds the sample widget for an attribute holding several business objects: the example value
 * factory supplies the whole collection, which the presentation utilities render into the content
 * of an HTML widget.
 */
package ru.weldalix.core.client.attr.presentation.examplewidget.view;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Collection;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationUtils;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика примера виджета для представления списка бизнес-объектов
 * 
 * @param <P> перечисление представлений
 */
@Singleton
public class ExampleWidgetFactoryBusinessObjects<P extends AttributePrsGinModule.Prs> extends
        ExampleWidgetFactoryView<Collection<DtObject>, P>
{
    private @Inject PresentationUtils presentationUtils;
    private @Inject ExampleValueFactory<Collection<DtObject>, P> exampleValueFactory;

    @Override
    public IsWidget createExampleWidget(PresentationContext context)
    {
        // No wrapping is needed here because the example factory is typed to return a collection,
        // which goes straight to getEmptyLink.
        Collection<DtObject> obj = exampleValueFactory.create(context.getAttribute());
        return new HTML(presentationUtils.getEmptyLink(obj));
    }
}
