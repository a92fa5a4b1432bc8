/*
 * Asks for confirmation and then deletes a script module. The base command shows a dialog built
 * from the title and message supplied here. Once the user confirms, onDialogSuccess sends the
 * module to the admin metainfo service, and the service's empty result or failure goes to the
 * callback carried in the command parameter.
 */
package ru.weldalix.metainfoadmin.client.script.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.script.ScriptModuleMessages;
import ru.weldalix.metainfo.shared.script.ScriptModuleDto;

/**
 * Команда удаления скрипт-модуля.
 *
 */
public class DeleteScriptModuleCommand extends ObjectCommandImpl<ScriptModuleDto, EmptyResult>
{
    @Inject
    CommonMessages cmess;

    @Inject
    ScriptModuleMessages smess;

    @Inject
    AdminMetainfoServiceAsync metainfoService;

    /**
     * Конструктор
     *
     * @param param параметры команды
     * @param dialogs диалоги
     */
    @Inject
    public DeleteScriptModuleCommand(@Assisted CommandParam<ScriptModuleDto, EmptyResult> param, Dialogs dialogs)
    {
        super(param, dialogs);
    }

    @Override
    public ImageResource getIcon()
    {
        // No icon image is supplied here; getMultiImageCode below gives the base class the code
        // "delete" instead.
        return null;
    }

    @Override
    protected String getDialogMessage(ScriptModuleDto value)
    {
        // The module passed in is not used, so every deletion asks the same question.
        return smess.deletionQuestion();
    }

    @Override
    protected String getDialogTitle()
    {
        return cmess.confirmDelete();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }

    @Override
    protected void onDialogSuccess(CommandParam<ScriptModuleDto, EmptyResult> param)
    {
        // This runs only after the user confirms. The value and the callback both come from the
        // CommandParam the command was built with, so the caller's own callback sees the server's
        // answer.
        metainfoService.deleteScriptModule(param.getValue(), param.getCallback());
    }
}
