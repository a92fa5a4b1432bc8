/*
 * Root of the scriptStorage XML document, holding modules inside a modules wrapper element and
 * scripts inside a scripts wrapper element. Both getters create their list on first access and
 * then return the same live list. JAXB fills that list while reading, and callers add entries to
 * it directly, so a document without modules or scripts yields empty lists.
 */
package ru.weldalix.core.server.script.conf;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "scriptStorage")
@XmlRootElement(name = "scriptStorage")
@XmlAccessorType(XmlAccessType.NONE)
public class ScriptStorageConf
{
    List<ModuleConf> modules;
    List<ScriptConf> scripts;

    @XmlElementWrapper(name = "modules")
    @XmlElement(name = "module")
    public List<ModuleConf> getModules()
    {
        if (null == this.modules)
        {
            this.modules = Lists.newArrayList();
        }

        return this.modules;
    }

    @XmlElementWrapper(name = "scripts")
    @XmlElement(name = "script")
    public List<ScriptConf> getScripts()
    {
        if (null == this.scripts)
        {
            this.scripts = Lists.newArrayList();
        }

        return this.scripts;
    }

}
