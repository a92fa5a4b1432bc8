/*
 * Dispatch command asking for a script module by code; unlike the edit and delete commands, its
 * reply is the ScriptModuleDto itself.
 */
package ru.weldalix.metainfo.shared.dispatch2.script;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.script.ScriptModuleDto;

public class GetScriptModuleAction implements Action<ScriptModuleDto>
{
    private String code;

    public GetScriptModuleAction()
    {}

    public GetScriptModuleAction(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}
