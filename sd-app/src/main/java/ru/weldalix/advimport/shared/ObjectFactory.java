/*
 * JAXB registry that creates the two container classes when import configurations are
 * unmarshalled.
 */
package ru.weldalix.advimport.shared;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    AdvImportConfigContainer createAdvImportConfigContainer()
    {
        return new AdvImportConfigContainer();
    }

    ImportConfigContainer createContainer()
    {
        return new ImportConfigContainer();
    }
}
