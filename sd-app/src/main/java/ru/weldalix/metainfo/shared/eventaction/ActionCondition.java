/*
 * Abstract, JAXB-mapped base for a condition attached to an EventAction. It holds a code, a title
 * and an ActionConditionType, and all three are written as required XML elements.
 * ScriptActionCondition is registered through XmlSeeAlso, and the only ActionConditionType value
 * is SCRIPT.
 */
package ru.weldalix.metainfo.shared.eventaction;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.elements.HasCodeIdentityBase;

/**
 * Условие действия
 *
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ActionCondition")
@XmlSeeAlso(ScriptActionCondition.class)
public abstract class ActionCondition extends HasCodeIdentityBase implements IsSerializable, Serializable, ITitled
{
    /** Тип условия */
    private ActionConditionType type;

    /** Код условия */
    private String code;

    /** Название условия */
    private String title;

    /**
     * {@inheritDoc}
     */
    @Override
    @XmlElement(required = true)
    public String getCode()
    {
        // EventAction.getCondition calls equals on this value, so every condition kept there must
        // have a non-null code.
        return code;
    }

    /**
     * Implements ITitled with a plain string, unlike the localized titles of EventAction.
     */
    @Override
    @XmlElement(required = true)
    public String getTitle()
    {
        return title;
    }

    /**
     * @return the type
     */
    @XmlElement(required = true)
    public ActionConditionType getType()
    {
        return type;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * @param type the type to set
     */
    public void setType(ActionConditionType type)
    {
        this.type = type;
    }
}
