/*
 * Creates the read-only view widget for an attribute whose value is a collection of ClassFqn. Each
 * create call takes a new cell from the provider and initialises it with the shared HTML factory
 * and the given presentation context. It then hands the cell to the injected widget factory, which
 * wraps it in a widget.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.widget;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.Provider;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.view.AttributeViewPrsFactoryGinModule;
import ru.weldalix.core.client.attr.presentation.factories.view.AttributeWidgetFactoryViewImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeCaseListPrsCell;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCaseListHtmlFactoryImpl;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Фабрика создания представления для перечисления связанных типов
 * 
 */
@Singleton
public class AttributeCaseListWidgetFactoryImpl
        extends AttributeWidgetFactoryViewImpl<Collection<ClassFqn>, AttributePrsGinModule.CaseList>
{
    @Inject
    private AttributeCaseListHtmlFactoryImpl htmlFactory;
    /**
     * A Provider is used so this singleton can obtain a cell on every create call instead of
     * holding one cell for all widgets.
     */
    @Inject
    private Provider<AttributeCaseListPrsCell> prsCellProvider;
    @Inject
    AttributeViewPrsFactoryGinModule.AttributeCaseListWidgetFactory casePrsWidgetFactory;

    /** {@inheritDoc} */
    @Override
    public IsWidget create(PresentationContext context)
    {
        // Whatever init returns is passed straight to the widget factory, so the cell must be
        // initialised before the widget is built.
        return casePrsWidgetFactory.create(prsCellProvider.get().init(htmlFactory, context));
    }
}
