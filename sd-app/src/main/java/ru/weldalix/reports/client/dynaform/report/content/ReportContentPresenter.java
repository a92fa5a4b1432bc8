package ru.weldalix.reports.client.dynaform.report.content;

import com.google.common.collect.Iterables;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;

import java.util.ArrayList;
import java.util.Iterator;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.mvp.PresenterUtils;
import ru.weldalix.core.client.widgets.buttons.IPushableButton;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaformContentFactory;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ReportContent;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.reports.client.common.ParametersCommonUtils;
import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.client.dynaform.report.features.ReportFeaturesGinModule;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.ChangeButtonStateEvent;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.ChangeButtonStateEventHandler;
import ru.weldalix.reports.client.dynaform.report.features.refresh.RefreshReportEvent;
import ru.weldalix.reports.client.dynaform.report.features.refresh.RefreshReportHandler;
import ru.weldalix.reports.client.dynaform.report.print.PrintReportEvent;
import ru.weldalix.reports.client.dynaform.report.print.PrintReportEventHandler;
import ru.weldalix.reports.client.dynaform.report.save.SaveReportEvent;
import ru.weldalix.reports.client.dynaform.report.save.SaveReportEventHandler;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportSettings;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.ReportsPredicateUtils;
import ru.weldalix.reports.shared.dispatch.RefreshOnlineReportResponse;
import ru.weldalix.reports.shared.dispatch.ReportActionContext;
import ru.weldalix.reports.shared.dispatch.ReportActionProcess;

/**
 * Функциональное представления отчета, как элемента дин формы
 */
