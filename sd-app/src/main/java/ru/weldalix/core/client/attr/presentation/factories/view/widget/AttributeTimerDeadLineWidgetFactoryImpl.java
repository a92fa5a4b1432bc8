/*
 * Creates the read-only view widget for a back-timer deadline value (BackTimerDto). Before
 * building, it makes sure the additional widget stylesheet is injected into the page. It then
 * initialises a cell from the provider with the HTML factory and the presentation context, and
 * wraps that cell through the injected widget factory.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.widget;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.Provider;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.view.AttributeViewPrsFactoryGinModule;
import ru.weldalix.core.client.attr.presentation.factories.view.AttributeWidgetFactoryViewImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeTimerDeadLinePrsCell;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeTimerDeadLineHtmlFactoryImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.timer.BackTimerDto;

/**
 * Фабрика создания представления для бэк таймера.
 *
 */
@Singleton
public class AttributeTimerDeadLineWidgetFactoryImpl
	extends AttributeWidgetFactoryViewImpl<BackTimerDto, AttributePrsGinModule.BackTimerDeadline>
{
    @Inject
    private AttributeTimerDeadLineHtmlFactoryImpl htmlFactory;
    @Inject
    private Provider<AttributeTimerDeadLinePrsCell> prsCellProvider;
    @Inject
    private AttributeViewPrsFactoryGinModule.AttributeTimerDeadLineWidgetFactory prsWidgetFactory;
	
	/** {@inheritDoc} */
	@Override
	public IsWidget create(PresentationContext context)
	{
		// The stylesheet is injected before the cell renders so the CSS classes its HTML uses take
		// effect. GWT's ensureInjected does nothing if the stylesheet is already in the page, so
		// calling it on every create is harmless.
		WidgetResources.INSTANCE.additional().ensureInjected();
		// init returns the same cell type, so the initialised cell can be kept and passed on.
		AttributeTimerDeadLinePrsCell cell = prsCellProvider.get().init(htmlFactory, context);
		return prsWidgetFactory.create(cell);
	}
}
