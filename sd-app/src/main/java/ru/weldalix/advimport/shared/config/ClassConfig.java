/*
 * Describes one class to import as a JAXB-bound block whose child elements follow propOrder:
 * modes, parameters, one data source, filters, a metaclass resolver, an object searcher,
 * attributes, metaclass-specific attribute groups and customizers. Each polymorphic slot uses
 * @XmlElements, so the XML element name picks the concrete subclass. Every list is created lazily
 * by its getter, so JAXB can add elements through the live list and callers never get null.
 * Attribute objects held here carry their own converter and mode filters, and MetaClassAttributes
 * groups further Attribute lists under metaclass names.
 */
package ru.weldalix.advimport.shared.config;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.advimport.shared.config.converters.ComplexObjectConverter;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.ObjectSearcher;
import ru.weldalix.advimport.shared.config.converters.ScriptConverter;
import ru.weldalix.advimport.shared.config.customizers.BackTimerCustomizer;
import ru.weldalix.advimport.shared.config.customizers.CustomizerConfig;
import ru.weldalix.advimport.shared.config.customizers.RemoveCustomizer;
import ru.weldalix.advimport.shared.config.customizers.ScriptCustomizer;
import ru.weldalix.advimport.shared.config.customizers.TimerCustomizer;
import ru.weldalix.advimport.shared.config.datasource.AbstractDataSource;
import ru.weldalix.advimport.shared.config.datasource.CSVDataSource;
import ru.weldalix.advimport.shared.config.datasource.CassandraDataSource;
import ru.weldalix.advimport.shared.config.datasource.LdapDataSource;
import ru.weldalix.advimport.shared.config.datasource.SQLDataSource;
import ru.weldalix.advimport.shared.config.datasource.XLSDataSource;
import ru.weldalix.advimport.shared.config.datasource.XMLDataSource;
import ru.weldalix.advimport.shared.config.filters.AbstractFilter;
import ru.weldalix.advimport.shared.config.filters.ColumnNotEmptyFilter;
import ru.weldalix.advimport.shared.config.filters.HierarchicalFilter;
import ru.weldalix.advimport.shared.config.filters.ScriptFilter;
import ru.weldalix.advimport.shared.config.filters.SetIdPrefixFilter;
import ru.weldalix.advimport.shared.config.mcresolver.AbstractMetaClassResolver;
import ru.weldalix.advimport.shared.config.mcresolver.ByColumnMetaClassResolver;
import ru.weldalix.advimport.shared.config.mcresolver.ColumnMetaClassResolver;
import ru.weldalix.advimport.shared.config.mcresolver.ConstantMetaClassResolver;
import ru.weldalix.advimport.shared.config.mcresolver.ScriptMetaClassResolver;
import ru.weldalix.advimport.shared.config.parameters.ScriptParameter;
import ru.weldalix.monitoring.shared.advimport.datasource.MonitoringDataSource;
import ru.weldalix.monitoring.shared.advimport.datasource.NNMQueryDataSource;

/**
 * This class represents the class description, which used in operation.
 */
