/*
 * Connects the report's parameter panel to a report display and handles three event-bus events:
 * toggling the panel's visibility, rebuilding the report from the panel's current parameters, and
 * resetting the parameters by reloading the template and settings from the server. The constructor
 * creates a presenter for the shared context. bind must run before any event is handled: it binds
 * the presenter, adds the presenter's display to the report panel container, hides it, and
 * registers the handlers. unbind undoes this by unbinding the presenter and removing every
 * registration. The base class's onShow and onHide hooks reveal or hide the panel.
 */
package ru.weldalix.reports.client.dynaform.report.features.parameters;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.utils.RegistrationContainer;
import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.client.dynaform.report.ReportDisplay;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.client.dynaform.report.features.ReportFeatureControllerBase;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.RebuildParametersEvent;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.ResetParametersEvent;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.SwitchVisibleParametersEvent;
import ru.weldalix.reports.client.dynaform.report.features.refresh.RefreshReportEvent;
import ru.weldalix.reports.client.dynaform.report.parameters.ReportParametersGinModule;
import ru.weldalix.reports.client.dynaform.report.parameters.ReportParametersPresenter;
import ru.weldalix.reports.shared.ReportSettings;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.dispatch.ReportActionContext;
import ru.weldalix.reports.shared.dispatch.ReportActionProcess;

public class ReportParametersControllerImpl extends ReportFeatureControllerBase
        implements ReportParametersController
{
    @Inject
    ReportsServiceAsync serviceAsync;

    /**
     * Created once per controller for its context, and bound and unbound together with this
     * controller.
     */
    ReportParametersPresenter parametersPresenter;

    /**
     * Holds every handler registration made in bind so that unbind can remove them all in one
     * call.
     */
    @Inject
    RegistrationContainer handlerRegistrationContainer;

    @Inject
    protected ReportParametersControllerImpl(@Assisted ReportDisplay reportDisplay, @Assisted ReportDynaContextImpl context,
                                             ReportParametersGinModule.ReportParametersPresenterFactory parametersPresenterFactory)
    {
        super(reportDisplay, context);
        // The presenter gets the same context as the controller, so parameters it reads or shows
        // come from the same template and settings that onResetParameters replaces.
        parametersPresenter = parametersPresenterFactory.create(context);
    }

    @Override
    public void bind()
    {
        parametersPresenter.bind();

        reportDisplay.getPanelContainer().add(parametersPresenter.getDisplay());
        // The panel is added hidden and becomes visible only through onShow.
        parametersPresenter.hideDisplay();

        // This controller is the handler for all three event types, and each registration goes
        // into the container so unbind can drop it.
        registerHandler(context.getEventBus()
                .addHandler(SwitchVisibleParametersEvent.getType(), this));
        registerHandler(context.getEventBus()
                .addHandler(RebuildParametersEvent.getType(), this));
        registerHandler(context.getEventBus()
                .addHandler(ResetParametersEvent.getType(), this));
    }

    @Override
    public void onRebuildParameters()
    {
        // Passes the presenter's current, possibly unsaved parameter list with SHOW. Because the
        // list is non-null, RefreshReportEvent.getParameters(defaultParameters) returns it instead
        // of the default.
        context.getEventBus()
                .fireEvent(new RefreshReportEvent(parametersPresenter.getParameters(),
                        ReportActionProcess.SHOW));
    }

    @Override
    public void onResetParameters()
    {
        // The context is marked not ready before the asynchronous call. In this code ready() is
        // called only in onSuccess.
        context.getReadyState().notReady();
        // The request context copies the content, template code, subject and user identifiers from
        // the current context.
        ReportActionContext resetContext = new ReportActionContext();
        resetContext.setContentUUID(context.getContentUUID());
        resetContext.setTemplateCode(context.getTemplateCode());
        resetContext.setSubjectUUID(context.getSubjectUUID());
        resetContext.setUserUUID(context.getUserUUID());
        serviceAsync.getReportTemplateAndSettings(resetContext, new BasicCallback<Object[]>()
        {
            @Override
            public void onSuccess(Object[] objs)
            {
                // The result is read by position: index 0 is cast to the template and index 1 to
                // the settings. Any other order fails with a ClassCastException.
                context.setTemplate((ReportTemplate)objs[0]);
                context.setSettings((ReportSettings)objs[1]);
                // Parameters are read back only after both the template and the settings are
                // stored, so the presenter receives what the context yields for the reloaded data.
                parametersPresenter.setParameters(context.getParameters());
                context.getReadyState().ready();
            }
        });
    }

    @Override
    public void onSwitchParametersVisible()
    {
        switchVisibility();
    }

    @Override
    public void unbind()
    {
        // The presenter is unbound first, then all event registrations from bind are removed.
        parametersPresenter.unbind();
        unregisterHandlers();
    }

    @Override
    protected void onHide()
    {
        parametersPresenter.hideDisplay();
    }

    @Override
    protected void onShow()
    {
        // The presenter is refreshed before it is revealed, so the panel shows current values when
        // it appears.
        parametersPresenter.refreshDisplay();
        parametersPresenter.revealDisplay();
    }

    private void registerHandler(HandlerRegistration registration)
    {
        handlerRegistrationContainer.registerHandler(registration);
    }

    private void unregisterHandlers()
    {
        handlerRegistrationContainer.removeAll();
    }
}
