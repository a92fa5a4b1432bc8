/*
 * Describes a mass operation with a confirmation dialog caption and message. Both texts are XML
 * attributes. They also travel in the message map alongside the inherited title, so getMessages
 * reads them out and setMessages replaces them.
 */
package ru.weldalix.guic.shared.components;

import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "mass-operation")
public class MassOperation extends ComponentBase
{
    private static final String DIALOG_MESSAGE = "dialogMessage";
    private static final String DIALOG_CAPTION = "dialogCaption";
    private String              dialogMessage;
    private String              dialogCaption;

    @XmlAttribute(name = "dialog-caption")
    public String getDialogCaption()
    {
        return this.dialogCaption;
    }

    @XmlAttribute(name = "dialog-message")
    public String getDialogMessage()
    {
        return this.dialogMessage;
    }

    @Override
    @XmlTransient
    public HashMap<String, String> getMessages()
    {
        HashMap<String, String> result = super.getMessages();
        // Both fields start null, so until they are set the map holds these keys with null values
        // rather than leaving them out.
        result.put(DIALOG_MESSAGE, dialogMessage);
        result.put(DIALOG_CAPTION, dialogCaption);
        return result;
    }

    public void setDialogCaption(String dialogCaption)
    {
        this.dialogCaption = dialogCaption;
    }

    public void setDialogMessage(String dialogMessage)
    {
        this.dialogMessage = dialogMessage;
    }

    @Override
    public void setMessages(HashMap<String, String> messages)
    {
        // Each key is applied only when present; absent keys keep the current text.
        super.setMessages(messages);
        if (messages.containsKey(DIALOG_MESSAGE))
        {
            this.setDialogMessage(messages.get(DIALOG_MESSAGE));
        }
        if (messages.containsKey(DIALOG_CAPTION))
        {
            this.setDialogCaption(messages.get(DIALOG_CAPTION));
        }
    }
}
