package ru.weldalix.advimport.shared.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.advimport.shared.config.parameters.ScriptParameter;

/**
 * This class is used to obtain import configuration from XML.
 */
@XmlRootElement
@XmlType(name = "config", propOrder = { "modes", "guiParameters", "parameters", "classes" })
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Config
{
    /**
     * Returns list of descriptions for classes.
     *
     * @return list of objects
     */
    @XmlElement(name = "class", required = true)
    public List<ClassConfig> getClasses()
    {
        // JAXB adds each class element to this lazily created list; with no class elements the
        // list is empty, not null.
        if (null == classes)
        {
            classes = new ArrayList<ClassConfig>();
        }
        return classes;
    }

    /**
     * Returns description for import.
     *
     * @return description
     */
    @XmlAttribute(name = "description", required = false)
    public String getDescription()
    {
        return description;
    }

    /**
     * @return the guiParameters
     */
    @XmlElement(name = "gui-parameter", required = false)
    public List<GuiParameter> getGuiParameters()
    {
        if (null == guiParameters)
        {
            guiParameters = new ArrayList<GuiParameter>();
        }
        return guiParameters;
    }

    /**
     * Returns list of available mode.
     *
     * @return the modes
     */
    @XmlElement(name = "mode", required = false)
    public List<Mode> getModes()
    {
        if (null == modes)
        {
            modes = new ArrayList<Mode>();
        }
        return modes;
    }

    /**
     * Returns parameters for import.
     *
     * @return list of parameters
     */
    @XmlElements(
        {
            @XmlElement(name = "parameter", type = Parameter.class, required = false),
            @XmlElement(name = "script-parameter", type = ScriptParameter.class, required = false)
        })
    public List<Parameter> getParameters()
    {
        if (null == parameters)
        {
            parameters = new ArrayList<Parameter>();
        }
        return parameters;
    }

    /**
     * The number of threads to perform operation. Values below 1 are treated as 1.
     *
     * @return the threadsNumber
     */
    @XmlAttribute(name = "threads-number", required = false)
    public Integer getThreadsNumber()
    {
        // Clamps and stores: a missing or non-positive threads-number becomes 1, so after this
        // call the field is at least 1, e.g. 0 or -3 gives 1.
        if (1 > threadNumber)
        {
            threadNumber = 1;
        }
        return threadNumber;
    }

    /**
     * Returns whether the log should be saved.
     *
     * @return the saveLog
     */
    @XmlAttribute(name = "save-log", required = false)
    public Boolean isSaveLog()
    {
        return saveLog;
    }

    /**
     * Returns skipping workflow switch.
     *
     * @return the skipWorkflow
     */
    @XmlAttribute(name = "skip-workflow", required = false)
    public Boolean isSkipWorkflow()
    {
        return skipWorkflow;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @param saveLog
     *            the saveLog to set
     */
    public void setSaveLog(Boolean saveLog)
    {
        // A null argument sets false, yet the field starts as true, so a missing save-log
        // attribute means the log is saved.
        this.saveLog = Boolean.TRUE.equals(saveLog);
    }

    /**
     * @param skipWorkflow
     *            the skipWorkflow to set
     */
    public void setSkipWorkflow(Boolean skipWorkflow)
    {
        // A null argument sets false, the same as the default for a missing attribute.
        this.skipWorkflow = Boolean.TRUE.equals(skipWorkflow);
    }

    /**
     * @param threadsNumber
     *            the threadsNumber to set
     */
    public void setThreadsNumber(Integer threadsNumber)
    {
        // Null maps to 1; a non-positive number is stored as given and only raised to 1 when the
        // getter is called.
        threadNumber = null == threadsNumber ? 1 : threadsNumber.intValue();
    }

    /** import description */
    private String description;

    /** available modes */
    private ArrayList<Mode> modes;

    /** parameters */
    private ArrayList<Parameter> parameters;

    /** info for import GUI */
    private ArrayList<GuiParameter> guiParameters;

    /** list of classes */
    private ArrayList<ClassConfig> classes;

    /** should save log */
    private boolean saveLog = true;

    /** number of threads */
    private int threadNumber;

    /** should skip workflow */
    private boolean skipWorkflow;
}
