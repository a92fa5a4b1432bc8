/*
 * Abstract scheduler trigger mapped to XML, holding a code, title, trigger type, scheduler task
 * code, enabled flag and planned and last execution dates; subclasses are registered through
 * XmlSeeAlso. Identity rests on the code alone: equals compares codes and hashCode hashes the
 * code. The real date getters are XmlTransient, while the deprecated *Old getters carry the XML
 * element names and always return null, so the dates are never written out. When XML is read, an
 * element with one of those names goes to the matching *Old setter, which fills the live field.
 */
package ru.weldalix.metainfo.shared.scheduler;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.Date;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.elements.HasEnabled;

/**
 * Базовый класс Триггера.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "Trigger")
@XmlSeeAlso({PeriodicTrigger.class, ConcreteDateTrigger.class })
public abstract class Trigger implements ITitled, HasEnabled, IsSerializable, Serializable, HasCode
{
    // Стратегии определения очередного времени, вычисление относительно начальной точки
    // либо последнего выполнения
    public enum CalculateStrategies
    {
        FROM_START,
        FROM_LAST_EXECUTION
    }

    // Значения периодов.
    // Числовые значения совпадают с константами полей java.util.Calendar
    public enum Periods
    {
        /**
         * Following the Calendar constants, 5 is DAY_OF_MONTH, 3 is WEEK_OF_YEAR, 2 is MONTH and 1
         * is YEAR, so getCalendarPeriod can be passed straight to Calendar.add.
         */
        DAILY(5),
        WEEKLY(3),
        MONTHLY(2),
        YEARLY(1);

        private int calenderPeriod;

        private Periods(int calenderPeriod)
        {
            this.calenderPeriod = calenderPeriod;
        }

        public int getCalendarPeriod()
        {
            return calenderPeriod;
        }
    }

    protected String code;
    protected String title;
    protected TriggerType type;
    protected String schTaskCode;
    protected boolean enabled;
    // Null means no next run is planned, so callers must check it before use.
    @CheckForNull
    protected Date planExecutionDate;
    protected Date lastExecutionDate;

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof Trigger))
        {
            return false;
        }
        // Only the code is compared, so two triggers (even of different subclasses) with equal
        // codes are equal whatever their titles or dates; this trigger's code must be set, because
        // it is dereferenced directly.
        return code.equals(((Trigger)obj).getCode());
    }

    @Override
    @XmlElement(required = true)
    public String getCode()
    {
        return code;
    }

    /**
     * Дата последнего выполнения
     * 
     * @return дата или null если еще ни разу не запускался.
     */
    @XmlTransient
    public Date getLastExecutionDate()
    {
        return lastExecutionDate;
    }

    // JAXB leaves out an element whose value is null, so this getter keeps lastExecutionDate out
    // of written XML while the element name stays readable.
    @XmlElement(name = "lastExecutionDate")
    @Deprecated
    public Date getLastExecutionDateOld()
    {
        return null;
    }

    /**
     * Дата следующего выполнения.<br>
     * 
     * @return дата или null.
     */
    @CheckForNull
    @XmlTransient
    public Date getPlanExecutionDate()
    {
        return planExecutionDate;
    }

    @Deprecated
    @XmlElement(name = "planExecutionDate")
    public Date getPlanExecutionDateOld()
    {
        return null;
    }

    /**
     * Код задачи планировщика
     */
    @XmlElement(required = true)
    public String getSchTaskCode()
    {
        return schTaskCode;
    }

    @Override
    @XmlElement(required = true)
    public String getTitle()
    {
        return title;
    }

    @XmlElement(required = true)
    public TriggerType getType()
    {
        return type;
    }

    @Override
    public int hashCode()
    {
        // A null code hashes to 0, and in every other case the hash follows the code, matching
        // equals.
        return code == null ? 0 : code.hashCode();
    }

    @Override
    @XmlElement
    public boolean isEnabled()
    {
        return enabled;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setLastExecutionDate(Date lastExecutionDate)
    {
        this.lastExecutionDate = lastExecutionDate;
    }

    // This setter is paired with getLastExecutionDateOld, so reading a lastExecutionDate element
    // from XML still fills the live field.
    public void setLastExecutionDateOld(Date lastExecutionDate)
    {
        this.lastExecutionDate = lastExecutionDate;
    }

    public void setPlanExecutionDate(@Nullable Date planExecutionDate)
    {
        this.planExecutionDate = planExecutionDate;
    }

    public void setPlanExecutionDateOld(Date planExecutionDate)
    {
        // This setter is the read-side partner of getPlanExecutionDateOld and fills the same field
        // as setPlanExecutionDate.
        this.planExecutionDate = planExecutionDate;
    }

    public void setSchTaskCode(String schTaskCode)
    {
        this.schTaskCode = schTaskCode;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setType(TriggerType type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        StringBuilder res = new StringBuilder();
        // No separator is added, so title Nightly with code n1 gives "title Nightlycode n1".
        res.append("title ").append(getTitle());
        res.append("code ").append(getCode());
        return res.toString();
    }
}
