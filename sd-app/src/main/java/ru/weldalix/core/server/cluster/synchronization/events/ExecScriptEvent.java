/*
 * Cluster event that carries a Script to run on the receiving nodes. It uses the base class's
 * asynchronous default.
 */
package ru.weldalix.core.server.cluster.synchronization.events;

import ru.weldalix.core.shared.Script;

/**
 * Событие выполнения скрипта
 *
 *
 */
public class ExecScriptEvent extends AbstractClusterEvent
{
    private static final long serialVersionUID = 57465314854010422L;
    private Script script;

    public ExecScriptEvent(Script script)
    {
        // The script is stored by reference and goes out with the serialized event.
        this.script = script;
    }

    public Script getScript()
    {
        return script;
    }
}
