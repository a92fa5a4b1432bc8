/*
 * Dispatch command carrying an updated ScriptModuleDto for an edit; the reply is an EmptyResult
 * with no data.
 */
package ru.weldalix.metainfo.shared.dispatch2.script;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.script.ScriptModuleDto;

public class EditScriptModuleAction implements Action<EmptyResult>
{
    /**
     * Holds the very reference given to the constructor, not a copy, so later changes to that DTO
     * show through the getter.
     */
    private ScriptModuleDto updatedScriptModule;

    public EditScriptModuleAction()
    {}

    public EditScriptModuleAction(ScriptModuleDto updatedScriptModule)
    {
        this.updatedScriptModule = updatedScriptModule;
    }

    public ScriptModuleDto getUpdatedScriptModule()
    {
        return updatedScriptModule;
    }
}
