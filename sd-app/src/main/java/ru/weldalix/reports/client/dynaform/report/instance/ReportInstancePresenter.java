/*
 * Runs the screen for one report instance: init stores the place and starts loading the report
 * object, whose template and parameters fill a ReportDynaContextImpl that owns a local event bus
 * and a ready state. onBind defers the title, back link, toolbars and first load through ready
 * callbacks on that state, which the constructor sets to not ready. The first load is a
 * RefreshReportEvent on the local bus, handled by onRefreshReport, which asks the reports service
 * for the HTML. An answer with neither HTML nor an error starts a polling comet service whose
 * success fires another load event, and the export and print buttons follow the latest answer
 * through setButtonsEnabled.
 */
package ru.weldalix.reports.client.dynaform.report.instance;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.PrevPageLinkPresenter;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.comet.simple.PollingCometService;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.buttons.AbstractButton;
import ru.weldalix.core.client.widgets.buttons.IPushableButton;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.reports.client.common.ParametersCommonUtils;
import ru.weldalix.reports.client.common.ReportTemplatePlace;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.client.dynaform.report.features.ReportFeaturesGinModule;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.ChangeButtonStateEvent;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.ChangeButtonStateEventHandler;
import ru.weldalix.reports.client.dynaform.report.features.refresh.RefreshReportEvent;
import ru.weldalix.reports.client.dynaform.report.features.refresh.RefreshReportHandler;
import ru.weldalix.reports.client.dynaform.report.instance.buttons.ReportInstanceButtonsGinModule;
import ru.weldalix.reports.client.dynaform.report.save.SaveReportEvent;
import ru.weldalix.reports.client.dynaform.report.save.SaveReportEventHandler;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportSettings;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.dispatch.GetReportPropertiesAction;
import ru.weldalix.reports.shared.dispatch.IsReportInstanceReadyAction;
import ru.weldalix.reports.shared.dispatch.RefreshReportInstanceResponse;
import ru.weldalix.reports.shared.dispatch.ReportActionContext;
import ru.weldalix.reports.shared.dispatch.ReportActionProcess;

/**
 * Представление для показа экземпляра отчета
 * 
 */
