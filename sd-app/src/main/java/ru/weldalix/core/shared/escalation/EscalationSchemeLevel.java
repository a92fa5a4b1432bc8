package ru.weldalix.core.shared.escalation;

import com.google.common.base.Function;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Контейнер для уровня эскалации
 */
@XmlType(
        name = "EscalationSchemeLevel",
        propOrder = {"level", "lastLevel", "condition", "actions", "actionExecuted"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "escalation-scheme-level")
public class EscalationSchemeLevel implements IsSerializable, Serializable
{
    // Turns a level into its number as a string, for example level 3 gives "3".
    public static class IdExtractor implements Function<EscalationSchemeLevel, String>
    {
        @Override
        public String apply(EscalationSchemeLevel input)
        {
            return String.valueOf(input.getLevel());
        }
    }

    // Sorts levels by ascending number. The subtraction is exact only while numbers stay small;
    // values near the int limits would overflow and flip the sign.
    public static final Comparator<EscalationSchemeLevel> LEVEL_COMPARATOR = new Comparator<EscalationSchemeLevel>()
    {
        @Override
        public int compare(EscalationSchemeLevel o1, EscalationSchemeLevel o2)
        {
            return o1.getLevel() - o2.getLevel();
        }
    };

    // Fixed so that Java serialization stays compatible while fields are unchanged.
    private static final long serialVersionUID = -8844186537492406903L;

    /**
     * Номер уровня - 1,2,3 ...
     */
    private int level;

    /**
     * Является ли данный уровень последним в списке уровней эскалации.
     */
    private boolean lastLevel;

    /**
     * Список действий уровня эскалации
     */
    private ArrayList<EventAction> actions;

    /**
     * Выполнялось ли действие на этом уровне?
     */
    private boolean actionExecuted;

    /**
     * Условие на выполнение действия
     */
    private EscalationSchemeLevelCondition condition;

    /**
     * Получить действия
     */
    @XmlElement(name = "actions")
    public ArrayList<EventAction> getActions()
    {
        return this.actions;
    }

    /**
     * Получить условие
     */
    @XmlElement(name = "condition")
    public EscalationSchemeLevelCondition getCondition()
    {
        return this.condition;
    }

    /**
     * Получить уровень
     */
    @XmlElement(name = "level")
    public int getLevel()
    {
        return this.level;
    }

    /**
     * Получить Выполнялось ли действие на этом уровне?
     */
    @XmlElement(name = "actionExecuted")
    public boolean isActionExecuted()
    {
        // Mutable run state stored with the level and written to XML along with its definition.
        return this.actionExecuted;
    }

    /**
     * Получить Является ли данный уровень последним в списке уровней эскалации.
     */
    @XmlElement(name = "lastLevel")
    public boolean isLastLevel()
    {
        return this.lastLevel;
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
     * Установить действия
     *
     * @param actions действия
     */
    public void setActions(ArrayList<EventAction> actions)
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
     * Установить "последнесть" уровня
     *
     * @param last последний
     */
    public void setLastLevel(boolean last)
    {
        this.lastLevel = last;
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
