/*
 * Holds what was collected from one script: calls grouped by call kind and then by receiver key,
 * and import names grouped by import kind. NSDGroovyValidator reads both maps.
 */
package ru.weldalix.core.server.script.spi.limits;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ScriptInfo
{
    /**
     * NSDGroovyValidator loops over every value here, so a new constant needs an entry in each
     * calls map it validates.
     */
    public enum CallTypes
    {
        DYNAMIC,
        OTHER,
        STATIC,
        CONSTRUCTOR,
        ATTRIBUTE,
        PROPERTY,
        METHOD_POINTER;
    }

    /**
     * Each value must likewise map to a list, possibly empty, in the imports map.
     */
    public enum ImportTypes
    {
        USUAL,
        STAR,
        STATIC,
        STATIC_STAR;
    }

    private Map<CallTypes, Map<String, Collection<CallInfo>>> calls;
    private Map<ImportTypes, List<String>> imports;

    public ScriptInfo()
    {
        // NOP
    }

    public ScriptInfo(Map<CallTypes, Map<String, Collection<CallInfo>>> calls, Map<ImportTypes, List<String>> imports)
    {
        // Both maps are stored as given, not copied.
        this.calls = calls;
        setImports(imports);
    }

    public Map<CallTypes, Map<String, Collection<CallInfo>>> getCalls()
    {
        return calls;
    }

    public Map<ImportTypes, List<String>> getImports()
    {
        return imports;
    }

    public void setCalls(Map<CallTypes, Map<String, Collection<CallInfo>>> calls)
    {
        this.calls = calls;
    }

    public void setImports(Map<ImportTypes, List<String>> imports)
    {
        this.imports = imports;
    }

    @Override
    public String toString()
    {
        return "ScriptInfo [calls=" + calls + ", imports=" + imports + "]";
    }
}
