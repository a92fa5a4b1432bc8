/*
 * Describes one attribute entry of a mobile list or card, written to XML as type attribute with a
 * required code element, a presentation element and, through its unannotated getter/setter pair, a
 * uuid under its default name. Identity rests on the uuid alone: equals and hashCode ignore code
 * and presentation, so two entries with the same uuid and different codes are equal. Each new
 * instance gets a generated uuid that a constructor or setUuid may then replace.
 */
package ru.weldalix.metainfo.shared.mobile;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UUIDGenerator;

@XmlType(name = "attribute")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MobileAttribute
    implements HasCode, Serializable
{
    /**
     * Uses the uuid-only constructor, so code stays null and presentation stays WITH_TITLE.
     */
    public static MobileAttribute withUuid(String uuid)
    {
        return new MobileAttribute(uuid);
    }
    private static final long serialVersionUID = 8999058308083733961L;
    private String code;
    /**
     * Default used when neither a constructor nor the XML supplies a presentation.
     */
    private PresentationType presentation = PresentationType.WITH_TITLE;

    /**
     * Runs for every instance, including the ones JAXB makes through the no-arg constructor; the
     * uuid constructors and setUuid then overwrite the generated value.
     */
    private String uuid = UUIDGenerator.get().nextUUID();

    public MobileAttribute()
    {
        // default constructor for jaxb
    }

    public MobileAttribute(String uuid)
    {
        this.uuid = uuid;
    }

    public MobileAttribute(String uuid, String code, PresentationType presentation)
    {
        // Delegating first lets the field initializers and the uuid assignment run; the
        // presentation given here then replaces the WITH_TITLE default, even when it is null.
        this(uuid);
        this.presentation = presentation;
        this.code = code;
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (!(object instanceof MobileAttribute))
        {
            return false;
        }

        // Only the uuids are compared, through ObjectUtils, so code and presentation play no part
        // in equality.
        return ObjectUtils.equals(getUuid(), ((MobileAttribute)object).getUuid());
    }

    /**
     * @return the code
     */
    @XmlElement(name = "code", required = true)
    @Override
    public String getCode()
    {
        return code;
    }

    /**
     * @return the presentation
     */
    @XmlElement(name = "presentation")
    public PresentationType getPresentation()
    {
        return presentation;
    }

    /**
     * @return the uuid
     */
    public String getUuid()
    {
        return uuid;
    }

    @Override
    public int hashCode()
    {
        // Hashes only the uuid, which keeps hashCode consistent with equals.
        return ObjectUtils.hashCode(getUuid());
    }

    /**
     * @param code
     *            the code to set
     */
    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * @param presentation
     *            the presentation to set
     */
    public void setPresentation(PresentationType presentation)
    {
        this.presentation = presentation;
    }

    /**
     * @param uuid
     *            the uuid to set
     */
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }
}
