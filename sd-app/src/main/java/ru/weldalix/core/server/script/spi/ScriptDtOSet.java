package ru.weldalix.core.server.script.spi;

import java.util.Set;

/**
 * Обертка над {@link Set} для скрипта: изменение коллекции запрещено.
 *
 */
public class ScriptDtOSet<T> extends ScriptDtOCollection<T, Set<Object>> implements Set<T>
{
    /**
     * Adds nothing beyond the Set type; all reads and refusals come from ScriptDtOCollection.
     */
    public ScriptDtOSet(Set<Object> delegate, ScriptDtOHelper helper)
    {
        super(delegate, helper);
    }
}
