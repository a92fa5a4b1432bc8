package ru.weldalix.core.shared.escalation;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.common.Formatters;

/**
 * Условие срабатывания уровня схемы эскалации
 */
@XmlType(name = "EscalationSchemeLevelCondition")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlSeeAlso({ EscalationSchemeLevelConditionTimeImpl.class, EscalationSchemeLevelConditionTimePartImpl.class })
public abstract class EscalationSchemeLevelCondition implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Тип условия ("timeExceeded", "timePartExceeded")
     */
    private String condition;

    // No-argument constructor for JAXB and GWT serialization. condition stays null until it is
    // set.
    protected EscalationSchemeLevelCondition()
    {
    }

    // condition is the type code, for example timeExceeded or timePartExceeded, as listed in the
    // field comment.
    protected EscalationSchemeLevelCondition(String condition)
    {
        this.condition = condition;
    }

    /**
     * @return тип условия
     */
    @XmlElement(name = "condition")
    public String getCondition()
    {
        // With PROPERTY access, JAXB maps this getter to the condition element, so it needs the
        // public setter as its pair.
        return condition;
    }

    /**
     * @return значение условия для отображения
     */
    public abstract String getFormattedValue(Formatters formatters);

    /**
     * Выполнено ли условие
     * @param ticketDuration прошедшее время (мс)
     * @param resolutionTime нормативное время решения
     */
    public abstract boolean isExpired(long ticketDuration, DateTimeInterval resolutionTime);

    public void setCondition(String condition)
    {
        this.condition = condition;
    }

    /**
     * Записать значение условия в свойства формы под заданным именем
     */
    public abstract void setValueToProperties(IProperties serverSideList, String propertyName);
}
