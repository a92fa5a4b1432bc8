/*
 * Dispatch command naming by code the script module to delete; the EmptyResult reply carries no
 * data back.
 */
package ru.weldalix.metainfo.shared.dispatch2.script;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

public class DeleteScriptModuleAction implements Action<EmptyResult>
{
    private String code;

    public DeleteScriptModuleAction()
    {}

    public DeleteScriptModuleAction(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}
