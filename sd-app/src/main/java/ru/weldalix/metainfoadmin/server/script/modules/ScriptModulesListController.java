/*
 * Supplies the rows and column setup for the admin table of Groovy script modules. init hides the
 * administrator-flag columns outside a Weldalix context. getData builds one row object per module
 * returned by getModules. Outside that context, getModules drops modules the administrator cannot
 * read. Both checks read the same SpringContext flag, so hidden columns and filtered rows follow
 * the same rule.
 */
package ru.weldalix.metainfoadmin.server.script.modules;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.script.ScriptStorageService;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.guic.server.controller.InitController;
import ru.weldalix.guic.server.controller.TableListSimpleDataSource;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.metainfoadmin.shared.Constants;

/**
 * Контроллер таблицы модулей Groovy-скриптов.
 */
@Component("ru.weldalix.metainfoadmin.server.script.modules.ScriptModulesListController")
public class ScriptModulesListController implements InitController, TableListSimpleDataSource
{
    /**
     * Префикс ссылки перехода на страницу модуля.
     */
    private static final String PLACE_PREFIX = "#scriptModule:";

    @Inject
    private ScriptStorageService service;
    @Inject
    private Formatters formatters;
    @Inject
    private SpringContext context;

    @Override
    public ArrayList<DtObject> getData(TableList tableList, IUIEnvironment env)
    {
        ArrayList<DtObject> data = new ArrayList<DtObject>();

        for (ModuleConf module : getModules())
        {
            // The module code is both the UUID and the title of the row. The delete operation
            // reads it back through getUUID to find the module.
            SimpleDtObject dto = new SimpleDtObject(module.getCode(), module.getCode());
            dto.setProperty(Constants.ScriptModule.CODE, module.getCode());
            dto.setProperty(Constants.ScriptModule.DESCRIPTION, module.getDescription());
            dto.setProperty(Constants.ScriptModule.SCRIPT, module.getScript());
            // Both flags are stored as formatted yes/no text for display, not as booleans.
            dto.setProperty(Constants.ScriptModule.SUPER_USER_READABLE, formatters.yesNoFormatter(module.isSuperUserReadable()));
            dto.setProperty(Constants.ScriptModule.SUPER_USER_WRITABLE, formatters.yesNoFormatter(module.isSuperUserWritable()));
            // Link target for the row: for example, code mail gives #scriptModule:mail.
            dto.setProperty("column#targetUrl", PLACE_PREFIX + module.getCode());
            // This literal key matches Constants.ScriptModule.AUTHOR, the same author value the
            // delete operation checks.
            dto.setProperty("author", module.getAuthor());
            data.add(dto);
        }

        return data;
    }

    /**
     * Column hiding mirrors getModules: outside a Weldalix context the flag columns are hidden and
     * modules not readable by the administrator are filtered out.
     */
    @Override
    public void init(ComponentBase component, IUIEnvironment env)
    {
        TableList tableList = (TableList)component;
        if (!context.isWeldalix()){
            tableList.getChild(Constants.ScriptModule.SUPER_USER_READABLE).setVisible(false);
            tableList.getChild(Constants.ScriptModule.SUPER_USER_WRITABLE).setVisible(false);
        }
    }

    /**
     * Returns the service collection itself in a Weldalix context, and a new filtered list
     * otherwise.
     */
    private Collection<ModuleConf> getModules(){
        Collection<ModuleConf> modules = service.getModules();
        if(context.isWeldalix()){
            return modules;
        }
        ArrayList<ModuleConf> filtered = new ArrayList<>();
        for(ModuleConf module: modules){
            // Outside a Weldalix context, a module whose readable flag is false is never listed,
            // whoever its author is.
            if(module.isSuperUserReadable()){
                filtered.add(module);
            }
        }
        return filtered;
    }
}
