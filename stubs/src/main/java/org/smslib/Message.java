// Stand-in for the SMSLib class Message: text, encoding and sender of a short message.
package org.smslib;

/**
 * Короткое сообщение: текст, кодировка и отправитель.
 */
public abstract class Message
{
    /**
     * Кодировки текста сообщения.
     */
    public enum MessageEncodings
    {
        ENC7BIT, ENC8BIT, ENCUCS2
    }

    private final String text;

    private MessageEncodings encoding = MessageEncodings.ENC7BIT;

    private String from;

    protected Message(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public MessageEncodings getEncoding()
    {
        return encoding;
    }

    public void setEncoding(MessageEncodings encoding)
    {
        this.encoding = encoding;
    }

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }
}
