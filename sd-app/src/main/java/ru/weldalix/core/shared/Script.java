package ru.weldalix.core.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Скрипт: тело скрипта, его MIME-тип и информация о скрипте
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Script implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * MIME-тип скриптов на groovy
     */
    private static final String GROOVY_MIME_TYPE = "application/x-groovy";

    /**
     * Пуст ли скрипт (null или только пробельные символы)
     */
    public static boolean isEmpty(String body)
    {
        // trim drops characters up to U+0020, so a body of only spaces, tabs or line breaks counts
        // as empty.
        return body == null || body.trim().isEmpty();
    }

    /**
     * Пуст ли скрипт (null или с пустым телом)
     */
    public static boolean isEmpty(Script script)
    {
        return script == null || isEmpty(script.getBody());
    }

    /**
     * MIME-тип скрипта
     */
    private String mimeType = GROOVY_MIME_TYPE;

    /**
     * Тело скрипта
     */
    private String body;

    /**
     * Информация о скрипте
     */
    private ScriptInfo info;

    /**
     * Keeps the groovy MIME type default; body and info stay null.
     */
    public Script()
    {
    }

    public Script(String body)
    {
        this.body = body;
    }

    public Script(String body, ScriptInfo info)
    {
        this.body = body;
        this.info = info;
    }

    /**
     * This is the only constructor that overrides the groovy default. A null literal as the second
     * argument is ambiguous with Script(String, ScriptInfo), so it needs a cast.
     */
    public Script(String mimeType, String body)
    {
        this.mimeType = mimeType;
        this.body = body;
    }

    public String getBody()
    {
        return body;
    }

    public ScriptInfo getInfo()
    {
        return info;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public void setInfo(ScriptInfo info)
    {
        this.info = info;
    }
}
