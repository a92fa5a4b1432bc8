/*
 * Holds the alert processing rule: an enabled flag, the script text and its script info. JAXB
 * binds it to XML by field, and it can go through both Java and GWT RPC serialization. A new rule
 * is disabled, has an empty script and has no script info.
 */
package ru.weldalix.monitoring.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.HasScript;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlertProcessorRule")
@XmlRootElement
public class AlertProcessorRule implements HasEnabled, Serializable, IsSerializable, HasScript
{
    /**
     * This is a Boolean, but isEnabled unboxes it, so after setEnabled(null) a call to isEnabled
     * throws NullPointerException.
     */
    @XmlElement
    private Boolean enabled = false;
    @XmlElement
    private String script = "";
    @XmlElement
    private ScriptInfo scriptInfo;

    /** Стандартный конструктор */
    public AlertProcessorRule()
    {
    }

    public AlertProcessorRule(Boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public String getScript()
    {
        return script;
    }

    @Override
    public ScriptInfo getScriptInfo()
    {
        return scriptInfo;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Returns this so that setters can be chained, e.g. new
     * AlertProcessorRule().setEnabled(true).setScript(s).
     */
    public AlertProcessorRule setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
        return this;
    }

    public AlertProcessorRule setScript(String script)
    {
        this.script = script;
        return this;
    }

    /**
     * Null is accepted and clears the script info.
     */
    public void setScriptInfo(@Nullable ScriptInfo scriptInfo)
    {
        this.scriptInfo = scriptInfo;
    }
}
