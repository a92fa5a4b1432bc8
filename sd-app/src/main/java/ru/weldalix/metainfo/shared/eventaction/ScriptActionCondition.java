/*
 * Holds a condition defined by a script, bound to XML through its getter/setter pairs because of
 * property access. The script text is a required element. The optional script info is serialized
 * next to it. Both values are taken as given, with no checks.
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
 * Условие на основании скрипта.
 *
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ScriptActionCondition")
public class ScriptActionCondition extends ActionCondition implements HasScript
{
    private String script;
    /**
     * Optional: both the getter and the setter are marked Nullable, so it stays null until it is
     * set.
     */
    private ScriptInfo scriptInfo;

    @Override
    @XmlElement(required = true)
    public String getScript()
    {
        return script;
    }

    @Override
    @XmlElement
    @Nullable
    public ScriptInfo getScriptInfo()
    {
        return scriptInfo;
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
