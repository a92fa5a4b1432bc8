package ru.weldalix.metainfo.shared.elements.mail;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Date;

/**
 * Класс параметров валидации адреса сервера
 */
public class ValidationProperties implements IsSerializable
{
    /**
     * Only GWT IsSerializable. OutgoingMailServerConfig keeps it out of XML. The status is a free
     * string; the code in view sets only "#connectionInProgress".
     */
    private String lastConnectionStatus;
    private String lastConnectionFailDescription;
    private Date lastConnectionDate;
    private Date lastSuccessfulConnectionDate;

    /**
     * Дата и время последней проверки соединения
     */
    public Date getLastConnectionDate()
    {
        return lastConnectionDate;
    }

    /**
     * Описание проблемы соединения
     */
    public String getLastConnectionFailDescription()
    {
        return lastConnectionFailDescription;
    }

    /**
     * Тип результата проверки и валидации
     */
    public String getLastConnectionStatus()
    {
        return lastConnectionStatus;
    }

    /**
     * Дата и время последнего успешного соединения
     */
    public Date getLastSuccessfulConnectionDate()
    {
        return this.lastSuccessfulConnectionDate;
    }

    /**
     * Помечает проверку соединения как выполняющуюся и сбрасывает дату проверки
     */
    public void setConnectionInProgress()
    {
        // Clears the date so a running check does not show the previous check's date. The failure
        // description and last successful date stay unchanged.
        setLastConnectionStatus("#connectionInProgress");
        setLastConnectionDate(null);
    }

    /**
     * Устанавливает дату и время последней проверки соединения
     * 
     * @param lastConnectionDate
     */
    public void setLastConnectionDate(Date lastConnectionDate)
    {
        this.lastConnectionDate = lastConnectionDate;
    }

    /**
     * Устанавливает описание проблемы соединения
     * 
     * @param lastConnectionFailDescription
     */
    public void setLastConnectionFailDescription(String lastConnectionFailDescription)
    {
        this.lastConnectionFailDescription = lastConnectionFailDescription;
    }

    /**
     * Устанавливает тип результата проверки и валидации
     * 
     * @param lastConnectionStatus
     */
    public void setLastConnectionStatus(String lastConnectionStatus)
    {
        this.lastConnectionStatus = lastConnectionStatus;
    }

    /**
     * Устанавливает дату и время последнего успешного соединения
     * 
     * @param lastSuccessfulConnectionDate
     */
    public void setLastSuccessfulConnectionDate(Date lastSuccessfulConnectionDate)
    {
        // Set separately from lastConnectionDate, so a failed check leaves it at the last success.
        this.lastSuccessfulConnectionDate = lastSuccessfulConnectionDate;
    }

}
