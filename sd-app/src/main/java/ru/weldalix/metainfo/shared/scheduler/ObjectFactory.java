package ru.weldalix.metainfo.shared.scheduler;

import javax.xml.bind.annotation.XmlRegistry;

/**
   This object contains factory methods for each Java content interface and Java
   * element interface generated in this package. <p>
   An ObjectFactory allows you to programatically construct new instances of the Java
   * representation for XML content. The Java representation of XML content can consist of schema
   derived interfaces and classes representing the binding of schema type definitions, element
   declarations and model groups. Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * required by JAXB
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link ConcreteDateTrigger }
     *
     */
    public ConcreteDateTrigger createConcreteDateTrigger()
    {
        // JAXB uses these factory methods to create the bound types of this package.
        return new ConcreteDateTrigger();
    }

    /**
     * Create an instance of {@link ExecuteScriptTask }
     *
     */
    public ExecuteScriptTask createSchedulerTask()
    {
        // Despite the method name, returns the concrete ExecuteScriptTask, since SchedulerTask is
        // abstract.
        return new ExecuteScriptTask();
    }

    /**
     * Create an instance of {@link SchedulerTaskContainer }
     *
     */
    public SchedulerTaskContainer createSchedulerTaskContainer()
    {
        // Container is the XML root element that wraps one task.
        return new SchedulerTaskContainer();
    }
}
