/*
 * Wraps script information for scripts, forwarding the description and number to the ScriptInfo.
 * The module list is handed out as a read-only view. WRAPPER converts ScriptInfo objects into
 * wrappers for Guava transforms and keeps null as null.
 */
package ru.weldalix.core.server.script.api.metainfo;

import com.google.common.base.Function;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.shared.ScriptInfo;

/**
 * Обертка над скриптами 
 *
 */
public class ScriptInfoWrapper implements IScriptInfoWrapper
{
    
    /** информации по скрипту */
    private final ScriptInfo scriptInfo;
    
    public static final Function<ScriptInfo, IScriptInfoWrapper> WRAPPER = new Function<ScriptInfo, IScriptInfoWrapper>()
    {
        /** {@inheritDoc} */
        @Override
        public IScriptInfoWrapper apply(ScriptInfo input)
        {
            return null == input? null : new ScriptInfoWrapper(input);
        }
        
    };

    /**
     * Конструктор
     * 
     * @param scriptInfo информация по скриптам
     */
    public ScriptInfoWrapper(final ScriptInfo scriptInfo)
    {
        this.scriptInfo = scriptInfo;
    }
     

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IScriptInfoWrapper#getDescription()
     */
    public String getDescription()
    {
        return scriptInfo.getDescription();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IScriptInfoWrapper#getNumber()
     */
    public Integer getNumber()
    {
        return scriptInfo.getNumber();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IScriptInfoWrapper#getUsedModules()
     */
    public List<String> getUsedModules()
    {
        // The list is not copied: Collections.unmodifiableList gives a read-only view, so later
        // changes to the ScriptInfo's own list show through. Callers who try to modify it get
        // UnsupportedOperationException, and a null list stays null.
        List<String> usedModules = scriptInfo.getUsedModules();

        return usedModules == null ? null : Collections.unmodifiableList(usedModules);
    }
    
}
