/*
 * Describes a scheduler task whose work is a script. JAXB maps it through its properties, carrying
 * the script text and optional script details, and both are exposed through HasScript.
 */
package ru.weldalix.metainfo.shared.scheduler;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.elements.HasScript;

@XmlAccessorType (XmlAccessType.PROPERTY)
@XmlType (name = "ExecuteScriptTask")
public class ExecuteScriptTask extends SchedulerTask implements HasScript
{
    // Task type name; it equals the XmlType name given above.
    public static final String NAME = "ExecuteScriptTask";

    protected String script;
    // May be null, as the nullable setter allows; its getter maps it as an optional element.
    private ScriptInfo scriptInfo;

    @Override
    @XmlElement (required = true)
    public String getScript()
    {
        return this.script;
    }

    @Override
    @XmlElement
    public ScriptInfo getScriptInfo()
    {
        return this.scriptInfo;
    }

    public void setScript(String script)
    {
        this.script = script;
    }

    public void setScriptInfo(@Nullable ScriptInfo scriptInfo)
    {
        this.scriptInfo = scriptInfo;
    }

}