@XmlType(name = "class", propOrder = {
        "modes", "parameters", "dataSource", "filters", "metaClassResolver",
        "objectSearcher", "attributes", "metaClassAttributes", "customizers" })
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ClassConfig
{
    /**
     * Returns data source for this class.
     *
     * @return the dataSource
     */
    @XmlElements(
            {
                // Each allowed element name maps to one AbstractDataSource subclass; for example,
                // sql-data-source yields SQLDataSource. The monitoring and nnm-query sources come
                // from the monitoring package, so this config class depends on it.
                @XmlElement(name = "csv-data-source", type = CSVDataSource.class, required = true),
                @XmlElement(name = "sql-data-source", type = SQLDataSource.class, required = true),
                @XmlElement(name = "cassandra-data-source", type = CassandraDataSource.class, required = true),
                @XmlElement(name = "xls-data-source", type = XLSDataSource.class, required = true),
                @XmlElement(name = "xml-data-source", type = XMLDataSource.class, required = true),
                @XmlElement(name = "ldap-data-source", type = LdapDataSource.class, required = true),
                @XmlElement(name = "monitoring-data-source", type = MonitoringDataSource.class, required = true),
                @XmlElement(name = "nnm-query-data-source", type = NNMQueryDataSource.class, required = true)
            })
    public AbstractDataSource getDataSource()
    {
        // Null until JAXB or setDataSource assigns one. The required flags mark the element as
        // mandatory for schema purposes, but this getter does not check for it.
        return dataSource;
    }

    /**
     * Returns attributes description.
     *
     * @return the attributes
     */
    @XmlElement(name = "attr", required = true)
    public List<Attribute> getAttributes()
    {
        // Lazy creation lets JAXB append each attr element to the returned list, since this list
        // property has no setter. The list is the field itself, so edits made by callers persist.
        if (null == attributes)
        {
            attributes = Lists.newArrayList();
        }
        return attributes;
    }

    /**
     * Returns metaclass list, where each attribute will be set.
     *
     * @return the metaClassAttributes
     */
    @XmlElement(name = "metaclass-attrs", required = false)
    public ArrayList<MetaClassAttributes> getMetaClassAttributes()
    {
        // Unlike the other lists, this one also has a setter, which can replace the whole list,
        // including with null. The next getter call then creates an empty list again.
        if (null == metaClassAttributes)
        {
            metaClassAttributes = Lists.newArrayList();
        }
        return metaClassAttributes;
    }

    /**
     * @return the name
     */
    @XmlAttribute(name = "name", required = true)
    public String getName()
    {
        // Null until set; bound to the required name XML attribute.
        return name;
    }

    /**
     * @param title
     *            the name to set
     */
    public void setName(String title)
    {
        name = title;
    }

    /**
     * @return the modes
     */
    @XmlElement(name = "mode", required = false)
    public List<Mode> getModes()
    {
        // Created on first access like the other lists; an empty result means no mode element was
        // given for this class.
        if (null == modes)
        {
            modes = Lists.newArrayList();
        }
        return modes;
    }

    /**
     * @return the threadsNumber
     */
    @XmlAttribute(name = "threads-number", required = false)
    public int getThreadsNumber()
    {
        // Returns the raw stored value, which is 0 when threads-number is absent, with no lower
        // bound. This differs from Config, whose getter raises values below 1 to 1.
        return threadNumber;
    }

    /**
     * Returns customizers for object.
     *
     * @return the customizers
     */
    @XmlElements(
        {
            // Customizers are kept in document order, and the element name picks the subclass; for
            // example, backtimer-customizer becomes BackTimerCustomizer.
            @XmlElement(name = "remove-customizer", type = RemoveCustomizer.class),
            @XmlElement(name = "script-customizer", type = ScriptCustomizer.class),
            @XmlElement(name = "timer-customizer", type = TimerCustomizer.class),
            @XmlElement(name = "backtimer-customizer", type = BackTimerCustomizer.class),
        })
    public List<CustomizerConfig> getCustomizers()
    {
        // Lazy creation, as for the other list properties, so JAXB fills this list through the
        // getter.
        if (null == customizers)
        {
            customizers = Lists.newArrayList();
        }
        return customizers;
    }

    /**
     * Returns filters description.
     *
     * @return the filters
     */
    @XmlElements(
        {
            // The id-prefix element name maps to SetIdPrefixFilter, so the element name and class
            // name differ. All four kinds share one list in document order.
            @XmlElement(name = "column-notempty-filter", type = ColumnNotEmptyFilter.class),
            @XmlElement(name = "hierarchical-filter", type = HierarchicalFilter.class),
            @XmlElement(name = "id-prefix", type = SetIdPrefixFilter.class),
            @XmlElement(name = "script-filter", type = ScriptFilter.class),
        })
    public List<AbstractFilter> getFilters()
    {
        // Returns the live list, which is empty when no filter element was present.
        if (null == filters)
        {
            filters = Lists.newArrayList();
        }
        return filters;
    }

    /**
     * Returns object searcher.
     *
     * @return the objectSearcher
     */
    @XmlElements(
        {
            // The searcher slot reuses converter classes: complex-object-searcher binds
            // ComplexObjectConverter and script-object-searcher binds ScriptConverter, the same
            // types an Attribute accepts as its converter. object-searcher binds ObjectSearcher.
            @XmlElement(name = "object-searcher", type = ObjectSearcher.class),
            @XmlElement(name = "complex-object-searcher", type = ComplexObjectConverter.class),
            @XmlElement(name = "script-object-searcher", type = ScriptConverter.class),
        })
    public ConverterConfig getObjectSearcher()
    {
        // Null when none of the three searcher elements is present.
        return objectSearcher;
    }

    /**
     * @return the parameters
     */
    @XmlElements(
        {
            // Plain and script parameters are collected into one list typed by Parameter, keeping
            // their order in the XML.
            @XmlElement(name = "parameter", type = Parameter.class, required = false),
            @XmlElement(name = "script-parameter", type = ScriptParameter.class, required = false)
        })
    public List<Parameter> getParameters()
    {
        // Lazy creation, so an absent parameter list reads as empty rather than null.
        if (null == parameters)
        {
            parameters = Lists.newArrayList();
        }
        return parameters;
    }

    /**
     * Returns the metaclass resolver.
     *
     * @return the metaClassResolver
     */
    @XmlElements(
        {
            // Four resolver kinds share this single slot. The element name, for example
            // constant-metaclass-resolver, decides which AbstractMetaClassResolver subclass is
            // built.
            @XmlElement(name = "by-column-metaclass-resolver", type = ByColumnMetaClassResolver.class,
                    required = false),
            @XmlElement(name = "column-metaclass-resolver", type = ColumnMetaClassResolver.class, required = false),
            @XmlElement(name = "constant-metaclass-resolver", type = ConstantMetaClassResolver.class, required = false),
            @XmlElement(name = "script-metaclass-resolver", type = ScriptMetaClassResolver.class, required = false)
        })
    public AbstractMetaClassResolver getMetaClassResolver()
    {
        // Null when the class block names no resolver element.
        return metaClassResolver;
    }

    /**
     * @param dataSource
     *            the dataSource to set
     */
    public void setDataSource(AbstractDataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    /**
     * @param metaClassAttributes
     *            the metaClassAttributes to set
     */
    public void setMetaClassAttributes(ArrayList<MetaClassAttributes> metaClassAttributes)
    {
        // Stores the given list itself, so later changes by the caller show through
        // getMetaClassAttributes.
        this.metaClassAttributes = metaClassAttributes;
    }

    /**
     * Set metaclass resolver.
     *
     * @param metaClassResolver
     *            the metaClassResolver to set
     */
    public void setMetaClassResolver(AbstractMetaClassResolver metaClassResolver)
    {
        this.metaClassResolver = metaClassResolver;
    }

    /**
     * @param objectSearcher
     *            the objectSearcher to set
     */
    public void setObjectSearcher(ConverterConfig objectSearcher)
    {
        this.objectSearcher = objectSearcher;
    }

    /**
     * @param threadsNumber
     *            the threadsNumber to set
     */
    public void setThreadsNumber(int threadsNumber)
    {
        // Stores the value unchanged; zero or negative numbers are not corrected here.
        threadNumber = threadsNumber;
    }

    /** name */
    private String name;

    /** number of threads */
    private int threadNumber;

    /** mode list */
    private ArrayList<Mode> modes;

    /** attributes */
    private ArrayList<Attribute> attributes;

    /** list of metaClass attributes */
    private ArrayList<MetaClassAttributes> metaClassAttributes;

    /** customizers */
    private java.util.ArrayList<CustomizerConfig> customizers;

    /** filters */
    private java.util.ArrayList<AbstractFilter> filters;

    /** parameters */
    private java.util.ArrayList<Parameter> parameters;

    /** object searcher */
    private ConverterConfig objectSearcher;

    /** metaclass resolver */
    private AbstractMetaClassResolver metaClassResolver;

    /** data source */
    private AbstractDataSource dataSource;
}