public class ReportContentPresenter extends AbstractContentPresenter<ReportContentDisplay, ReportContent, DynaContext>
        implements RefreshReportHandler, SaveReportEventHandler, ChangeButtonStateEventHandler, PrintReportEventHandler
{
    /**
     * Вспомогательные методы для работы с презентерами
     */
    @Inject
    private PresenterUtils presenterUtils;

    /**
     * Вспомогательные методы для проверки прав безопасности
     */
    @Inject
    private SecurityHelper securityHelper;

    /**
     * Контроллер мест
     */
    @Inject
    private PlaceController placeController;

    /**
     * Серверные сервисы работы с отчетом
     */
    @Inject
    private ReportsServiceAsync serviceAsync;

    /**
     * Вспомогательные методы для работы с мета информацией в жабе
     */
    @Inject
    private MetainfoUtils metainfoUtils;

    /**
     * Фабрика для реализации функциональности дин формы, вкладываемой в другую среду дин формы
     */
    @Inject
    private DynaformContentFactory contentFactory;

    /**
     * Фабрика контекста логики работы с параметрами отчета
     */
    @Inject
    private ReportFeaturesGinModule.ReportPresenterContextLogicFactory contextLogicFactory;

    /**
     * Собственная шина событий элементов отчета
     */
    @Inject
    @Named("new")
    private EventBus localEventBus;

    /**
     * Вспомогательные методы для работы с параметрами отчета
     */
    @Inject
    private ParametersCommonUtils utils;

    /**
     * Контекст дин формы работающий с отчетами
     */
    private ReportDynaContextImpl reportContext;

    /**
     * Функциональный презентер всплывающей формы для настроек параметров отчета
     */
    private BasicPresenter<? extends IPushableButton> parametersPresenter;

    /**
     * Конструктор по умолчанию
     */
    @Inject
    public ReportContentPresenter(ReportContentDisplay display, EventBus eventBus)
    {
        // "ReportContent" is the id handed to the base content presenter.
        super(display, eventBus, "ReportContent");
    }

    @Override
    public void init(ReportContent content, DynaContext context)
    {
        super.init(content, context);
        // The report context is built in init and wraps the outer context with a separate bus, so
        // report events stay local to this content. onBind uses reportContext, so init must run
        // before bind.
        this.reportContext = new ReportDynaContextImpl(context, localEventBus);
        // Starts the template and settings request; the context's ready state opens only when it
        // finishes.
        initReportContext();
    }

    /**
     * Вызывается, когда необходимо изменить видимость кнопки заказа отчета на тулбаре
     */
    @Override
    public void onChangeButtonState()
    {
        // Null until the toolbar is built and only if it holds a parameters form, so early events
        // are ignored.
        if(parametersPresenter != null)
            parametersPresenter.getDisplay().changeState();
    }

    /**
     * Обрабатывает процесс заказа и показа отчета
     */
    @Override
    public void onRefreshReport(RefreshReportEvent event)
    {

        // Shows the indicator at once; it is hidden only by showReport or showError.
        display.loading();
        // The event merges its values with the parameters of the last order.
        final ArrayList<ReportParameter> refreshParameters = event.getParameters(reportContext.getRefreshParameters());

        // Built from reportContext, which supplies the template code, subject and user.
        ReportActionContext actionContext = new ReportActionContext(reportContext);
        actionContext.setParameters(refreshParameters);
        // Sends the client time zone so the server can render dates for this user.
        actionContext.setTimeZoneOffset(utils.getClientTimeZoneOffset());
        actionContext.setProcess(event.getProcess());

        serviceAsync.refreshOnlineReport(actionContext, new BasicCallback<RefreshOnlineReportResponse>()
        {

            @Override
            protected void handleSuccess(RefreshOnlineReportResponse response)
            {
                // A non-empty report wins, even if an error is also set.
                String uuid = response.getUuid();
                String report = response.getReport();
                String error = response.getError();
                if(!StringUtilities.isEmpty(report))
                {
                    // задаем значения параметров последнего заказа отчета
                    // задаем uuid вставляемого отчета
                    // сообщаем об готовности отчета
                    // вставляем отчет
                    reportContext.setReportUUID(uuid);
                    // Parameters and UUID are stored only on success, so a failed order keeps the
                    // previous report's state for printing and saving.
                    reportContext.setRefreshParameters(refreshParameters);
                    display.showReport(report);
                    display.reportReady();
                }
                else
                {
                    // With no report and no error the indicator stays visible; nothing else
                    // changes.
                    if(!StringUtilities.isEmpty(error)) // если возникла ошибка...
                        // - сообщаем об ошибке
                        display.showError(error);
                }
            }
        });
    }

    /**
     * Обрабатывает процесс печати отчета
     */
    @Override
    public void printReport(PrintReportEvent event)
    {
        // Uses the UUID of the last successful order; it is null before the first report is shown.
        serviceAsync.printReport(reportContext.getReportUUID());
    }

    /**
     * Обрабатывает процесс сохранения отчета
     */
    @Override
    public void saveReport(SaveReportEvent event)
    {
        // Same UUID rule as printing, with the format chosen in the event.
        serviceAsync.saveReport(reportContext.getReportUUID(), event.getFormat());
    }

    @Override
    protected void onBind()
    {
        // Caption is localized from metadata and shown only if the content says so.
        display.setCaption(metainfoUtils.getLocalizedValue(content.getCaption()));
        display.setCaptionVisible(content.isShowCaption(), true);

        // Registered before the ready callback below, so the toolbar is built before the first
        // order fires.
        bindToolPanel();

        // регистрация дочернего презентера, отвечающего за логику работы с параметрами отчета
        registerChildPresenter(contextLogicFactory.create(display, reportContext));

        // Handlers are added before the ready callback below, so the first RefreshReportEvent is
        // handled.
        registerHandlers();

        // при вставке отчета устанавливается стартовая заказного отчета
        reportContext.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                // - заказываем отчет
                localEventBus.fireEvent(new RefreshReportEvent(reportContext.getParameters(), ReportActionProcess.SHOW));

                // обновляем контент
                refreshDisplay();
            }
        });
    }

    /**
     * Привязывает тулбар к представлению
     */
    private void bindToolPanel()
    {
        // The toolbar waits for the ready state because its buttons need the loaded template and
        // settings.
        reportContext.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                // The toolbar is built with reportContext, so its buttons fire on the local bus.
                contentFactory.build(content.getToolPanel(), reportContext,
                        new BasicCallback<ContentPresenter<ToolPanel, DynaContext>>()
                {
                    @Override
                    public void onSuccess(ContentPresenter<ToolPanel, DynaContext> toolPanelPresenter)
                    {
                        // устанавливаем ссылку на презентер всплывающей формы для настроек параметров отчета (если она
                        // присутствует на тулбаре)
                        Iterator<Presenter> parametersPresenterIterator = Iterables.filter(
                                presenterUtils.getDescendantPresenters(toolPanelPresenter),
                                ReportsPredicateUtils.PARAMETERS_PRESENTER_PREDICATE).iterator();
                        // Only the first matching presenter is kept; any others are ignored.
                        if(parametersPresenterIterator.hasNext())
                            parametersPresenter = (BasicPresenter<? extends IPushableButton>)parametersPresenterIterator.next();

                        // регистрируем
                        registerChildPresenter(toolPanelPresenter);

                        // сохраняем
                        display.bindActionBar(toolPanelPresenter.getDisplay());
                    }
                });
            }
        });
    }

    /**
     * обеспечивает первоначальную инициализацию конекста работы с отчетом
     */
    private void initReportContext()
    {
        // заполняем простые данные контекста
        reportContext.setUserUUID(securityHelper.getCurrentUser().getUUID());
        // Assumes the current place is a UserPlace; otherwise this throws a ClassCastException.
        reportContext.setSubjectUUID(((UserPlace)placeController.getWhere()).getUUID());
        reportContext.setContentUUID(content.getUUID());
        // The template code from the content is the key for the request below.
        reportContext.setTemplateCode(content.getTemplate());

        // узнаем по коду шаблон и настройки для заказа и рендеринга отчетов
        serviceAsync.getReportTemplateAndSettings(new ReportActionContext(reportContext),
                new BasicCallback<Object[]>(reportContext.getReadyState())
                {

                    @Override
                    protected void handleSuccess(Object[] objs)
                    {
                        // The response is an array: element 0 is the template, element 1 the
                        // settings. The template must be set first so setSettings can merge
                        // parameters with it.
                        reportContext.setTemplate((ReportTemplate)objs[0]);
                        reportContext.setSettings((ReportSettings)objs[1]);
                    }
                });

    }

    /**
     * Регистрирует обработчики событий отчета
     */
    private void registerHandlers()
    {
        // для собственных событий обновления контента...
        registerHandler(localEventBus.addHandler(RefreshContentEvent.getType(), this));
        // для собственного события заказа отчета
        registerHandler(localEventBus.addHandler(RefreshReportEvent.getType(), this));
        // для собственного события сохранения отчета
        registerHandler(localEventBus.addHandler(SaveReportEvent.getType(), this));
        // для собственного события печати отчета
        registerHandler(localEventBus.addHandler(PrintReportEvent.getType(), this));
        // для кнопки Заказать, которая находится на тулбаре
        registerHandler(localEventBus.addHandler(ChangeButtonStateEvent.getType(), this));
    }
}