public class ReportInstancePresenter extends BasicPresenter<ReportInstanceDisplay>
        implements ActivityPresenter<ReportInstancePlace>, SaveReportEventHandler, RefreshReportHandler,
        ChangeButtonStateEventHandler
{
    /**
     * Success callback of the comet poll; the event it fires carries reportContext.getParameters()
     * and goes through onRefreshReport again, which may start a new poll.
     */
    private class RefreshInstancesCallback extends BasicCallback<Void>
    {
        /**
         * @see BasicCallback#handleSuccess(Object)
         */
        @Override
        public void handleSuccess(Void result)
        {
            reportContext.getEventBus().fireEvent(
                    new RefreshReportEvent(reportContext.getParameters(), ReportActionProcess.LOAD));
        }
    }

    @Inject
    private Provider<PollingCometService> cometProvider;
    /**
     * Service from the latest startComet; it is not cleared on stop and is replaced on the next
     * start.
     */
    private PollingCometService comet;
    @Inject
    private ReportsServiceAsync reportsService;
    @Inject
    private ObjectService objectService;
    @Inject
    private ReportFeaturesGinModule.ReportPresenterContextLogicFactory contextLogicFactory;
    @Inject
    private ReportInstanceButtonsGinModule.ReportInstanceClickHandlerFactory clickHandlerFactory;
    @Inject
    private ButtonFactory buttonFactory;
    @Inject
    private ReportsMessages messages;
    @Inject
    private CommonMessages cmessages;
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private PlaceController placeController;
    @Inject
    private ParametersCommonUtils utils;
    @Inject
    private DispatchAsync dispatch;

    /**
     * Set in init; its report is filled asynchronously by initReportContext and is null before
     * that.
     */
    private ReportInstancePlace place;

    /**
     * Created with the bus named "new", so refresh, save and button-state events handled here
     * travel on that bus, not on the eventBus given to the parent.
     */
    private ReportDynaContextImpl reportContext;
    /**
     * The three button presenters stay null until the bindToolBar callback creates them; the
     * parameters one may never be created.
     */
    private ButtonPresenter parametersButtonPreseneter;
    private ButtonPresenter exportButtonPreseneter;
    private ButtonPresenter printButtonPreseneter;
    /**
     * State last set for the export and print buttons; null until the first report response.
     */
    private Boolean buttonsEnabled;
    private PrevPageLinkPresenter prevLinkPresenter;

    @Inject
    public ReportInstancePresenter(ReportInstanceDisplay display, EventBus eventBus,
            @Named("new") EventBus localEventBus,
            CoreGinjector.PrevPageLinkPresenterFactory prevPageLinkPresenterFactory)
    {
        super(display, eventBus);
        reportContext = new ReportDynaContextImpl(localEventBus);
        prevLinkPresenter = prevPageLinkPresenterFactory.create(display.getPrevPageLink());
        // Not ready until init runs, so the callbacks queued through this state in onBind wait for
        // it.
        reportContext.getReadyState().notReady();
    }

    /**
     * @see ActivityPresenter#init(Place)
     */
    @Override
    public void init(ReportInstancePlace place)
    {
        this.place = place;
        initReportContext();
        // Called after initReportContext has started the load, whose callback is built with this
        // same ready state.
        reportContext.getReadyState().ready();
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void onChangeButtonState()
    {
        // Null when the toolbar is not built yet or no parameters button was made, and the event
        // is then ignored.
        if (parametersButtonPreseneter != null)
        {
            // The cast relies on the factory creating a pushable button for "reportParameters".
            IPushableButton display = (IPushableButton)parametersButtonPreseneter.getDisplay();
            display.changeState();
        }
    }

    /**
     * @see RefreshReportHandler#onRefreshReport(RefreshReportEvent)
     */
    @Override
    public void onRefreshReport(final RefreshReportEvent event)
    {
        // Показываем индикатор загрузки и скрываем блок с отчетом.
        // Кнопки экспорта и печати включаются только после получения отчета.
        display.loading();
        // Refreshes the view after switching it into the loading state.
        refreshDisplay();

        // Captured so the success branch stores exactly the parameters this request was sent with.
        final ArrayList<ReportParameter> refreshParameters = event.getParameters();
        ReportActionContext refreshContext = new ReportActionContext(reportContext);
        refreshContext.setParameters(refreshParameters);
        refreshContext.setProcess(event.getProcess());
        refreshContext.setTimeZoneOffset(utils.getClientTimeZoneOffset());

        reportsService.refreshReport(refreshContext, new BasicCallback<RefreshReportInstanceResponse>()
        {
            @Override
            protected void handleSuccess(RefreshReportInstanceResponse response)
            {
                String report = response.getReport();
                String error = response.getError();
                // Branches are tried in order: HTML, then error, then neither, which means the
                // report is not generated yet; for example an empty report and empty error lead to
                // the polling branch.
                if (!StringUtilities.isEmpty(report))
                {
                    // запоминаем параметры с которыми получили отчет
                    reportContext.setRefreshParameters(refreshParameters);
                    display.showReport(report);
                    // If bindToolBar has not created the export and print buttons yet, it applies
                    // this state when it does.
                    setButtonsEnabled(true);
                    // Hides a notice left from an earlier not-ready or error answer.
                    display.reportReady();
                }
                else if (!StringUtilities.isEmpty(error))
                {
                    display.showError(error);
                    setButtonsEnabled(false);
                }
                else
                {
                    display.reportNotReady();
                    setButtonsEnabled(false);
                    // The poll asks about the parameters of this request.
                    startComet(new RefreshReportEvent(refreshParameters, ReportActionProcess.LOAD));
                }
            }
        });
    }

    /**
     * @see ru.weldalix.core.client.mvp.AbstractPresenter#refreshDisplay()
     */
    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        getDisplay().refresh();
    }

    /**
     * @see SaveReportEventHandler#saveReport(SaveReportEvent)
     */
    @Override
    public void saveReport(final SaveReportEvent event)
    {
        // Sends the UUID set in initReportContext and the chosen format; no callback is given.
        reportsService.saveReport(reportContext.getReportUUID(), event.getFormat());
    }

    /**
     * @see AbstractPresenter#onBind()
     */
    @Override
    protected void onBind()
    {
        // The properties request runs alongside the steps below; whether its list is empty decides
        // if a parameters button is created.
        dispatch.execute(new GetReportPropertiesAction(reportContext.getReportUUID()),
                new BasicCallback<SimpleResult<ArrayList<ReportParameter>>>()
                {
                    @Override
                    protected void handleSuccess(SimpleResult<ArrayList<ReportParameter>> parameters)
                    {
                        bindToolBar(!parameters.get().isEmpty());
                    }
                });

        // The context logic presenter works on the same display and context and is registered as a
        // child of this one.
        registerChildPresenter(contextLogicFactory.create(display, reportContext));
        setTitle();
        initPrevLink();
        // Handlers are registered before the ready callback below, so the first RefreshReportEvent
        // already has this presenter listening when it fires.
        registerHandlers();

        reportContext.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                reportContext.getEventBus().fireEvent(
                        new RefreshReportEvent(reportContext.getParameters(), ReportActionProcess.LOAD));
            }
        });
    }

    /**
     * @see AbstractPresenter#onUnbind()
     */
    @Override
    protected void onUnbind()
    {
        // Polling is stopped first so no refresh events are fired once this presenter is unbound.
        stopComet();
        super.onUnbind();
    }

    /**
     * Биндит кнопочки для тулбара.
     */
    void bindToolBar(final Boolean haveProperties)
    {
        // Runs after the properties request returns and the ready state allows it, so buttons may
        // be built before or after the first report answer.
        reportContext.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                ToolBarDisplayMediator toolBar = new ToolBarDisplayMediator<>(display.getToolBar());
                // For example, with no context parameters and haveProperties false only export and
                // print are added; if either has content the parameters button comes first.
                // haveProperties is unboxed here and must not be null.
                if (!reportContext.getParameters().isEmpty() || haveProperties)
                {
                    parametersButtonPreseneter = buttonFactory.create("reportParameters", messages.parameters(),
                            clickHandlerFactory.parameters(reportContext));

                    toolBar.add(parametersButtonPreseneter);
                }

                exportButtonPreseneter = buttonFactory.create("saveReport", messages.exportReportButton(),
                        clickHandlerFactory.save(reportContext));

                toolBar.add(exportButtonPreseneter);

                printButtonPreseneter = buttonFactory.create("printReport", cmessages.print(),
                        clickHandlerFactory.print(reportContext));

                toolBar.add(printButtonPreseneter);

                toolBar.bind();
                // Replays the state from an answer that arrived before the buttons existed; null
                // means no answer yet and the buttons keep the state the factory gave them.
                if (buttonsEnabled != null)
                {
                    setButtonsEnabled(buttonsEnabled);
                }

                // A separate toolbar holds the single button that creates a new report from the
                // current parameters.
                ToolBarDisplayMediator createNewReportToolBar = new ToolBarDisplayMediator<>(
                        display.getNewReportToolbar());

                createNewReportToolBar.add(buttonFactory.create("createNewReport",
                        messages.createNewReportWithCurrentParameters(), clickHandlerFactory.createNew(reportContext)));

                createNewReportToolBar.bind();
            }
        });
    }

    /**
     * Инициализирует ссылку на список отчетов шаблона.
     */
    private void initPrevLink()
    {
        reportContext.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                DtObject report = place.getReport();
                ReportTemplate template = reportContext.getTemplate();
                // The empty default means a report without a subject gets no back link at all.
                String subjectUUID = report.<String> getProperty("subjectUUID", "");
                if (StringUtilities.isEmpty(subjectUUID))
                {
                    return;
                }
                ReportTemplatePlace prevPlace = new ReportTemplatePlace(template).setSubjectUUID(subjectUUID);
                String templateTitle = metainfoUtils.getLocalizedValue(template.getTitle());
                // The link text uses the template's localized title and leads to the template's
                // report list for that subject.
                prevLinkPresenter.bind(messages.toReportsList(templateTitle), prevPlace);
            }
        });
    }

    /**
     * Получаем параметры отчета и устанавливаем их в контекст
     */
    private void initReportContext()
    {
        // Both calls convert the place id to a UUID with PLACE_PREFIX.
        reportContext.setReportUUID(place.getUUID());
        objectService.getObject(place.getUUID(), new BasicCallback<SimpleDtObject>(reportContext.getReadyState())
        {
            @Override
            public void handleSuccess(SimpleDtObject report)
            {
                // If the user has already moved to another place, the presenter unbinds and the
                // context is left unfilled.
                if (!place.equals(placeController.getWhere()))
                {
                    unbind();
                    return;
                }

                // Stored on the place so setTitle and initPrevLink can read it in their ready
                // callbacks.
                place.setReport(report);
                ArrayList<ReportParameter> reportParameters = report
                        .<ArrayList<ReportParameter>> getProperty("parameters");
                ReportTemplate template = report.<ReportTemplate> getProperty("template");
                ReportSettings settings = new ReportSettings();
                // Settings get the template's parameter definitions, while the context parameters
                // come from this instance's "parameters" property.
                settings.setParameters(template.getParameters());

                reportContext.setSettings(settings);
                reportContext.setTemplate(template);
                reportContext.setParameters(reportParameters);
            }
        });
    }

    /**
     * Регистрирует обработчики событий на шине событий.
     */
    private void registerHandlers()
    {
        registerHandler(reportContext.getEventBus().addHandler(RefreshReportEvent.getType(), this));
        registerHandler(reportContext.getEventBus().addHandler(SaveReportEvent.getType(), this));
        registerHandler(reportContext.getEventBus().addHandler(ChangeButtonStateEvent.getType(), this));
    }

    /**
     * Делает кнопки активными или неактивными.
     */
    private void setButtonsEnabled(boolean enabled)
    {
        // Recorded before the null checks so bindToolBar can apply it once the buttons exist.
        buttonsEnabled = enabled;
        if (exportButtonPreseneter != null)
        {
            ((AbstractButton)exportButtonPreseneter.getDisplay()).setEnabled(enabled);
        }
        if (printButtonPreseneter != null)
        {
            ((AbstractButton)printButtonPreseneter.getDisplay()).setEnabled(enabled);
        }
    }

    /**
     * Устанавливает заголовок формы отображения отчета.
     */
    private void setTitle()
    {
        reportContext.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                // Relies on the report stored on the place by initReportContext.
                display.setTitle(place.getReport().getTitle());
            }
        });
    }

    /**
     * Запускает cometService для проверки создан ли отчет
     */
    private void startComet(RefreshReportEvent event)
    {
        // A running poll is stopped first, so this presenter drives at most one comet at a time.
        stopComet();
        BasicCallback<Void> callback = new RefreshInstancesCallback();
        final ArrayList<ReportParameter> refreshParameters = event.getParameters();
        ReportActionContext refreshContext = new ReportActionContext(reportContext);
        refreshContext.setParameters(refreshParameters);
        refreshContext.setProcess(event.getProcess());
        IsReportInstanceReadyAction action = new IsReportInstanceReadyAction(refreshContext);
        // A new service comes from the provider for each poll.
        comet = cometProvider.get();
        comet.init(callback, action);
        comet.start();
    }

    /**
     * Останавливает cometService если он был запущен
     */
    private void stopComet()
    {
        // Does nothing if no poll was ever started.
        if (comet != null)
        {
            comet.stop();
        }
    }
}
