package ru.weldalix.metainfo.shared.eventaction;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.elements.HasScript;

/**
 * Действие оповещение (отсылка сообщения). Реализация включает в себя подготовку уведомления и отсылку почты
 *
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "NotificationEventAction")
public class NotificationEventAction extends Action implements HasScript
{
    /** e-mail адреса, на который отправляется сообщение */
    private String emails;

    /** Массив строк, содержащий порядковые номера сотрудников, которым отправляется сообщение */
    private ArrayList<String> employees = new ArrayList<String>();

    /** Массив строк, содержащий порядковые номера ролей, на которые отправляется сообщение */
    private ArrayList<String> roles = new ArrayList<String>();

    /** Тема сообщения */
    private String subject;

    /** Текст сообщения */
    private String message;

    /** Код скрипта, на основе которого будет строиться отправка сообщения */
    private String script;

    /** Информация о скрипте который вернет e-mail сотрудника, которому отправятся сообщения */
    private ScriptInfo scriptInfo;

    /** Признак, что сообщение нужно отправлять в html-формате*/
    private boolean html = true;

    /**
     * e-mail адреса, на который отправляется сообщение
     *
     * @return e-mail
     */
    @XmlElement
    public String getEmails()
    {
        // All addresses are held in one string.
        return emails;
    }

    /**
     * Массив строк, содержащий порядковые номера сотрудников, которым отправляется сообщение
     *
     * @return массив
     */
    @XmlElement
    public List<String> getEmployees()
    {
        // Returns the live list; changes by callers change this action.
        return employees;
    }

    /**
     * Текст сообщения
     *
     * @return сообщение
     */
    @XmlElement
    public String getMessage()
    {
        return message;
    }

    /**
     * Массив строк, содержащий порядковые номера ролей, на которые отправляется сообщение
     *
     * @return массив
     */
    @XmlElement
    public List<String> getRoles()
    {
        return roles;
    }

    /**
     * Код скрипта, на основе которого будет строиться отправка сообщения
     *
     * @return код скрипта
     */
    @Override
    @XmlElement
    public String getScript()
    {
        return script;
    }

    /**
     * @see NotificationEventAction#scriptInfo
     */
    @Override
    @XmlElement
    public ScriptInfo getScriptInfo()
    {
        return scriptInfo;
    }

    /**
     * Тема сообщения
     *
     * @return тема
     */
    @XmlElement
    public String getSubject()
    {
        return subject;
    }

    /**
     * Признак, что сообщение нужно отправлять в html-формате
     * @return true - если письмо отправяется в html формате, иначе false
     */
    @XmlElement
    public boolean isHtml()
    {
        // Defaults to true, so messages go out as HTML unless switched off.
        return html;
    }

    /**
     * e-mail адреса, на который отправляется сообщение
     *
     * @param emails - e-mail
     */
    public void setEmails(String emails)
    {
        this.emails = emails;
    }

    /**
     * Массив строк, содержащий порядковые номера сотрудников, которым отправляется сообщение
     *
     * @param employees - массив
     */
    public void setEmployees(List<String> employees)
    {
        // The field type is ArrayList, so the given list goes through CollectionUtils.asArrayList.
        this.employees = CollectionUtils.asArrayList(employees);
    }

    /**
     * Признак, что сообщение нужно отправлять в html-формате
     *
     * @param html - хтмл или нет
     */
    public void setHtml(boolean html)
    {
        this.html = html;
    }

    /**
     * Текст сообщения
     *
     * @param message - сообщение
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * Массив строк, содержащий порядковые номера ролей, на которые отправляется сообщение
     *
     * @param roles - массив
     */
    public void setRoles(List<String> roles)
    {
        // Converted the same way as employees.
        this.roles = CollectionUtils.asArrayList(roles);
    }

    /**
     * Код скрипта, на основе которого будет строиться отправка сообщения
     *
     * @param script - код скрипта
     */
    public void setScript(String script)
    {
        this.script = script;
    }

    /**
     * @see NotificationEventAction#scriptInfo
     */
    public void setScriptInfo(@Nullable ScriptInfo scriptInfo)
    {
        // May be null to clear the script info.
        this.scriptInfo = scriptInfo;
    }

    /**
     * Тема сообщения
     *
     * @param subject - тема
     */
    public void setSubject(String subject)
    {
        this.subject = subject;
    }
}
