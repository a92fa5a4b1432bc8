/*
 * Describes one script entry of the scriptStorage XML, bound through its getters: code is a
 * required attribute, type and script are required elements, and metaClass is an optional element.
 * Each annotated getter needs the matching setter below, which JAXB calls when reading. Equality
 * is not overridden, so instances compare by identity.
 */
package ru.weldalix.core.server.script.conf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ClassFqn;

@XmlType(name = "scriptConf")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ScriptConf implements HasCode
{
    private String code;
    private ScriptType type;
    private ClassFqn metaClass;
    private String script;

    @Override
    @XmlAttribute(name = "code", required = true)
    public String getCode()
    {
        return code;
    }

    @XmlElement(name = "metaClass")
    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    @XmlElement(name = "script", required = true)
    public String getScript()
    {
        return script;
    }

    /**
     * Written and read as the ScriptType constant name.
     */
    @XmlElement(name = "type", required = true)
    public ScriptType getType()
    {
        return type;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setMetaClass(ClassFqn metaClass)
    {
        this.metaClass = metaClass;
    }

    public void setScript(String script)
    {
        this.script = script;
    }

    public void setType(ScriptType type)
    {
        this.type = type;
    }

}
