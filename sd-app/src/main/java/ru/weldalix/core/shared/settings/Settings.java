/*
 * Top-level settings container bound to the settings XML root and carried over GWT RPC, holding
 * the SCParameters block plus two Boolean flags, one for list rights and one for the license set.
 * Every field starts non-null: a fresh SCParameters and both flags false.
 */
package ru.weldalix.core.shared.settings;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "Settings")
@XmlRootElement(name = "settings")
public class Settings implements Serializable, IsSerializable
{
    private static final long serialVersionUID = -5212984581401660146L;

    /** Свойства, связанные с ТИ. */
    private SCParameters scParameters = new SCParameters();

    /** Включены ли права на списки. */
    private Boolean listRightsEnabled = false;

    private Boolean completeSetOfLicensesNotRequired = false;

    public Settings()
    {
    }

    /**
     * Bound under the exact name sc-paramters; changing that name would leave this block in
     * existing XML unread, so the default SCParameters would remain.
     */
    @XmlElement(name = "sc-paramters", required = true)
    public SCParameters getScParameters()
    {
        return scParameters;
    }

    @XmlElement(name = "list-rights-enabled")
    public Boolean isListRightsEnabled()
    {
        return listRightsEnabled;
    }

    @XmlElement
    public Boolean isCompleteSetOfLicensesNotRequired()
    {
        return completeSetOfLicensesNotRequired;
    }

    public void setCompleteSetOfLicensesNotRequired(Boolean completeSetOfLicensesNotRequired)
    {
        this.completeSetOfLicensesNotRequired = completeSetOfLicensesNotRequired;
    }

    public void setListRightsEnabled(Boolean listRightsEnabled)
    {
        this.listRightsEnabled = listRightsEnabled;
    }

    /**
     * Replaces the whole block; passing null makes getScParameters return null afterwards.
     */
    public void setScParameters(SCParameters scParameters)
    {
        this.scParameters = scParameters;
    }

}
