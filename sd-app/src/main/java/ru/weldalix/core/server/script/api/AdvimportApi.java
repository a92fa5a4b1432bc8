/*
 * Starts and stops advanced imports from scripts. `start` normalizes the config code and checks
 * that every GUI parameter declared in the stored import config has a key in the supplied map. It
 * then converts the map with `AdvImportApiUtils` and hands a `RunImportMessage` to the queue
 * sender. `stop` passes the code straight to the task state and returns its answer.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.AdvImportApiUtils;
import ru.weldalix.advimport.server.AdvImportQueueSender;
import ru.weldalix.advimport.server.AdvImportUtils;
import ru.weldalix.advimport.server.AdvimportTasksState;
import ru.weldalix.advimport.server.RunImportMessage;
import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.config.GuiParameter;
import ru.weldalix.advimport.shared.config.Parameter;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Класс для АПИ работы с модулем расширенного импорта из скрипта
 */
@Component
public class AdvimportApi implements IAdvimportApi
{
    @Inject
    private AdvimportTasksState tasksState;
    @Inject
    private AdvImportApiUtils advImportApiUtils;
    @Inject
    private AdvImportQueueSender sender;
    @Inject
    private MessageFacade messages;
    @Inject
    private MetaStorageService metaStorageService;
    @Inject
    private AdvImportUtils advImportHelper;
    
    @Override
    public String code()
    {
        return "advimport";    
    }

    @Override
    public void showStatusBar(boolean statusbar)
    {
        advImportApiUtils.showStatusBar(statusbar);        
    }

    @Override
    public void start(String advimportConfigCode, Map<String, Object> parameters)
    {
        // Removes every occurrence of the "advImportConfig:" prefix, so a prefixed or a bare code
        // reaches the same metastorage key; for example, "advImportConfig:users" becomes "users".
        advimportConfigCode = advimportConfigCode.replaceAll("advImportConfig:", "");
        // Validation runs before the message is built, so a missing parameter throws and nothing
        // reaches the sender.
        checkAllGuiParameters(advimportConfigCode, parameters);
        ArrayList<Parameter> params = advImportApiUtils.prepareParameters(parameters);
        RunImportMessage msg = new RunImportMessage(advimportConfigCode, params);
        sender.send(msg);        
    }

    @Override
    public String stop(String code)
    {
       return tasksState.stopAdvimport(code);       
    }    
    
    /**
     * Loads the config container stored under type "advimport" and parses its config to get the
     * declared GUI parameters. Only the presence of each name as a key is checked: a key mapped to
     * null counts as supplied, and extra keys are not rejected.
     */
    private void checkAllGuiParameters(String advimportConfigCode, Map<String, Object> parameters)
    {
        ImportConfigContainer cnt = (ImportConfigContainer)metaStorageService.get("advimport", 
                advimportConfigCode);
        List<GuiParameter> guiParams = advImportHelper.parseConfig(
                cnt.getConfigContainer().getConfig()).getGuiParameters();
        ArrayList<String> errorMsgs = new ArrayList<String>();
        for(GuiParameter guiParam : guiParams)
        {            
            if(!parameters.containsKey(guiParam.getName()))
            {
                errorMsgs.add(guiParam.getName());
            }
        }
        // Every missing name is reported in a single exception, joined with ", "; for example,
        // missing "from" and "to" gives "from, to".
        if(!errorMsgs.isEmpty()){
            throw new AdvImportException(messages.getMessage("advimport.AdvimportApi.noParameter",
                Joiner.on(", ").join(errorMsgs)));
        }
    }
}
