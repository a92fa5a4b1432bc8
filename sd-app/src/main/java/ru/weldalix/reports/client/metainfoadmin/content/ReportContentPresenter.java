/*
 * Shows a report content in the admin UI together with its tool panel and a parameters form.
 * onBind builds the tool panel, finds the parameters tool inside it, creates the parameters
 * presenter over the shared ReportContext, and then refreshes. refreshDisplay marks the context
 * not ready and asks the reports service for the template and settings. When the answer arrives,
 * it sets the help text and shows the parameters tool and form only if the template has
 * parameters. init must run before onBind, because reportContext is created there and handed to
 * the parameters presenter.
 */
package ru.weldalix.reports.client.metainfoadmin.content;

import com.google.common.collect.Iterables;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.HasVisibility;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ToolPanelContentPresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.mvp.PresenterUtils;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ReportContent;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentPresenter;
import ru.weldalix.metainfoadmin.client.common.content.AdminContentFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.reports.client.common.ReportContext;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.client.metainfoadmin.content.params.ContentParamsGinModule;
import ru.weldalix.reports.client.metainfoadmin.content.params.ContentParamsPresenter;
import ru.weldalix.reports.client.metainfoadmin.context.ReportAdminContextGinModule;
import ru.weldalix.reports.shared.ReportSettings;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.ReportsPredicateUtils;
import ru.weldalix.reports.shared.dispatch.ReportActionContext;

/**
 * Представление контента "Печатная форма"
 */
public class ReportContentPresenter extends AbstractFlowContentPresenter<ReportContentDisplay, ReportContent, UIContext>
{
    @Inject
    PresenterUtils presenterUtils;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    AdminContentFactory contentFactory;
    @Inject
    ReportsMessages messages;
    @Inject
    ReportsServiceAsync serviceAsync;
    @Inject
    ContentParamsGinModule.ReportContentParametersPresenterFactory parametersFactory;
    @Inject
    ReportAdminContextGinModule.ReportContentContextFactory reportContextFactory;
    /**
     * Created in init from the UI context and shared with the parameters presenter; its ready
     * state holds back the template-dependent part of refreshDisplay.
     */
    ReportContext reportContext;
    HasVisibility parametersToolDisplay;
    ContentParamsPresenter parametersPresenter;

    @Inject
    public ReportContentPresenter(ReportContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "ReportContent");
    }

    /* (non-Javadoc)
     * @see ru.weldalix.metainfoadmin.client.common.content.AbstractContentPresenter#init(ru.weldalix.metainfo.shared.ui.Content, ContentContext)
     */
    @Override
    public void init(ReportContent content, UIContext context)
    {
        super.init(content, context);
        reportContext = reportContextFactory.create(context);
    }

    @Override
    public void refreshDisplay()
    {
        // Called first so the ready callback below waits for the new service answer instead of
        // running against the previous template.
        refreshReportContext();
        super.refreshDisplay();
        display.setCaption(metainfoUtils.getLocalizedValue(content.getCaption()));
        display.setCaptionVisible(content.isShowCaption(), true);
        reportContext.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                refreshHelpString();
                // For example, a template with two parameters gives 2 > 0, so both the tool and
                // the form are shown; with none, both are hidden.
                boolean hasParameters = reportContext.getTemplate().getParameters().size() > 0;
                parametersToolDisplay.setVisible(hasParameters);
                parametersPresenter.getDisplay().setVisible(hasParameters);
            }
        });
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        bindToolPanel();
        bindParametersPresenter();

        // Runs after both bind steps, because the ready callback uses parametersToolDisplay and
        // parametersPresenter, which are still null before them.
        refreshDisplay();

    }

    private void bindParametersPresenter()
    {
        parametersPresenter = parametersFactory.create(reportContext);
        registerChildPresenter(parametersPresenter);
        parametersPresenter.hideDisplay();

        // Index 0 places the parameters form above the label already in the container.
        display.getContainer().insert(parametersPresenter.getDisplay(), 0);
    }

    private void bindToolPanel()
    {
        ToolPanelContentPresenter<UIContext> toolPanelPresenter = (ToolPanelContentPresenter<UIContext>) contentFactory.build(content.getToolPanel(), context);
        getDisplay().bindActionBar(toolPanelPresenter.getDisplay());
        registerChildPresenter(toolPanelPresenter);

        // Iterables.find throws NoSuchElementException when no descendant matches, so the tool
        // panel must contain a parameters tool.
        Presenter toolPresenter = Iterables.find(presenterUtils.getDescendantPresenters(toolPanelPresenter),
                ReportsPredicateUtils.PARAMETERS_PRESENTER_PREDICATE);
        parametersToolDisplay = (HasVisibility) toolPresenter.getDisplay();
    }

    private void refreshHelpString()
    {
        String templateTitle = metainfoUtils.getLocalizedValue(reportContext.getTemplate().getTitle());

        display.setHelpText(messages.helpText(templateTitle));
    }

    private void refreshReportContext()
    {
        reportContext.getReadyState().notReady();
        ReportActionContext refreshContext = new ReportActionContext();
        refreshContext.setContentUUID(content.getUUID());
        refreshContext.setTemplateCode(content.getTemplate());
        // Index 0 of the answer holds the template and index 1 the settings. On success both are
        // stored and the context is marked ready; failures are not handled here, so the context
        // then stays not ready.
        serviceAsync.getReportTemplateAndSettings(refreshContext, new BasicCallback<Object[]>()
        {
            @Override
            public void onSuccess(Object[] objs)
            {
                reportContext.setTemplate((ReportTemplate) objs[0]);
                reportContext.setSettings((ReportSettings) objs[1]);
                reportContext.getReadyState().ready();
            }
        });

    }
}
