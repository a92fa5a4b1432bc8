/*
 * Base type for scheduler tasks, mapped to XML through its properties and linked for JAXB to the
 * three subclasses in XmlSeeAlso. A task keeps a code, a localized title and description, a type
 * string, a list of triggers, and the planned next and last execution dates. Triggers are found,
 * replaced and removed by their code. The two dates are left out of the written XML: they are only
 * read from the older planDate and lastExecutionDate elements, whose getters return null so the
 * elements are omitted on writing.
 */
package ru.weldalix.metainfo.shared.scheduler;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.advimport.shared.AdvImportSchedulerTask;
import ru.weldalix.core.shared.IHasI18nDescription;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.shared.elements.HasCodeIdentityBase;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
   Класс, описывающий задачу планировщика. <p> Хранит также дату последнего
   выполнения и прогнозируемую дату следующего выполнения
 */
@XmlAccessorType (value = XmlAccessType.PROPERTY)
@XmlSeeAlso (value = {
        ExecuteScriptTask.class,
        ReceiveMailTask.class,
        AdvImportSchedulerTask.class
}
)
@XmlType (name = "SchedulerTask",
        propOrder = {
                "code",
                "title",
                "description",
                "type",
                "trigger",
                "planDateOld",
                "lastExecutionDateOld"
        })
public abstract class SchedulerTask extends HasCodeIdentityBase implements IsSerializable, Serializable,
    IHasI18nTitle, IHasI18nDescription
{
    // Version for Java serialization; changing it makes instances serialized earlier unreadable.
    private static final long serialVersionUID = 1L;

    // код задачи
    protected String code;

    // короткое описание
    protected ArrayList<LocalizedString> title;

    // описание
    protected ArrayList<LocalizedString> description;

    // триггеры
    protected ArrayList<Trigger> trigger;

    // тип задачи
    protected String type;

    // дата прогнозируемого следующего выполнения
    @CheckForNull
    protected Date planDate;

    // дата последнего выполнения
    @CheckForNull
    protected Date lastExecutionDate;

    public SchedulerTask()
    {
    }

    /**
     * добавляет Trigger, заменяя триггер с тем же кодом
     *
     *
     * @param t Trigger
     */
    public void addTrigger(Trigger t)
    {
        // The first trigger creates the list; each later one first removes any trigger with the
        // same code. Example: adding a trigger with code A to [A, B] removes A to give [B], then
        // appends, leaving [B, A].
        if (this.trigger == null)
            this.trigger = new ArrayList<>();
        else
            deleteTrigger(t.getCode());
        this.trigger.add(t);
    }

    /**
     * удаляет задаваемый как параметр триггер
     *
     *
     * @param triggerCode String
     */
    public void deleteTrigger(String triggerCode)
    {
        // Removing through the iterator allows changes during the loop, and every matching trigger
        // goes, not only the first. Each stored trigger needs a non-null code, because equals is
        // called on it.
        Iterator<Trigger> it = getTrigger().iterator();
        while (it.hasNext())
        {
            if (it.next().getCode().equals(triggerCode))
                it.remove();
        }
    }

    @XmlElement (required = true)
    @Override
    public String getCode()
    {
        return this.code;
    }

    @XmlElement
    @Override
    public ArrayList<LocalizedString> getDescription()
    {
        // Creates an empty list on first access, so callers and JAXB always get a list they can
        // add to.
        if (null == this.description)
        {
            this.description = Lists.<LocalizedString> newArrayList();
        }
        return this.description;
    }

    /**
     * @return lastExecutionDate
     */
    @XmlTransient
    public Date getLastExecutionDate()
    {
        // Kept out of XML; the value is filled only from the old-format element through
        // setLastExecutionDateOld.
        return this.lastExecutionDate;
    }

    /**
     * @deprecated для чтения старого формата
     * @return null
     */
    @Deprecated
    @XmlElement(name = "lastExecutionDate")
    public Date getLastExecutionDateOld()
    {
        // Always returns null, so nothing is written, while reading the old element still sets
        // lastExecutionDate.
        return null;
    }

    /**
     * @return planDate
     */
    @CheckForNull
    @XmlTransient
    public Date getPlanDate()
    {
        return this.planDate;
    }

    /**
     * @deprecated для чтения старого формата
     * @return null
     */
    @Deprecated
    @XmlElement(name = "planDate")
    public Date getPlanDateOld()
    {
        // Always returns null; reading the old element sets planDate through setPlanDateOld.
        return null;
    }

    @Override
    @XmlElement (required = true)
    public ArrayList<LocalizedString> getTitle()
    {
        if (null == this.title)
        {
            this.title = Lists.<LocalizedString> newArrayList();
        }
        return this.title;
    }

    // Kept out of XML; returns the same list as getTitle, created there on first access.
    @XmlTransient
    public ArrayList<LocalizedString> getTitle_2()
    {
        return getTitle();
    }

    @XmlElement
    public List<Trigger> getTrigger()
    {
        // Creates the list on first access, so the lookup by code and deleteTrigger never see
        // null.
        if (this.trigger == null)
            this.trigger = new ArrayList<>();
        return this.trigger;
    }

    /**
     * возвращает триггер по коду
     *
     *
     * @param triggerCode String
     * @return Trigger
     */
    @CheckForNull
    public Trigger getTrigger(String triggerCode)
    {
        // Returns the first trigger whose code matches; an empty list or no match gives null.
        Iterator<Trigger> it = getTrigger().iterator();
        while (it.hasNext())
        {
            Trigger tr = it.next();
            if (tr.getCode().equals(triggerCode))
                return tr;
        }
        return null;
    }


    @XmlElement (required = true)
    public String getType()
    {
        return this.type;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * @param lastExecutionDate lastExecutionDate
     */
    public void setLastExecutionDate(Date lastExecutionDate)
    {
        this.lastExecutionDate = lastExecutionDate;
    }

    /**
     * Для чтения старого формата
     * @param lastExecutionDate lastExecutionDate
     */
    public void setLastExecutionDateOld(Date lastExecutionDate)
    {
        this.lastExecutionDate = lastExecutionDate;
    }

    /**
     * @param planDate planDate
     */
    public void setPlanDate(@Nullable Date planDate)
    {
        this.planDate = planDate;
    }

    /**
     * Для чтения старого формата
     * @param planDate planDate
     */
    public void setPlanDateOld(Date planDate)
    {
        this.planDate = planDate;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        // Shows only the code, printing "code null" when it is unset.
        return "code " + getCode();
    }

}
