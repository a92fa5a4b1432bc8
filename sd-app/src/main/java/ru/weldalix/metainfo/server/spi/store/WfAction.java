package ru.weldalix.metainfo.server.spi.store;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Access is by field, so the lazy list initialisation in the getters does not run when
 * unmarshalling. An action whose XML has no title or property elements keeps those fields null
 * until a getter is called.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WfAction", propOrder = {"title", "property", "scriptInfo"})
public class WfAction
{
    protected ArrayList<LocalizedString> title;
    protected ArrayList<Property> property;
    @XmlAttribute(required = true)
    protected String code;
    @XmlAttribute(required = true)
    protected String type;
    // This is a primitive, so a missing attribute unmarshals as false and is never null.
    @XmlAttribute(required = true)
    protected boolean preAction;

    // The script is optional and may be null; check for null before use.
    @XmlElement
    @CheckForNull
    protected ScriptInfo scriptInfo;
    
    
    @XmlTransient
    public static class ExportComparator implements Comparator<WfAction>, Serializable
    {
        /**
         * This comparator can be serialized when it is kept inside a serializable collection. It
         * stays serializable only while the order list is serializable too.
         */
        private static final long serialVersionUID = 525044167831092000L;
        
        private List<String> order;

        /**
         * The list is held by reference, not copied, so later edits to it change how actions sort.
         */
        public ExportComparator(List<String> order)
        {
            this.order = order;
        }
        
        @Override
        public int compare(WfAction wf1, WfAction wf2)
        {
            // The result is negative, zero or positive by position in the order list. A code not
            // in the list gets index -1, so it sorts before every listed code. Two unlisted codes
            // compare as equal.
            return order.indexOf(wf1.getCode()) - order.indexOf(wf2.getCode());
        }
        
    }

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
     * Gets the value of the preAction property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isPreAction() {
        return preAction;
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
     * Sets the value of the preAction property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setPreAction(boolean value) {
        this.preAction = value;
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
