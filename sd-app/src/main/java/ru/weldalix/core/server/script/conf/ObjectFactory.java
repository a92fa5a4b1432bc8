/*
 * JAXB registry that lets the context create the scriptStorage root object.
 */
package ru.weldalix.core.server.script.conf;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    public ScriptStorageConf createScriptStorageConf()
    {
        return new ScriptStorageConf();
    }
}
