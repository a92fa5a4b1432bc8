/*
 * Holds the parameters that govern choosing agreements and services: which of the two are
 * available, how their fields are ordered, which edit presentation is used, and an optional
 * filtration script with its info block for each. Instances travel through GWT RPC and are read
 * and written by JAXB as the sc-parameters element through their getters and setters. Fields start
 * from defaults (Both, AgreementService ordering, TreeList, filtering off, empty attribute list),
 * so an instance from the no-argument constructor is usable at once. copy yields a new holder
 * whose fields refer to the same values.
 */
package ru.weldalix.core.shared.settings;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;

/**
 * With PROPERTY access, unannotated getter and setter pairs such as the two ScriptInfo properties
 * are bound too, under default names; the body getters have no setters and are not bound.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "SCParameters")
@XmlRootElement(name = "sc-parameters")
public class SCParameters implements Serializable, IsSerializable
{
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 4540056420591067220L;

    /** Соглашение или услуга. */
    private AgreementServiceSetting agreementServiceSetting = AgreementServiceSetting.Both;

    /** Настройка порядка полей вызов услуг. */
    private ScCaseFieldsOrderSettings orderSc = ScCaseFieldsOrderSettings.AgreementService;

    /** Представление выбора соглашений и услуг. */
    private AgreementServiceEditPrs agreementServiceEditPrs = AgreementServiceEditPrs.TreeList;

    /** Включена ли фильтрация соглашений. */
    private Boolean filterAgreements = false;

    /** Скрипт фильтрации соглашений. */
    @CheckForNull
    private Script agreementsFiltrationScript;

    /** Инфо блок для скрипта фильтрации соглашений. */
    @CheckForNull
    private ScriptInfo agreementsFiltrationScriptInfo;

    /** Включена фильтрация услуг. */
    private Boolean filterServices = false;

    /** Скрипт фильтрации услуг. */
    @CheckForNull
    private Script servicesFiltrationScript;

    /** Инфо блок для скрипта фильтрации услуг. */
    @CheckForNull
    private ScriptInfo servicesFiltrationScriptInfo;

    /** Атрибуты, используемые в скриптах фильтрации. */
    private ArrayList<String> attrsUsedInScripts = Lists.newArrayList();

    public SCParameters()
    {
    }

    /**
     * Sets five fields; the scripts, their info blocks and the attribute list keep their defaults.
     */
    public SCParameters(Boolean filterAgreements, Boolean filterServices, AgreementServiceSetting agreementServiceSetting, ScCaseFieldsOrderSettings orderSc, AgreementServiceEditPrs agreementServiceEditPrs)
    {
        this.filterAgreements = filterAgreements;
        this.filterServices = filterServices;
        this.agreementServiceSetting = agreementServiceSetting;
        this.orderSc = orderSc;
        this.agreementServiceEditPrs = agreementServiceEditPrs;
    }

    public SCParameters copy()
    {
        SCParameters result = new SCParameters();

        result.agreementServiceEditPrs = this.agreementServiceEditPrs;
        result.agreementServiceSetting = this.agreementServiceSetting;
        result.agreementsFiltrationScript = this.agreementsFiltrationScript;
        result.agreementsFiltrationScriptInfo = this.agreementsFiltrationScriptInfo;
        // The list itself is shared, not duplicated, so adding an attribute through either
        // instance shows up in both.
        result.attrsUsedInScripts = this.attrsUsedInScripts;
        result.filterAgreements = this.filterAgreements;
        result.filterServices = this.filterServices;
        result.orderSc = this.orderSc;
        result.servicesFiltrationScript = this.servicesFiltrationScript;
        result.servicesFiltrationScriptInfo = this.servicesFiltrationScriptInfo;
        return result;
    }

    @XmlAttribute(name = "agreement-service-edit-prs")
    public AgreementServiceEditPrs getAgreementServiceEditPrs()
    {
        return agreementServiceEditPrs;
    }

    @XmlAttribute(name = "agreement-or-service")
    public AgreementServiceSetting getAgreementServiceSetting()
    {
        return agreementServiceSetting;
    }

    @CheckForNull
    @XmlElement(name = "agreements-filtration-script", required = false)
    public Script getAgreementsFiltrationScript()
    {
        return agreementsFiltrationScript;
    }

    /**
     * Null-guarded: yields null when no agreements script is set, otherwise that script's body.
     */
    public String getAgreementsFiltrationScriptBody()
    {
        return agreementsFiltrationScript != null ? agreementsFiltrationScript.getBody() : null;
    }

    public ScriptInfo getAgreementsFiltrationScriptInfo()
    {
        return agreementsFiltrationScriptInfo;
    }

    @XmlElement(name = "attrs-used-in-scripts", required = false)
    public ArrayList<String> getAttrsUsedInScripts()
    {
        return attrsUsedInScripts;
    }

    /**
     * Exposed as the fields-order attribute; when the attribute is absent on reading, the setter
     * is not called and the AgreementService default stays.
     */
    @XmlAttribute(name = "fields-order", required = false)
    public ScCaseFieldsOrderSettings getOrderScSetting()
    {
        return orderSc;
    }

    @CheckForNull
    @XmlElement(name = "services-filtration-script", required = false)
    public Script getServicesFiltrationScript()
    {
        return servicesFiltrationScript;
    }

    public String getServicesFiltrationScriptBody()
    {
        return servicesFiltrationScript != null ? servicesFiltrationScript.getBody() : null;
    }

    public ScriptInfo getServicesFiltrationScriptInfo()
    {
        return servicesFiltrationScriptInfo;
    }

    /**
     * Returns a Boolean wrapper that is false by default but becomes null if null was passed to
     * the setter or constructor, in which case unboxing the result throws.
     */
    @XmlElement(name = "is-filter-agreements", required = false)
    public Boolean isFilterAgreements()
    {
        return filterAgreements;
    }

    @XmlElement(name = "is-filter-services", required = false)
    public Boolean isFilterServices()
    {
        return filterServices;
    }

    /**
     * Unlike the other setters this returns the instance, allowing chained calls on a freshly
     * built object.
     */
    public SCParameters setAgreementServiceEditPrs(AgreementServiceEditPrs agreementServiceEditPrs)
    {
        this.agreementServiceEditPrs = agreementServiceEditPrs;
        return this;
    }

    /**
     * Only the setting changes; the edit presentation is left as it was even when it is missing
     * from the new setting's list, for example FoldersTree kept after switching to Both, whose
     * list is TreeList and List.
     */
    public void setAgreementServiceSetting(AgreementServiceSetting agreementServiceSetting)
    {
        this.agreementServiceSetting = agreementServiceSetting;
    }

    /**
     * Null clears the script, after which the body getter returns null; the filterAgreements flag
     * is set separately and is not changed here.
     */
    public void setAgreementsFiltrationScript(@Nullable Script agreementsFiltrationScript)
    {
        this.agreementsFiltrationScript = agreementsFiltrationScript;
    }

    public void setAgreementsFiltrationScriptInfo(@Nullable ScriptInfo agreementsFiltrationScriptInfo)
    {
        this.agreementsFiltrationScriptInfo = agreementsFiltrationScriptInfo;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through.
     */
    public void setAttrsUsedInScripts(ArrayList<String> attrsUsedInScripts)
    {
        this.attrsUsedInScripts = attrsUsedInScripts;
    }

    public void setFilterAgreements(Boolean filterAgreements)
    {
        this.filterAgreements = filterAgreements;
    }

    public void setFilterServices(Boolean filterServices)
    {
        this.filterServices = filterServices;
    }

    public void setOrderScSetting(ScCaseFieldsOrderSettings orderSc)
    {
        this.orderSc = orderSc;
    }

    public void setServicesFiltrationScript(@Nullable Script servicesFiltrationScript)
    {
        this.servicesFiltrationScript = servicesFiltrationScript;
    }

    public void setServicesFiltrationScriptInfo(@Nullable ScriptInfo servicesFiltrationScriptInfo)
    {
        this.servicesFiltrationScriptInfo = servicesFiltrationScriptInfo;
    }

}
