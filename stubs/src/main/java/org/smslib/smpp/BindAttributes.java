// Stand-in for the SMSLib class BindAttributes: the SMPP login (system id, password, system type, bind type).
package org.smslib.smpp;

/**
 * Параметры SMPP-подключения: логин, пароль, тип системы и тип привязки.
 */
public class BindAttributes
{
    /**
     * Тип привязки к SMS-центру.
     */
    public enum BindType
    {
        RECEIVER, TRANSMITTER, TRANSCEIVER
    }

    private final String systemId;

    private final String password;

    private final String systemType;

    private final BindType bindType;

    public BindAttributes(String systemId, String password, String systemType, BindType bindType)
    {
        this.systemId = systemId;
        this.password = password;
        this.systemType = systemType;
        this.bindType = bindType;
    }

    public String getSystemId()
    {
        return systemId;
    }

    public String getPassword()
    {
        return password;
    }

    public String getSystemType()
    {
        return systemType;
    }

    public BindType getBindType()
    {
        return bindType;
    }
}
