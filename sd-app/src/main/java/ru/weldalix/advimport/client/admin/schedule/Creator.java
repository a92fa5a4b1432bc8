/*
 * Builds the scheduler-task form for an import, filling a required configuration list box
 * asynchronously from the server's configuration list and turning the chosen value into an
 * AdvImportSchedulerTask. When init has stored an existing task, the response handler preselects
 * that task's configuration code once the items are in the list. getSchedulerTask validates the
 * form and writes the selection back into that same task, or into a new task when there is none.
 */
package ru.weldalix.advimport.client.admin.schedule;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.shared.AdvImportSchedulerTask;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationListAction;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationListResponse;
import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.SchedulerTaskCreator;

public class Creator extends FormPropertiesCreator implements SchedulerTaskCreator
{
    @Inject
    AdvImportMessages messages;
    @Inject
    DispatchAsync service;
    @Inject
    I18nUtil i18nUtil;

    @Inject
    ListBoxProperty serverConfig;

    @Inject
    Processor validation;

    @Inject
    private NotNullValidator<String> notNullValidator;

    /**
     * Task being edited: null until init supplies one or getSchedulerTask creates one.
     */
    private AdvImportSchedulerTask task;

    @Override
    public void afterAddProperties(PropertyDialogDisplay display)
    {
        // Registers the not-null check, so getSchedulerTask's validation fails while no
        // configuration is chosen.
        add(validation.validate(serverConfig, notNullValidator));
    }

    @Override
    public void bindProperties()
    {
        DebugIdBuilder.ensureDebugId(serverConfig, "serverConfig");
        addWithMarker(messages.configurationIp(), serverConfig);

        // The list is loaded asynchronously, so it may still be empty right after bindProperties
        // returns.
        service.execute(new GetConfigurationListAction(),
            new BasicCallback<GetConfigurationListResponse>()
            {
                @Override
                protected void handleSuccess(GetConfigurationListResponse value)
                {
                    StringSingleSelectList<HasSearch> list = serverConfig.getValueWidget();

                    // Each item shows the localized title but stores the configuration UUID as its
                    // value, and that UUID is what the task keeps as its configuration code.
                    for(ImportConfigContainer cfg: value.get())
                    {
                        list.addItem(i18nUtil.getLocalizedTitle(cfg), cfg.getUUID());
                    }

                    // Preselection waits until the items have been added, so the stored code
                    // refers to an entry already in the list.
                    if(null != task)
                    {
                        serverConfig.setValue(task.getConfigurationCode());
                    }
                }
            });
    }

    @Override
    public SchedulerTask getSchedulerTask()
    {
        // Returns null instead of a task when validation fails, so callers must treat null as an
        // invalid form.
        if(!validation.validate())
        {
            return null;
        }

        // Reuses the task passed to init so that its other settings are kept; a task is created
        // here only when none exists.
        if(null == task)
        {
            task = new AdvImportSchedulerTask();
        }

        task.setConfigurationCode(serverConfig.getValue());
        return task;
    }

    @Override
    public void init(SchedulerTask task)
    {
        this.task = (AdvImportSchedulerTask)task;
    }
}
