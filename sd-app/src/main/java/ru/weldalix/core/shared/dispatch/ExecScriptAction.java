/*
 * Request to run a script, answered by ExecScriptResponse. It carries the script text, an optional
 * object UUID, switches for converting the result to JSON and for running as super user, and extra
 * named bindings. Each public constructor starts from the one-argument form and then applies
 * setters. Options that a form does not set keep their defaults: false for both switches and an
 * empty map for bindings.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие выполнения скрипта.
 *
 *
 */
public class ExecScriptAction implements Action<ExecScriptResponse>
{
    private boolean convertToJSON = false;
    private String script;
    @CheckForNull
    private String uuid;
    private boolean runAsSuperUser = false;
    /**
     * The map is created here, so getCustomBindings returns an empty map rather than null when no
     * bindings were supplied.
     */
    private HashMap<String, Object> customBindings = Maps.newHashMap();

    public ExecScriptAction(@Nullable String uuid)
    {
        setUuid(uuid);
    }

    public ExecScriptAction(@Nullable String uuid, String script)
    {
        this(uuid);
        setScript(script);
    }

    public ExecScriptAction(@Nullable String uuid, String script, boolean convertToJSON)
    {
        this(uuid);
        setScript(script);
        setConvertToJSON(convertToJSON);
    }

    public ExecScriptAction(@Nullable String uuid, String script, boolean convertToJSON, boolean runAsSuperUser)
    {
        this(uuid);
        setScript(script);
        setConvertToJSON(convertToJSON);
        setRunAsSuperUser(runAsSuperUser);
    }

    /**
     * This form does not touch runAsSuperUser, so it stays false.
     */
    public ExecScriptAction(@Nullable String uuid, String script, Map<String, Object> bindings, boolean convertToJSON)
    {
        this(uuid);
        setScript(script);
        setConvertToJSON(convertToJSON);
        setCustomBindings(bindings);
    }

    protected ExecScriptAction()
    {
    } // для GWT

    public Map<String, Object> getCustomBindings()
    {
        return customBindings;
    }

    public String getScript()
    {
        return script;
    }

    @CheckForNull
    public String getUuid()
    {
        return uuid;
    }

    public boolean needConvertToJSON()
    {
        return convertToJSON;
    }

    public boolean needToRunAsSuperUser()
    {
        return runAsSuperUser;
    }

    public void setConvertToJSON(boolean convertToJSON)
    {
        this.convertToJSON = convertToJSON;
    }

    public void setRunAsSuperUser(boolean runAsSuperUser)
    {
        this.runAsSuperUser = runAsSuperUser;
    }

    public void setScript(String script)
    {
        this.script = script;
    }

    public void setUuid(@Nullable String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * Null or empty input leaves the current bindings as they are. Otherwise the entries are
     * copied into the existing map, so later changes to the caller's map are not seen. For
     * example, {"x": 1} gives {"x": 1}, while null keeps {}.
     */
    private void setCustomBindings(Map<String, Object> customBindings)
    {
        if (customBindings != null && !customBindings.isEmpty())
        {
            this.customBindings.clear();
            this.customBindings.putAll(customBindings);
        }
    }
}
