/*
 * Abstract base for the actions an EventAction can run; it holds only the ActionType. With
 * PROPERTY access, JAXB maps the annotated getter. XmlSeeAlso registers the notification and
 * script subclasses, so a context built from this type can bind them.
 */
package ru.weldalix.metainfo.shared.eventaction;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * @see Constants.EventAction.Attributes#ACTION
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlSeeAlso(
{
        NotificationEventAction.class, ScriptEventAction.class
})
@XmlType(name = "Action")
public abstract class Action implements IsSerializable, Serializable
{
    private ActionType actionType;

    public Action()
    {

    }

    @XmlElement
    public ActionType getActionType()
    {
        return actionType;
    }

    public void setActionType(ActionType actionType)
    {
        this.actionType = actionType;
    }
}
