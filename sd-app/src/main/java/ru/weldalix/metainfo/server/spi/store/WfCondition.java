package ru.weldalix.metainfo.server.spi.store;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Access is by field, so the lazy list creation in the getters is skipped on unmarshalling. The
 * title and property fields stay null until first read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WfCondition", propOrder = {"title", "property", "scriptInfo"})
public class WfCondition
{
    protected ArrayList<LocalizedString> title;
    protected ArrayList<Property> property;
    @XmlAttribute(required = true)
    protected String code;
    @XmlAttribute(required = true)
    protected String type;
    // This is a primitive flag, so if the attribute is absent it reads as false.
    @XmlAttribute(required = true)
    protected boolean preCondition;
    // The script is optional, so the getter may return null.
    @XmlElement
    @CheckForNull
    protected ScriptInfo scriptInfo;

    /**
     * Gets the value of the code property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCode() {
        return code;
    }

    /**
     * Gets the value of the property property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the property property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Property }
     * 
     * 
     */
    public List<Property> getProperty() {
        if (property == null) {
            property = new ArrayList<Property>();
        }
        return this.property;
    }

    /**
     * Gets the value of the scriptInfo property.
     * 
     * @return
     *     possible object is
     *     {@link ScriptInfo }
     *     
     */
    public ScriptInfo getScriptInfo() {
        return scriptInfo;
    }

    /**
     * Gets the value of the title property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the title property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTitle().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LocalizedString }
     * 
     * 
     */
    public List<LocalizedString> getTitle() {
        if (title == null) {
            title = new ArrayList<LocalizedString>();
        }
        return this.title;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the value of the preCondition property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isPreCondition() {
        return preCondition;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Sets the value of the preCondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setPreCondition(boolean value) {
        this.preCondition = value;
    }

    /**
     * Sets the value of the scriptInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link ScriptInfo }
     *     
     */
    public void setScriptInfo(@Nullable ScriptInfo value) {
        this.scriptInfo = value;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

}
