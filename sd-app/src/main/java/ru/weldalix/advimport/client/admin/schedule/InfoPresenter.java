/*
 * Shows an import scheduler task's details, adding last and planned execution dates and a link to
 * the task's import configuration after the base presenter's properties. The dates are set
 * straight from the task. The configuration link is filled only after an asynchronous fetch of all
 * configurations finds the one whose UUID equals the task's configuration code. Its history token
 * comes from an AdvImportConfigPlace for that configuration, so the link leads to the
 * configuration. If no configuration matches, the configuration property keeps the value it
 * already had.
 */
package ru.weldalix.advimport.client.admin.schedule;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.client.admin.AdvImportConfigPlace;
import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.shared.AdvImportSchedulerTask;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationListAction;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationListResponse;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskInfoPresenterBase;

public class InfoPresenter extends SchedulerTaskInfoPresenterBase<AdvImportSchedulerTask>
{
    @Inject
    DispatchAsync dispatch;
    @Inject
    AdvImportMessages advimportMessages;
    /**
     * Named "htmlText" because it receives rendered anchor HTML rather than plain text.
     */
    @Inject
    @Named("htmlText")
    HasProperties.Property<String> configuration;
    @Inject
    @Named("text")
    HasProperties.Property<String> lastExecutionDate;
    @Inject
    @Named("text")
    HasProperties.Property<String> planExecutionDate;

    @Inject
    CommonHtmlTemplates htmlTemplates;
    @Inject
    PlaceHistoryMapper historyMapper;

    @Inject
    public InfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void addProperties()
    {
        // Base properties are added first, so the three extra ones appear after them in the
        // display.
        super.addProperties();
        getDisplay().add(lastExecutionDate);
        lastExecutionDate.setCaption(messages.lastExecutionDate());
        getDisplay().add(planExecutionDate);
        planExecutionDate.setCaption(messages.planExecutionDate());
        configuration.setCaption(advimportMessages.configurationIp());
        getDisplay().add(configuration);
    }

    @Override
    protected void ensureDebugIds()
    {
        super.ensureDebugIds();
        DebugIdBuilder.ensureDebugId(lastExecutionDate, "lastExecutionDate");
        DebugIdBuilder.ensureDebugId(planExecutionDate, "planExecutionDate");
        DebugIdBuilder.ensureDebugId(configuration, "configuration");
    }

    @Override
    protected void setPropertiesValues()
    {
        super.setPropertiesValues();
        lastExecutionDate.setValue(formatters.formatDateTime(task.getLastExecutionDate()));
        planExecutionDate.setValue(formatters.formatDateTime(task.getPlanDate()));

        // Fetches the full configuration list and searches it on the client for the task's code.
        dispatch.execute(new GetConfigurationListAction(), new BasicCallback<GetConfigurationListResponse>()
        {
            @Override
            protected void handleSuccess(GetConfigurationListResponse value)
            {
                for(ImportConfigContainer cfg: value.get())
                {
                    // The task's configuration code must be non-null, since equals is called on
                    // it; the loop stops at the first matching UUID.
                    if(task.getConfigurationCode().equals(cfg.getUUID()))
                    {
                        AdvImportConfigPlace place = new AdvImportConfigPlace(cfg);
                        final String historyToken = historyMapper.getToken(place);
                        // The anchor text is the configuration's localized title and its target is
                        // the history token built just above.
                        SafeHtml htmlValue = htmlTemplates.historyAnchor(i18nUtil.getLocalizedTitle(cfg), historyToken);
                        configuration.setValue(htmlValue.asString());
                        break;
                    }
                }
            }
        });
    }
}
