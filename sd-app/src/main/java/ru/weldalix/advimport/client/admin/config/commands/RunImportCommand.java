/*
 * Starts an import for a configuration. A configuration with no parameters is run after a yes/no
 * confirmation, with an empty property map. Otherwise a run presenter is created for it and bound.
 * Both paths use the caller's event bus, and a failed run hides the confirmation dialog before the
 * usual failure handling.
 */
package ru.weldalix.advimport.client.admin.config.commands;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.client.admin.config.presenters.AdvImportConfigPresenterFactory;
import ru.weldalix.advimport.client.admin.config.presenters.RunConfigurationPresenter;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.dispatch.RunImportAction;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.PresenterCommandCallback;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Команда для запуска импорта.
 * 
 */
public class RunImportCommand extends AdvImportConfigCommand
{

    /**
     * @param presenterEventBus
     *            - шина событий привязанная к команде
     */
    @Inject
    public RunImportCommand(@Assisted EventBus presenterEventBus)
    {
        super(presenterEventBus);
    }

    @Override
    public void execute(ImportConfigContainer conf)
    {
        // The check is on the configuration's parameters, so any parameter at all sends the user
        // to the run presenter instead of the direct run.
        if (conf.getParameters().isEmpty())
        {
            executeWithoutParams(conf);
        }
        else
        {
            // The presenter gets the configuration and the caller's bus.
            presenterFactory.create(conf, presenterEventBus).bind();
        }
    }

    /**
     * The dispatcher used to send the run action.
     */
    public DispatchAsync getService()
    {
        return service;
    }

    /**
     * Выполняет импорт для конфигурации без параметров
     * 
     * @param conf
     *            - конфигурация
     */
    protected void executeWithoutParams(final ImportConfigContainer conf)
    {
        // Confirms the run, naming the configuration by its localized title.
        dialogs.question(messages.importConfirmation(), messages.confirmRun(i18nUtil.getLocalizedTitle(conf)),
            new DialogCallback()
            {
                @Override
                protected void onYes(final Dialog dialog)
                {
                    // An empty MapProperties is sent because this path runs only for
                    // configurations without parameters.
                    RunImportAction action = new RunImportAction(conf.getUUID(), new MapProperties());
                    // The callback gets the dialog as display and as dialog, an empty command code
                    // and the caller's bus.
                    getService().execute(action,
                        new PresenterCommandCallback<EmptyResult>(dialog, "", presenterEventBus, dialog)
                        {
                            @Override
                            public void handleFailure(Throwable t)
                            {
                                // Hides the dialog on failure before the inherited failure
                                // handling runs; the null check covers the case where no dialog is
                                // held.
                                if (dialog != null)
                                {
                                    dialog.hide();
                                }
                                super.handleFailure(t);
                            }
                        });
                }
            });
    }

    @Inject
    AdvImportMessages messages;
    @Inject
    Dialogs dialogs;
    @Inject
    DispatchAsync service;
    @Inject
    AdvImportConfigPresenterFactory<RunConfigurationPresenter> presenterFactory;
    @Inject
    EventBus eventBus;
    @Inject
    I18nUtil i18nUtil;
}
