package ru.weldalix.metainfo.shared.elements.mail;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.encryption.HasPassword;
import ru.weldalix.mailreader.shared.receiver.HasValidationProperties;
import ru.weldalix.metainfo.shared.elements.HasEnabled;

/**
 * Конфигурация системного почтового клиента для отправки уведомлений
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "outgoing-mail-server-config")
@XmlRootElement(name = "mail-server-config")
public class OutgoingMailServerConfig implements HasCode, HasEnabled, HasPassword, HasValidationProperties,
                                                            Serializable, IsSerializable
{
    /**
     * Every instance reports the same code from getCode, whatever its settings.
     */
    public static final String CODE = "outgoingMailServerConfig";
    /**
     * Changing this value breaks Java deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = -8723014372634204822L;

    /**
     * Property names equal to the field names. With FIELD access the XML attributes also take the
     * field names. USERNAME therefore matches the field username, not the getter getUserName.
     */
    public static final String HOST = "host";
    public static final String PORT = "port";
    public static final String CONNECTION_TIMEOUT = "connectionTimeout";
    public static final String TIMEOUT = "timeout";
    public static final String SECURITY_PROTOCOL = "securityProtocol";
    public static final String NEED_AUTH = "needAuth";
    public static final String PASSWORD = "password";
    public static final String PASSWORD_ENCRYPTED = "passwordEncrypted";
    public static final String USERNAME = "username";

    @SuppressWarnings("javadoc")
    public enum SmtpConnectionSecurityProtocol
    {
        /**
         * The security protocol attribute defaults to UNSECURED.
         */
        SSL, TLS, UNSECURED // Протоколы защиты соединения
    }

    /**
     * JAXB only overwrites fields whose attributes are present. Missing attributes keep these
     * defaults: disabled, host localhost, port 25, no authentication.
     */
    @XmlAttribute
    private boolean enabled = false;
    @XmlAttribute(required = true)
    private String host = "localhost"; //адрес почтового сервера
    @XmlAttribute
    private int port = 25; //номер порта почтового сервера, 25 - стандартный
    /**
     * Both timeouts are in milliseconds, since the setters take ms. 30000 is 30 seconds.
     */
    @XmlAttribute
    private long connectionTimeout = 30000;
    @XmlAttribute
    private SmtpConnectionSecurityProtocol securityProtocol = SmtpConnectionSecurityProtocol.UNSECURED;
    @XmlAttribute
    private long timeout = 30000;
    @XmlAttribute
    private boolean needAuth = false;
    /**
     * Placeholder credentials, kept until set or read from XML. needAuth is false by default.
     */
    @XmlAttribute
    private String username = "login";
    @XmlAttribute
    private String password = "password";
    /**
     * Boxed so that an absent attribute stays null. isPasswordEncrypted reads null as false.
     */
    @XmlAttribute
    private Boolean passwordEncrypted;

    /**
     * Connection check state, not written to XML. It stays null until a setter below or
     * setValidationProperties supplies it.
     */
    @XmlTransient
    private ValidationProperties validationProperties;

    @Override
    public String getCode()
    {
        return CODE;
    }

    public long getConnectionTimeout()
    {
        return connectionTimeout;
    }

    /**
     * Gets the host of this config.
     * 
     * @return the host of this config
     */
    public String getHost()
    {
        return host;
    }

    @Override
    public String getPassword()
    {
        return password;
    }

    /**
     * Gets the port of this config.
     * 
     * @return the port of this config
     */
    public int getPort()
    {
        return port;
    }

    /**
     * Gets the security protocol for connection
     * 
     * @return the security protocol
     */
    public SmtpConnectionSecurityProtocol getSecurityProtocol()
    {
        return securityProtocol;
    }

    public long getTimeout()
    {
        return timeout;
    }

    /**
     * Gets the userName of this config.
     * 
     * @return the userName of this config
     */
    public String getUserName()
    {
        return username;
    }

    @Override
    public ValidationProperties getValidationProperties()
    {
        return this.validationProperties;
    }

    /**
     * Tells whether this is enabled.
     * 
     * @return <code>true</code> if this is enabled, <code>false</code> otherwise
     */
    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isNeedAuth()
    {
        return needAuth;
    }

    @Override
    public boolean isPasswordEncrypted()
    {
        // Null-safe: a config read without the attribute reports false.
        return Boolean.TRUE.equals(passwordEncrypted);
    }

    /**
     * Creates the holder on first use so callers need no null check. It then marks the check as
     * running and clears the last connection date.
     */
    public void setConnectionInProgress()
    {
        ensureValidationProperties();
        validationProperties.setConnectionInProgress();
    }

    public void setConnectionTimeout(long ms)
    {
        connectionTimeout = ms;
    }

    /**
     * Sets whether this is enabled.
     * 
     * @param enabled
     *            whether this is enabled
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Sets the host of this config.
     * 
     * @param host
     *            the host to set
     */
    public void setHost(String host)
    {
        this.host = host;
    }

    /**
     * Creates the holder if needed, so this works on a config just read from XML.
     */
    public void setLastConnectionDate(Date date)
    {
        ensureValidationProperties();
        validationProperties.setLastConnectionDate(date);
    }

    public void setLastConnectionStatus(String status)
    {
        ensureValidationProperties();
        validationProperties.setLastConnectionStatus(status);
    }

    public void setNeedAuth(boolean value)
    {
        needAuth = value;
    }

    @Override
    public void setPassword(String password)
    {
        this.password = password;
    }

    @Override
    public void setPasswordEncrypted(boolean passwordEncrypted)
    {
        this.passwordEncrypted = passwordEncrypted;
    }

    /**
     * Sets the port of this config.
     * 
     * @param port
     *            the port to set
     */
    public void setPort(int port)
    {
        this.port = port;
    }

    /**
     * Sets the securityProtocol for connecting
     * 
     * @param securityProtocol
     *            the securityProtocol to set
     */
    public void setSecurityProtocol(SmtpConnectionSecurityProtocol securityProtocol)
    {
        this.securityProtocol = securityProtocol;
    }

    public void setTimeout(long ms)
    {
        timeout = ms;
    }

    /**
     * Sets the userName of this config.
     * 
     * @param userName
     *            the userName to set
     */
    public void setUserName(String userName)
    {
        username = userName;
    }

    @Override
    public void setValidationProperties(ValidationProperties properties)
    {
        // Null is accepted. The next status or date setter then creates a fresh holder.
        this.validationProperties = properties;
    }

    /**
     * Lazy creation only. getValidationProperties still returns null if no setter has run.
     */
    private void ensureValidationProperties()
    {
        if (validationProperties == null)
        {
            this.validationProperties = new ValidationProperties();
        }
    }
}
