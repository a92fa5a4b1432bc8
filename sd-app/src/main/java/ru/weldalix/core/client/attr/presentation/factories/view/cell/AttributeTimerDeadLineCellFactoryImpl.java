/*
 * Creates cells for back-timer values shown as a deadline. Each call takes a cell from the
 * provider and initialises it with the deadline HTML factory and the caller's presentation
 * context, so all rendering rules live in AttributeTimerDeadLinePrsCell.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import com.google.gwt.cell.client.Cell;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeTimerDeadLineHtmlFactoryImpl;
import ru.weldalix.core.shared.timer.BackTimerDto;

public class AttributeTimerDeadLineCellFactoryImpl
        implements AttributeCellFactory<BackTimerDto, AttributePrsGinModule.BackTimerDeadline>
{
    /**
     * Both fields are filled by field injection, so they are null until the injector has built
     * this object.
     */
    @Inject
    private Provider<AttributeTimerDeadLinePrsCell> prsCellProvider;

    @Inject
    private AttributeTimerDeadLineHtmlFactoryImpl htmlFactory;

    @SuppressWarnings("unchecked")
    @Override
    public Cell<BackTimerDto> create(PresentationContext context)
    {
        // init returns the same cell, so configuring it and returning it happen in one expression.
        return prsCellProvider.get().init(htmlFactory, context);
    }
}
