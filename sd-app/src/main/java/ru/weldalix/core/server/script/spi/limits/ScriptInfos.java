/*
 * Gathers ScriptInfo objects into separate fields, one per group of scripts. Most fields map a
 * string key to a per-category map, with the category enum depending on the group. The advanced
 * import and workflow maps hold a collection of ScriptInfo per category, while the others hold a
 * single one. The final maps exist from construction and callers fill them through the getters,
 * which return them live. The CTI and monitoring entries are single values set through setters and
 * stay null until set. toString renders the whole structure as JSON.
 */
package ru.weldalix.core.server.script.spi.limits;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import ru.weldalix.core.shared.script.places.AdvImportCategories;
import ru.weldalix.core.shared.script.places.AttributeCategories;
import ru.weldalix.core.shared.script.places.EscalationCategories;
import ru.weldalix.core.shared.script.places.EventActionCategories;
import ru.weldalix.core.shared.script.places.RoleCategories;
import ru.weldalix.core.shared.script.places.SCParametersCategories;
import ru.weldalix.core.shared.script.places.TimerCategory;
import ru.weldalix.core.shared.script.places.WorkflowCategory;

public class ScriptInfos
{
    /**
     * As a static field this shared instance is skipped by Gson's serialization, so it never shows
     * up in the toString output.
     */
    private static final Gson GSON = new Gson();

    /**
     * Keeps several ScriptInfo objects per category, unlike the single-value maps below.
     */
    private final Map<String, Map<AdvImportCategories, Collection<ScriptInfo>>> advImportScriptInfo = new HashMap<String, Map<AdvImportCategories, Collection<ScriptInfo>>>();
    private final Map<String, Map<WorkflowCategory, Collection<ScriptInfo>>> workflowScriptInfo = new HashMap<String, Map<WorkflowCategory, Collection<ScriptInfo>>>();
    private final Map<String, Map<AttributeCategories, ScriptInfo>> attributeScriptInfo = new HashMap<String, Map<AttributeCategories, ScriptInfo>>();
    /**
     * An EnumMap keyed only by category, with no string level; it iterates in the enum's
     * declaration order and rejects null keys.
     */
    private final Map<SCParametersCategories, ScriptInfo> scParametersScriptInfo = new EnumMap<SCParametersCategories, ScriptInfo>(SCParametersCategories.class);
    /**
     * Stays null until setCtiScriptInfo is called. While null, this field and monitoringScriptInfo
     * are left out of the JSON, since Gson skips null fields by default.
     */
    private ScriptInfo ctiScriptInfo;
    private ScriptInfo monitoringScriptInfo;
    private final Map<String, Map<EventActionCategories, ScriptInfo>> eventActionScriptInfo = new HashMap<String, Map<EventActionCategories, ScriptInfo>>();
    private final Map<String, Map<EscalationCategories, ScriptInfo>> escalationScriptInfo = new HashMap<String, Map<EscalationCategories, ScriptInfo>>();
    private final Map<String, ScriptInfo> mailProcessingRuleScriptInfo = new HashMap<String, ScriptInfo>();
    private final Map<String, ScriptInfo> permissionScriptInfo = new HashMap<String, ScriptInfo>();
    private final Map<String, ScriptInfo> reportTemplateScriptInfo = new HashMap<String, ScriptInfo>();
    private final Map<String, Map<RoleCategories, ScriptInfo>> roleScriptInfo = new HashMap<String, Map<RoleCategories, ScriptInfo>>();
    private final Map<String, ScriptInfo> schedulerTaskTemplateScriptInfo = new HashMap<String, ScriptInfo>();
    private final Map<String, Map<TimerCategory, ScriptInfo>> timerScriptInfo = new HashMap<String, Map<TimerCategory, ScriptInfo>>();

    /**
     * Returns the live map, so whatever the caller puts in is what toString and later readers see.
     */
    public Map<String, Map<AdvImportCategories, Collection<ScriptInfo>>> getAdvImportScriptInfo()
    {
        return advImportScriptInfo;
    }

    public Map<String, Map<AttributeCategories, ScriptInfo>> getAttributeScriptInfo()
    {
        return attributeScriptInfo;
    }

    public ScriptInfo getCtiScriptInfo()
    {
        return ctiScriptInfo;
    }

    public Map<String, Map<EscalationCategories, ScriptInfo>> getEscalationScriptInfo()
    {
        return escalationScriptInfo;
    }

    public Map<String, Map<EventActionCategories, ScriptInfo>> getEventActionScriptInfo()
    {
        return eventActionScriptInfo;
    }

    public Map<String, ScriptInfo> getMailProcessingRuleScriptInfo()
    {
        return mailProcessingRuleScriptInfo;
    }

    public ScriptInfo getMonitoringScriptInfo()
    {
        return monitoringScriptInfo;
    }

    public Map<String, ScriptInfo> getPermissionScriptInfo()
    {
        return permissionScriptInfo;
    }

    public Map<String, ScriptInfo> getReportTemplateScriptInfo()
    {
        return reportTemplateScriptInfo;
    }

    public Map<String, Map<RoleCategories, ScriptInfo>> getRoleScriptInfo()
    {
        return roleScriptInfo;
    }

    public Map<String, ScriptInfo> getSchedulerTaskTemplateScriptInfo()
    {
        return schedulerTaskTemplateScriptInfo;
    }

    public Map<SCParametersCategories, ScriptInfo> getScParametersScriptInfo()
    {
        return scParametersScriptInfo;
    }

    public Map<String, Map<TimerCategory, ScriptInfo>> getTimerScriptInfo()
    {
        return timerScriptInfo;
    }

    public Map<String, Map<WorkflowCategory, Collection<ScriptInfo>>> getWorkflowScriptInfo()
    {
        return workflowScriptInfo;
    }

    /**
     * Replaces the value; there is no map here, so this group keeps only one ScriptInfo.
     */
    public void setCtiScriptInfo(ScriptInfo ctiScriptInfo)
    {
        this.ctiScriptInfo = ctiScriptInfo;
    }

    public void setMonitoringScriptInfo(ScriptInfo monitoringScriptInfo)
    {
        this.monitoringScriptInfo = monitoringScriptInfo;
    }

    @Override
    public String toString()
    {
        // Gson walks the fields by reflection, including the nested maps and each ScriptInfo with
        // its calls and imports.
        return GSON.toJson(this);
    }
}
