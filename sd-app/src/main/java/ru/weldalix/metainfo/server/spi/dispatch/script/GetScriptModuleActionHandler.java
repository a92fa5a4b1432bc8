/*
 * Returns a stored script module as a ScriptModuleDto, found by code. A missing module raises
 * ScriptModuleServiceException. If the ctx check fails and the module is not super-user readable,
 * it raises ScriptModuleServiceAuthException. Otherwise the matching bean properties are copied
 * onto a new DTO.
 */
package ru.weldalix.metainfo.server.spi.dispatch.script;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.script.ScriptStorageService;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.metainfo.shared.dispatch2.script.GetScriptModuleAction;
import ru.weldalix.metainfo.shared.script.ScriptModuleDto;

/**
 * Обработчик для команды GetScriptModuleAction
 * 
 */
@Component
public class GetScriptModuleActionHandler extends AbstractActionHandler<GetScriptModuleAction, ScriptModuleDto>
{
    @Inject
    private ScriptStorageService scriptStorageService;
    @Inject
    private SpringContext ctx;
    
    @Override
    public ScriptModuleDto execute(GetScriptModuleAction action, ExecutionContext context) throws DispatchException
    {
        ModuleConf module = scriptStorageService.getModule(action.getCode());
        if(module == null)
            throw new ScriptModuleServiceException("Script module hasn't been found: " + action.getCode());
        // Outside the ctx check, reading is allowed only when the module is marked super-user
        // readable.
        if(!ctx.isWeldalix() && !module.isSuperUserReadable())
        {
            throw new ScriptModuleServiceAuthException(
                "Not enough permission to view module content: " + action.getCode() + ".");
        }
        ScriptModuleDto moduleDto = new ScriptModuleDto();
        // Spring BeanUtils copies readable source properties onto writable target properties with
        // the same name and a compatible type. Properties found on only one side are left
        // untouched.
        BeanUtils.copyProperties(module, moduleDto);
        return moduleDto;
    }

}
