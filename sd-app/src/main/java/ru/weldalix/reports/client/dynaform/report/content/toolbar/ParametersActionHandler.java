/*
 * Handles the toolbar action for SwitchVisibleParametersEvent, passing the event provider and tool
 * context to EventActionHandler. The action is offered only when the report has something to show.
 */
package ru.weldalix.reports.client.dynaform.report.content.toolbar;

import com.google.common.collect.Collections2;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.PredicateUtils;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.EventActionHandler;
import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.SwitchVisibleParametersEvent;

public class ParametersActionHandler extends EventActionHandler<SwitchVisibleParametersEvent>
{

    @Inject
    ReportsServiceAsync serviceAsync;

    @Inject
    public ParametersActionHandler(Provider<SwitchVisibleParametersEvent> provider, @Assisted ActionToolContext context)
    {
        super(provider, context);
    }

    @Override
    public boolean isEnabled()
    {
        // The cast assumes the tool sits inside a report whose parent context is a
        // ReportDynaContextImpl; any other parent throws ClassCastException.
        ReportDynaContextImpl reportContext = (ReportDynaContextImpl) context.getParentContext();
        // For example, three parameters that all fail VISIBLE_PREDICATE give an empty filtered
        // view, so the result is false.
        return !Collections2.filter(reportContext.getParameters(), PredicateUtils.VISIBLE_PREDICATE).isEmpty();
    }
}
