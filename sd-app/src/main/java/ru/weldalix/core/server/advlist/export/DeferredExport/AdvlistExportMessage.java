package ru.weldalix.core.server.advlist.export.DeferredExport;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import ru.weldalix.core.server.jms.IAsyncMessage;
import ru.weldalix.core.shared.criteria.DtoCriteria;

/**
 * Сообщение для отложенного экспорта списка объектов
 *
 */
public class AdvlistExportMessage implements IAsyncMessage
{
    private static final long serialVersionUID = -8582785706677568204L;

    /**
     *  Код сообщения {@link AdvlistExportMessage}
     */
    public static final String CODE = "AdvlistDeferredExportMessage";


    /**
     * Код пользователя, выполнившего экспорт списка
     */
    private String userUUID;

    /**
     * Email получателя в случае отложенного экспорта
     */
    private String email;

    /**
     * Дто критериев выборки объектов
     */
    private DtoCriteria criteria;

    /**
     * Заданные пользователем свойства класса
     */
    private LinkedHashMap<String,String> properties;

    /**
     * Информация о часовом поясе, выбранном пользователем
     */
    private TimeZone timeZone;

    /**
     * Пустой конструктор, содержимое заполняется через {@link #readMessage(Serializable)}
     */
    public AdvlistExportMessage()
    {
        super();
    }

    /**
     * Конструктор обработчика сообщений об экспорте списка
     *
     * @param userUUID Код пользователя, выполнившего экспорт списка
     * @param email Email получателя в случае отложенного экспорта
     * @param criteria Дто критериев выборки объектов
     * @param properties Заданные пользователем свойства класса
     * @param timeZone Информация о часовом поясе, выбранном пользователем
     */
    public AdvlistExportMessage(String userUUID,
            String email,
            DtoCriteria criteria,
            LinkedHashMap<String,String> properties,
            TimeZone timeZone)
    {
        // userUUID may be null when the sender has no current employee.
        this.userUUID = userUUID;
        this.email = email;
        this.criteria = criteria;
        this.properties = properties;
        this.timeZone = timeZone;
    }

    @Override
    public String getCode()
    {
        return CODE;
    }

    public DtoCriteria getCriteria()
    {
        return criteria;
    }

    public String getEmail()
    {
        return email;
    }

    public LinkedHashMap<String, String> getProperties()
    {
        return properties;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public String getUserUUID()
    {
        return userUUID;
    }

    @Override
    public void readMessage(Serializable content)
    {
        // The payload is a five-element array read back by index: userUUID, email, criteria,
        // properties, timeZone. A shorter array throws ArrayIndexOutOfBoundsException, and an
        // element of the wrong type throws ClassCastException.
        Object[] objs = (Object[])content;
        userUUID = (String)objs[0];
        email = (String)objs[1];
        criteria = (DtoCriteria)objs[2];
        properties = (LinkedHashMap<String,String>)objs[3];
        timeZone = (TimeZone)objs[4];
    }

    @Override
    public Serializable saveMessage()
    {
        // Keep this order in sync with readMessage. A new field must go at the same index in both.
        return new Object[] {userUUID, email, criteria, properties, timeZone};
    }
}
