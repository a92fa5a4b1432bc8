/*
 * Wraps a DtObject for scripts and adds a parent link and per-name overrides of hasProperty. The
 * parent is read from the property named by parentCode, and overrides stored through
 * setHasProperty take precedence over the inherited check.
 */
package ru.weldalix.core.server.script.spi;

import com.google.common.collect.Maps;

import java.util.Map;

import ru.weldalix.core.shared.HasParent;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Обертка DtObject для скрипта с поддержкой иерархии
 */
public class LazyScriptTreeDtObject extends AbstractLazyScriptDtObject implements HasParent<IUUIDIdentifiable>
{
    private String parentCode;
    private Map<String, Boolean> hasProperies;

    public LazyScriptTreeDtObject(DtObject delegate, ScriptDtOHelper helper, ScriptUtils scriptUtils, String parentCode)
    {
        super(delegate, helper, scriptUtils);
        this.parentCode = parentCode;
    }

    @Override
    public IUUIDIdentifiable getParent()
    {
        // With no parentCode the object counts as a root; otherwise the property value must be an
        // IUUIDIdentifiable or null, or the cast throws ClassCastException.
        return parentCode != null ? (IUUIDIdentifiable)get(parentCode) : null;
    }

    @Override
    public boolean hasProperty(String name)
    {
        Boolean result = hasProperies != null ? hasProperies.get(name) : null;
        // A name with no override, or one overridden with null, falls back to the inherited check.
        return result != null ? result.booleanValue() : super.hasProperty(name);
    }

    public void setHasProperty(String name, Boolean value)
    {
        // The map is created only on the first override, so objects without overrides carry none.
        if (hasProperies == null)
        {
            hasProperies = Maps.newHashMap();
        }
        hasProperies.put(name, value);
    }
}
