/*
 * Holds the settings of one incoming mail server and binds them to XML through field-level JAXB;
 * the class is also Java- and GWT-serializable. Identity, connection and credential fields are
 * persisted. The linked scheduler task and the latest connection-check state are XmlTransient and
 * exist only in memory. The title list and the validation holder are created lazily: getTitle_2
 * allocates an empty list on first access, and setConnectionInProgress allocates
 * ValidationProperties when none is present.
 */
package ru.weldalix.mailreader.shared.receiver;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.encryption.HasPassword;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.mail.ValidationProperties;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Настройки сервера входящей почты
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "inbound-mail-server-config")
@XmlRootElement(name = "inbound-mail-server-config")
public class InboundMailServerConfig implements HasCode, IHasI18nTitle, HasEnabled, HasPassword,
        HasValidationProperties, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    @XmlAttribute(required = true)
    private String code;
    @XmlElement(name = "title")
    private ArrayList<LocalizedString> title;
    @XmlAttribute
    private boolean enabled;
    @XmlAttribute(required = true)
    private String host;
    /**
     * Stays zero until it is set; no range check is made here.
     */
    @XmlAttribute
    private int port;
    @XmlAttribute
    private String username;
    @XmlAttribute
    private String password;
    /**
     * This is a boxed Boolean, so an absent XML attribute leaves it null; isPasswordEncrypted
     * reads null as false.
     */
    @XmlAttribute
    private Boolean passwordEncrypted;
    /**
     * New instances start as POP3, and with field access that value remains when the attribute is
     * absent from the XML.
     */
    @XmlAttribute
    private MailProtocol protocol = MailProtocol.POP3;
    @XmlAttribute
    private boolean ssl;
    /**
     * Папки для сканирования (IMAP4), через ";" или ","
     */
    @XmlAttribute
    private String folders;
    /**
     * Код задачи планировщика, получающей почту с этого сервера
     */
    @XmlAttribute
    private String taskCode;

    /**
     * Задача планировщика (подгружается по коду задачи, не хранится)
     */
    @XmlTransient
    private ReceiveMailTask receiveMailTask;
    /**
     * Not written to XML, so connection-check results are not persisted with the config.
     */
    @XmlTransient
    private ValidationProperties validationProperties;

    @Override
    public String getCode()
    {
        return code;
    }

    /**
     * Папки для сканирования
     */
    public String getFolders()
    {
        return folders;
    }

    public String getHost()
    {
        return host;
    }

    /**
     * Тип результата последней проверки соединения
     */
    @Nullable
    public String getLastConnectionStatus()
    {
        // Returns null when no validation properties have been attached yet; otherwise it returns
        // whatever status the holder reports.
        return validationProperties == null ? null : validationProperties.getLastConnectionStatus();
    }

    @Override
    public String getPassword()
    {
        return password;
    }

    public int getPort()
    {
        return port;
    }

    public MailProtocol getProtocol()
    {
        return protocol;
    }

    @Nullable
    public ReceiveMailTask getReceiveMailTask()
    {
        return receiveMailTask;
    }

    @Nullable
    public String getTaskCode()
    {
        return taskCode;
    }

    @Override
    public List<LocalizedString> getTitle()
    {
        // Delegates to getTitle_2, so both accessors return the same lazily created mutable list.
        // Changes made through either accessor alter the stored title.
        return getTitle_2();
    }

    /**
     * Название сервера (список локализованных строк)
     */
    public ArrayList<LocalizedString> getTitle_2()
    {
        if (title == null)
        {
            // Creating the list lazily means the getter never returns null, even after
            // unmarshalling XML that has no title elements.
            title = new ArrayList<LocalizedString>();
        }
        return title;
    }

    public String getUsername()
    {
        return username;
    }

    @Override
    public ValidationProperties getValidationProperties()
    {
        return validationProperties;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public boolean isPasswordEncrypted()
    {
        // For example, null (attribute absent) and false both give false; only an explicit true
        // gives true.
        return Boolean.TRUE.equals(passwordEncrypted);
    }

    public boolean isSSL()
    {
        return ssl;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * Помечает проверку соединения как выполняющуюся
     */
    public void setConnectionInProgress()
    {
        // The holder is created on demand, so this call also works on a config that has never been
        // validated.
        if (validationProperties == null)
        {
            validationProperties = new ValidationProperties();
        }
        validationProperties.setConnectionInProgress();
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setFolders(String folders)
    {
        this.folders = folders;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    @Override
    public void setPassword(String password)
    {
        this.password = password;
    }

    @Override
    public void setPasswordEncrypted(boolean passwordEncrypted)
    {
        // The value is autoboxed into the Boolean field, so after this call the field is no longer
        // null.
        this.passwordEncrypted = passwordEncrypted;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public void setProtocol(MailProtocol protocol)
    {
        this.protocol = protocol;
    }

    /**
     * Only the in-memory link is updated. taskCode is left untouched, so the two can diverge
     * unless both are set.
     */
    public void setReceiveMailTask(@Nullable ReceiveMailTask receiveMailTask)
    {
        this.receiveMailTask = receiveMailTask;
    }

    public void setSSL(boolean ssl)
    {
        this.ssl = ssl;
    }

    public void setTaskCode(@Nullable String taskCode)
    {
        this.taskCode = taskCode;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    @Override
    public void setValidationProperties(ValidationProperties properties)
    {
        // Replaces the holder as a whole; passing null makes getLastConnectionStatus return null
        // again.
        this.validationProperties = properties;
    }
}
