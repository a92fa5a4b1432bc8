/*
 * Dispatch command carrying a property set for adding a script module; its reply is an
 * EmptyResult, so nothing comes back but completion.
 */
package ru.weldalix.metainfo.shared.dispatch2.script;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.dispatch.EmptyResult;

public class AddScriptModuleAction implements Action<EmptyResult>
{
    private IProperties properties;

    /**
     * Leaves properties null, so getProperties returns null on an instance built this way.
     */
    public AddScriptModuleAction()
    {}

    public AddScriptModuleAction(IProperties properties)
    {
        this.properties = properties;
    }

    public IProperties getProperties()
    {
        return properties;
    }
}
