/*
 * Deletes an import configuration after the user confirms, then passes a command code to the
 * callback on the caller's bus. Subclasses choose that code: "close" from the card and "refresh"
 * from the list. The confirmation text names the configuration by its localized title.
 */
package ru.weldalix.advimport.client.admin.config.commands;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.dispatch.DelConfigurationAction;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.PresenterCommandCallback;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;

/**
 * Команда для удаления конфигурации импорта
 * 
 */
public class DelCommand extends AdvImportConfigCommand
{

    /**
     * Конструктор команды удаления
     * 
     * @param presenterEventBus
     *            - шина событий, к которой привязана команда удаления
     * @param commandCode
     *            - код команды, отправляемой после удаления конфигурации
     */
    protected DelCommand(EventBus presenterEventBus, String commandCode)
    {
        super(presenterEventBus);
        // Sent after deletion so the caller can react; the value comes from the subclass
        // constructor.
        this.commandCode = commandCode;
    }

    @Override
    public void execute(final ImportConfigContainer conf)
    {
        // The question combines the word for configuration with the configuration's localized
        // title, so the user sees which one is being deleted.
        dialogs.question(cmessages.confirmDelete(),
            cmessages.confirmDeleteQuestion(messages.configuration(), i18nUtil.getLocalizedTitle(conf)),
            new DialogCallback()
            {
                @Override
                protected void onYes(final Dialog dialog)
                {
                    // The configuration is identified to the server only by its UUID.
                    DelConfigurationAction action = new DelConfigurationAction(conf.getUUID());
                    // The dialog is passed both as display and as dialog, together with the
                    // subclass's command code and the bus the command was created with.
                    getService().execute(
                        action,
                        new PresenterCommandCallback<>(dialog, commandCode, presenterEventBus, dialog));
                    // Hides the dialog as soon as the request is sent, without waiting for the
                    // server reply.
                    dialog.hide();
                }
            });
    }

    /**
     * The dispatcher used by onYes to send the delete action.
     */
    public DispatchAsync getService()
    {
        return service;
    }

    /**
     * Код команды, отправляемой после удаления конфигурации
     */
    private final String commandCode;
    @Inject
    AdvImportMessages messages;
    @Inject
    CommonMessages cmessages;
    @Inject
    Dialogs dialogs;
    @Inject
    MetainfoServiceAsync metainfoService;
    @Inject
    CoreGinjector injector;
    @Inject
    DispatchAsync service;
    @Inject
    I18nUtil i18nUtil;
}
