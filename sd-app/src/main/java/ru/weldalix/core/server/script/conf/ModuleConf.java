/*
 * Holds one script module as it is read from or written to XML through JAXB: its code,
 * description, version, activity flag, superuser view and edit flags, author, script body with
 * checksum, and script info. Only annotated members are mapped, so the XML names come from the
 * field annotations, and productVersion is carried as an attribute rather than an element. Two
 * instances are equal when their codes are equal, and hashCode uses the code alone. That lets
 * modules sit in sets and serve as map keys by code, but the code must not change while a module
 * is stored there.
 */
package ru.weldalix.core.server.script.conf;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.HasScript;

/**
 * Скрипт из XML
 */
@XmlType(name = "scriptModule", propOrder = { "code", "moduleVersion", "description", "active", "script", "scriptInfo",
        "superUserReadable", "superUserWritable", "author" })
@XmlAccessorType(XmlAccessType.NONE)
public class ModuleConf implements HasCode, HasScript
{
    // Required element and the sole identity of the module for equals and hashCode.
    @XmlElement(name = "code", required = true)
    private String code;
    @XmlElement(name = "description")
    private String description;
    @XmlElement
    private String moduleVersion;
    @XmlAttribute
    private String productVersion;
    // The XML names view_by_superusers and edit_by_superusers map onto these two flags; when an
    // element is absent its flag stays false.
    @XmlElement(name = "view_by_superusers")
    private boolean superUserReadable;
    @XmlElement(name = "edit_by_superusers")
    private boolean superUserWritable;
    // The body and checksum travel together: the body is the element text and the checksum is its
    // attribute.
    @XmlElement(name = "script", required = true)
    private ScriptContainer script;
    @XmlElement(name = "script_info")
    private ScriptInfo scriptInfo;
    @XmlElement
    private boolean active;

    /** Автор модуля */
    @XmlElement
    private String author;

    public ModuleConf()
    {

    }

    // Copies field by field. module.script must be non-null because its body and checksum are read
    // directly, and a new ScriptContainer is built so the copy and the source do not share one
    // container.
    public ModuleConf(ModuleConf module)
    {
        this.code = module.code;
        this.description = module.description;
        this.moduleVersion = module.moduleVersion;
        this.active = module.active;
        this.author = module.author;
        this.productVersion = module.productVersion;
        this.script = ScriptContainer.create(module.script.getBody(), module.script.getChecksum());
        this.superUserReadable = module.superUserReadable;
        this.superUserWritable = module.superUserWritable;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof ModuleConf))
        {
            return false;
        }
        ModuleConf other = (ModuleConf)obj;
        // Only the code decides equality, so two modules with different scripts but the same code
        // are equal, and two modules with null codes are equal too.
        return Objects.equals(this.getCode(), other.getCode());
    }

    public String getAuthor()
    {
        return author;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    // When reading, JAXB pairs this getter with setCodeOld, so a document that gives the code as
    // an attribute still fills the code field. When writing, the getter returns null, so no code
    // attribute is emitted and only the code element appears.
    @Deprecated
    @XmlAttribute(name = "code")
    public String getCodeOld()
    {
        return null;
    }

    public String getDescription()
    {
        return description;
    }

    public String getModuleVersion()
    {
        return moduleVersion;
    }

    public String getProductVersion()
    {
        return productVersion;
    }

    // Excluded from XML because the body is already written through the script element; returns
    // null when no container is set.
    @Override
    @XmlTransient
    public String getScript()
    {
        return null == script ? null : script.getBody();
    }

    public ScriptContainer getScriptElement()
    {
        return script;
    }

    @Override
    public ScriptInfo getScriptInfo()
    {
        return scriptInfo;
    }

    @Override
    public int hashCode()
    {
        // Built from the code only, which keeps it consistent with equals.
        return ObjectUtils.hashCode(getCode());
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isSuperUserReadable()
    {
        return superUserReadable;
    }

    public boolean isSuperUserWritable()
    {
        return superUserWritable;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    @Deprecated
    public void setCodeOld(String code)
    {
        this.code = code;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setModuleVersion(String moduleVersion)
    {
        this.moduleVersion = moduleVersion;
    }

    public void setProductVersion(String productVersion)
    {
        this.productVersion = productVersion;
    }

    public void setScriptElement(ScriptContainer script)
    {
        this.script = script;
    }

    public void setScriptInfo(ScriptInfo scriptInfo)
    {
        this.scriptInfo = scriptInfo;
    }

    public void setSuperUserReadable(boolean superUserReadable)
    {
        this.superUserReadable = superUserReadable;
    }

    public void setSuperUserWritable(boolean superUserWritable)
    {
        this.superUserWritable = superUserWritable;
    }

    @Override
    public String toString()
    {
        return "ScriptApi [code=" + getCode() + ", script=" + getScript() + "]";
    }
}
