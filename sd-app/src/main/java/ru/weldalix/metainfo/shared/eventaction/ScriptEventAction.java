/*
 * Describes an action that runs a script, bound to XML through its getter/setter pairs. The
 * propOrder setting makes the script element always come before scriptInfo. The script element is
 * declared required.
 */
package ru.weldalix.metainfo.shared.eventaction;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.elements.HasScript;

/**
 * Действие: выполнение скрипта.
 *
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ScriptEventAction", propOrder = { "script", "scriptInfo" })
public class ScriptEventAction extends Action implements HasScript
{
    // Script text, exposed as a required XML element by its getter.
    private String script;
    private ScriptInfo scriptInfo;

    @Override
    @XmlElement(required = true)
    public String getScript()
    {
        return script;
    }

    @Override
    @XmlElement
    public ScriptInfo getScriptInfo()
    {
        return scriptInfo;
    }

    public void setScript(String script)
    {
        this.script = script;
    }

    // Accepts null; JAXB then leaves the scriptInfo element out of the output.
    public void setScriptInfo(@Nullable ScriptInfo scriptInfo)
    {
        this.scriptInfo = scriptInfo;
    }

}
