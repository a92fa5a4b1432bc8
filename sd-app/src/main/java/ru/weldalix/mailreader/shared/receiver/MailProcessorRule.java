/*
 * Holds one version of a scripted mail-processing rule and binds it to XML through field-level
 * JAXB; the class is also Java- and GWT-serializable. Each instance carries its own code plus the
 * first version's code, a version number, an old-version flag and authorship data. Instances that
 * share firstVersionCode therefore form one rule's history, which VERSION_COMPARATOR_DSC sorts
 * newest first. The script is stored as a raw body string plus separate ScriptInfo, and getScript
 * reassembles them into a Script object on each call.
 */
package ru.weldalix.mailreader.shared.receiver;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Правило обработки входящей почты (скрипт). Каждое изменение правила сохраняется новой версией
 * с собственным кодом; все версии связаны кодом первой версии.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mail-processor-rule")
@XmlRootElement(name = "mail-processor-rule")
public class MailProcessorRule implements HasCode, IHasI18nTitle, HasEnabled, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Упорядочивает версии правила от новой к старой
     */
    public static final Comparator<MailProcessorRule> VERSION_COMPARATOR_DSC = new Comparator<MailProcessorRule>()
    {
        @Override
        public int compare(MailProcessorRule o1, MailProcessorRule o2)
        {
            // Sorts by descending version. For example, versions 3 and 5 give compare(v3, v5) = 1,
            // which places 5 first; equal versions give 0. Explicit comparisons avoid the int
            // overflow that subtracting versions could cause.
            return o2.getVersion() < o1.getVersion() ? -1 : (o2.getVersion() == o1.getVersion() ? 0 : 1);
        }
    };

    @XmlAttribute(required = true)
    private String code;
    @XmlElement(name = "title")
    private ArrayList<LocalizedString> title;
    @XmlAttribute
    private boolean enabled;
    /**
     * Тело скрипта правила
     */
    @XmlElement(name = "script")
    private String script;
    @XmlElement
    private ScriptInfo scriptInfo;
    /**
     * This is the only key used by VERSION_COMPARATOR_DSC; it stays zero until set.
     */
    @XmlAttribute
    private int version;
    @XmlAttribute
    private String firstVersionCode;
    @XmlAttribute
    private boolean oldVersion;
    /**
     * The getter and setter share the same mutable Date instance without copying it.
     */
    @XmlElement
    private Date creationDate;
    @XmlAttribute
    private String authorLogin;
    @XmlAttribute
    private String ip;

    /**
     * Логин автора версии
     */
    public String getAuthorLogin()
    {
        return authorLogin;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    /**
     * Дата создания версии
     */
    public Date getCreationDate()
    {
        return creationDate;
    }

    /**
     * Код первой версии правила
     */
    public String getFirstVersionCode()
    {
        return firstVersionCode;
    }

    /**
     * IP-адрес, с которого создана версия
     */
    public String getIp()
    {
        return ip;
    }

    /**
     * Скрипт правила; каждый вызов создает новый объект скрипта
     */
    public Script getScript()
    {
        // A new Script is built from the stored body and scriptInfo on each call and is not
        // cached. A changed body is stored only through setScript.
        return new Script(script, scriptInfo);
    }

    @Nullable
    public ScriptInfo getScriptInfo()
    {
        return scriptInfo;
    }

    @Override
    public List<LocalizedString> getTitle()
    {
        // Delegates to getTitle_2, so both accessors expose the same lazily created mutable list.
        return getTitle_2();
    }

    /**
     * Название правила (список локализованных строк)
     */
    public ArrayList<LocalizedString> getTitle_2()
    {
        if (title == null)
        {
            // Lazy creation guarantees a non-null list, including for rules read from XML that has
            // no title elements.
            title = new ArrayList<LocalizedString>();
        }
        return title;
    }

    /**
     * Номер версии
     */
    public int getVersion()
    {
        return version;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Является ли версия устаревшей (есть более новая)
     */
    public boolean isOldVersion()
    {
        return oldVersion;
    }

    public void setAuthorLogin(String authorLogin)
    {
        this.authorLogin = authorLogin;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setFirstVersionCode(String firstVersionCode)
    {
        this.firstVersionCode = firstVersionCode;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public void setOldVersion(boolean oldVersion)
    {
        // This is a plain flag; nothing in this class checks it against the version numbers of
        // other instances.
        this.oldVersion = oldVersion;
    }

    public void setScript(@Nullable Script script)
    {
        // Only the body is copied out of the Script; scriptInfo changes only through
        // setScriptInfo. Passing null clears the stored body.
        this.script = null == script ? null : script.getBody();
    }

    public void setScriptInfo(@Nullable ScriptInfo scriptInfo)
    {
        this.scriptInfo = scriptInfo;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }
}
