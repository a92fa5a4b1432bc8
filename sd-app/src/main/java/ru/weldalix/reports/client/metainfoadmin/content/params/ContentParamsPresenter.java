/*
 * Presenter that shows a report's parameters as text and adds an edit button beside it. On bind it
 * creates the editContentParams command for the report context and puts its icon into the
 * display's row. When that command succeeds, refreshCallback calls refreshDisplay. refreshDisplay
 * waits for the context's ready state, then renders the parameters through ParamsTextFactory into
 * the label.
 */
package ru.weldalix.reports.client.metainfoadmin.content.params;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.factories.ImageFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.reports.client.common.ReportContext;
import ru.weldalix.reports.client.common.ReportsResources;

/**
 *  Презентер для параметров отчета в контенте.
 *
 */
public class ContentParamsPresenter extends BasicPresenter<ContentParamsDisplay>
{
    @Inject
    ParamsTextFactory textFactory;
    /**
     * Set from the assisted constructor argument; it is both the command target and the source of
     * the parameters text.
     */
    ReportContext reportContext;
    @Inject
    ImageFactory imageFactory;
    @Inject
    CommandFactory commandFactory;
    @Inject
    ReportsResources resources;
    /**
     * This field initializer runs after the superclass constructor has received the display, so
     * getDisplay() is available here.
     */
    protected OnStartCallback<Void> refreshCallback = new OnStartBasicCallback<Void>(getDisplay())
    {
        @Override
        protected void handleSuccess(Void value)
        {
            refreshDisplay();
        }
    };

    @Inject
    public ContentParamsPresenter(ContentParamsDisplay display, @Assisted ReportContext reportContext)
    {
        // Uses the report context's event bus rather than a global one.
        super(display, reportContext.getEventBus());
        this.reportContext = reportContext;
    }

    @Override
    public void refreshDisplay()
    {
        // Defers rendering until the context reports ready, so the parameters text is built from
        // loaded data.
        reportContext.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                // The ReportContext is passed as the HasParameters source.
                display.getParametersLabel().setHTML(textFactory.create(reportContext));
            }
        });
    }

    @Override
    protected void onBind()
    {
        bindEditButton();
    }

    private void bindEditButton()
    {
        // Pairs the context with refreshCallback, so a successful edit re-renders the label.
        CommandParam<ReportContext, Void> param = new CommandParam<ReportContext, Void>(reportContext,
                refreshCallback);
        BaseCommand<ReportContext, Void> command = commandFactory.create("editContentParams", param);
        // The command's icon goes into the same row as the label.
        display.getContainer().add(command.getMultiIcon());
    }
}
