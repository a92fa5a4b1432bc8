package ru.weldalix.core.server.escalation;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.escalation.EscalationSchemeLevelCondition;

/**
 * Внутреннее представление уровня эскалации. Используется для хранения в метахранилище.
 */
@XmlType(name = "EscalationSchemeLevel", propOrder = {"level", "condition", "actions", "actionExecuted"})
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EscalationSchemeLevelValue implements IsSerializable, Serializable
{
    /**
     * Упорядочивает уровни по номеру для экспорта
     */
    public static final Comparator<EscalationSchemeLevelValue> EXPORT_COMPARATOR = new Comparator<EscalationSchemeLevelValue>()
    {
        @Override
        public int compare(EscalationSchemeLevelValue o1, EscalationSchemeLevelValue o2)
        {
            // Integer.compare is used instead of subtraction, so numbers of opposite sign cannot
            // overflow. Levels with the same number compare as equal.
            return Integer.compare(o1.getLevel(), o2.getLevel());
        }
    };

    // Changing this value makes instances serialized with the old value fail to deserialize.
    private static final long serialVersionUID = 1L;

    /**
     * Номер уровня (с 0)
     */
    private int level;
    /**
     * Условие срабатывания уровня
     */
    private EscalationSchemeLevelCondition condition;
    /**
     * Коды действий по событию, выполняемых на уровне
     */
    private ArrayList<String> actions;
    /**
     * Выполнять ли действия, если уровень уже наступил
     */
    private boolean actionExecuted;

    /**
     * Возвращает коды действий по событию
     */
    @XmlElement(name = "actions")
    public ArrayList<String> getActions()
    {
        // Created on first read, so callers always get a non-null list they can add to. A null
        // passed to setEventActions is replaced by an empty list here.
        if (actions == null)
        {
            actions = Lists.newArrayList();
        }
        return actions;
    }

    /**
     * Возвращает условие срабатывания уровня
     */
    @XmlElement(name = "condition", required = true)
    public EscalationSchemeLevelCondition getCondition()
    {
        return condition;
    }

    /**
     * Возвращает номер уровня
     */
    @XmlElement(name = "level", required = true)
    public int getLevel()
    {
        return level;
    }

    @XmlElement(name = "actionExecuted")
    public boolean isActionExecuted()
    {
        return actionExecuted;
    }

    public void setActionExecuted(boolean actionExecuted)
    {
        this.actionExecuted = actionExecuted;
    }

    public void setCondition(EscalationSchemeLevelCondition condition)
    {
        this.condition = condition;
    }

    /**
     * Устанавливает коды действий по событию
     */
    public void setEventActions(ArrayList<String> actions)
    {
        // The list is stored as given, not copied, so later changes made by the caller show up in
        // this level.
        this.actions = actions;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }
}
