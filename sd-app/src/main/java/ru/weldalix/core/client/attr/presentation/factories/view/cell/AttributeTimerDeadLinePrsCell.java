/*
 * GWT cell for back-timer values that takes its markup from an HTML factory. While the timer's
 * status is PAUSED, it wraps that markup in a span whose CSS class comes from WidgetResources. The
 * constructor leaves the factory and context unset, so init must run before the first render, as
 * AttributeTimerDeadLineCellFactoryImpl does. Otherwise render dereferences a null htmlFactory.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.Status;

public class AttributeTimerDeadLinePrsCell extends AbstractCell<BackTimerDto>
{
    private AttributeHtmlFactory<BackTimerDto, AttributePrsGinModule.BackTimerDeadline> htmlFactory;

    private PresentationContext context;

    public AttributeTimerDeadLinePrsCell()
    {
        super();
    }

    /**
     * Returns this, so a freshly provided cell can be configured and handed out in one expression.
     */
    public AttributeTimerDeadLinePrsCell init(
            AttributeHtmlFactory<BackTimerDto, AttributePrsGinModule.BackTimerDeadline> htmlFactory,
            PresentationContext context)
    {
        this.htmlFactory = htmlFactory;
        this.context = context;
        return this;
    }

    @Override
    public void render(Context context, BackTimerDto value, SafeHtmlBuilder sb)
    {
        // The paused check is made both before and after the content for the same value, so the
        // opening and closing span tags always come as a pair.
        if (isPaused(value))
        {
            // The class name is inserted without escaping through appendHtmlConstant, so the CSS
            // resource's value forms part of the tag itself.
            sb.appendHtmlConstant("<span class='"
                    + WidgetResources.INSTANCE.additional().deadLineInPausedTimer() + "'>");
        }
        // This uses the context stored by init, not the render parameter, which shares the simple
        // name but is GWT's cell Context type.
        sb.append(htmlFactory.create(this.context, value));
        if (isPaused(value))
        {
            sb.appendHtmlConstant("</span>");
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // private methods

    /**
     * Признак того, что таймер на паузе
     * 
     * @param deadLineInfo - данные таймера
     */
    private boolean isPaused(BackTimerDto deadLineInfo)
    {
        // A null timer counts as not paused. It is rendered without the wrapper, and the HTML
        // factory still receives the null.
        return deadLineInfo != null && Status.PAUSED == deadLineInfo.getStatus();
    }
    //------------------------------------------------------------------------------------------------------------------------------------------------------------
}
