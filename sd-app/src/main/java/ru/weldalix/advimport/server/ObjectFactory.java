/*
 * Gives JAXB a factory method for empty RunImportMessage instances.
 */
package ru.weldalix.advimport.server;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    RunImportMessage createMessage()
    {
        return new RunImportMessage();
    }
}
