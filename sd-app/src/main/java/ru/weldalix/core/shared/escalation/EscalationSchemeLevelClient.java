package ru.weldalix.core.shared.escalation;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** Клиентская модель уровня эскалации */
@XmlType(name = "EscalationSchemeLevel", propOrder = {"level", "condition", "actions", "actionExecuted"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "escalation-scheme-level")
public class EscalationSchemeLevelClient implements IsSerializable, Serializable
{
    // Fixed so that Java serialization stays compatible while fields are unchanged.
    private static final long serialVersionUID = 5217069544334790071L;

    /** Уровень */
    private int level;

    /** Действие */
    private ArrayList<String> actions;

    /** Признак выполнения действия */
    private boolean actionExecuted;

    /** Условие */
    private EscalationSchemeLevelCondition condition;

    /** Получить действие */
    @XmlElement(name = "actions")
    public ArrayList<String> getActions()
    {
        // Holds action identifiers as strings, not EventAction objects, and has no lastLevel flag,
        // unlike EscalationSchemeLevel.
        return this.actions;
    }

    /** Получить условие */
    @XmlElement(name = "condition")
    public EscalationSchemeLevelCondition getCondition()
    {
        return this.condition;
    }

    /** Получить уровень */
    @XmlElement(name = "level")
    public int getLevel()
    {
        return this.level;
    }

    /** Получить признак действия уровня */
    @XmlElement(name = "actionExecuted")
    public boolean isActionExecuted()
    {
        return this.actionExecuted;
    }

    /**
     * Установить признак действия уровня
     *
     * @param actionExecuted признак действия уровня
     */
    public void setActionExecuted(boolean actionExecuted)
    {
        this.actionExecuted = actionExecuted;
    }

    /**
     * Установить действие
     *
     * @param actions действие
     */
    public void setActions(ArrayList<String> actions)
    {
        this.actions = actions;
    }

    /**
     * Установить условие
     *
     * @param condition условие
     */
    public void setCondition(EscalationSchemeLevelCondition condition)
    {
        this.condition = condition;
    }

    /**
     * Установить уровень
     *
     * @param level уровень
     */
    public void setLevel(int level)
    {
        this.level = level;
    }
}
