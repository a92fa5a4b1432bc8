/*
 * Deletes a batch of script modules chosen in the admin table, leaving out those the current
 * context may not remove. onExecute checks each object with isPermitted, which matches the
 * object's UUID against module codes from the storage service. Permitted modules are deleted
 * through the dispatcher one at a time and returned as successes. Refused codes are gathered into
 * one localized error message.
 */
package ru.weldalix.metainfoadmin.server.script.modules;

import java.util.ArrayList;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.script.ScriptStorageService;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.server.controller.MassOperationController;
import ru.weldalix.guic.shared.dispatch.ExecuteMassOperationResponse;
import ru.weldalix.metainfo.shared.dispatch2.script.DeleteScriptModuleAction;
import ru.weldalix.metainfoadmin.shared.Constants;

/**
 * Контроллер групповой операции удаления модулей скриптов.
 */
@Component("ru.weldalix.metainfoadmin.server.script.modules.DeleteScriptModulesOperationController")
public class DeleteScriptModulesOperationController implements MassOperationController
{
    @Inject
    private Dispatch dispatch;

    @Inject
    private SpringContext context;

    @Inject
    private MessageFacade messages;

    @Inject
    private ScriptStorageService service;

    @Override
    public ExecuteMassOperationResponse onExecute(ArrayList<DtObject> objects)
    {
        ExecuteMassOperationResponse response = new ExecuteMassOperationResponse();

        ArrayList<String> notPermitted = new ArrayList<>();
        for (DtObject dto : objects)
        {
            if (isPermitted(dto))
            {
                // The DTO UUID is used as the module code. The object counts as a success right
                // after the call, and no result is inspected.
                dispatch.executeExceptionSafe(new DeleteScriptModuleAction(dto.getUUID()));
                response.getSuccessObjects().add(dto);
            }
            else
            {
                // Refused objects are collected by UUID so that one message can list them all. For
                // example, refused modules a and b give a single message naming both.
                notPermitted.add(dto.getUUID());
            }
        }

        if (!notPermitted.isEmpty())
        {
            // The message is set only when something was refused. Permitted deletions in the same
            // batch still go ahead.
            response.setErrorMessage(getNotPermittedErrorMessage(notPermitted));
        }

        return response;
    }

    private String getNotPermittedErrorMessage(ArrayList<String> codes){
        String titles = StringUtilities.joinQuoted(codes);
        return messages.getMessage("ScriptModulesMessages.deleteNotPermittedError", titles);
    }

    /**
     * In a Weldalix context every module may be deleted. Otherwise only a module whose author is
     * "weldalix" is refused; unknown codes and null codes are permitted.
     */
    private boolean isPermitted(DtObject dto){
        if (context.isWeldalix())
        {
            return true;
        }
        String code = dto.getUUID();
        // Each object scans the whole module collection, so n objects against m modules take up to
        // n*m comparisons. The first module with a matching code decides.
        for (ModuleConf module : service.getModules())
        {
            if (code != null && code.equals(module.getCode()))
            {
                return !"weldalix".equals(module.getAuthor());
            }
        }
        return true;
    }
}
