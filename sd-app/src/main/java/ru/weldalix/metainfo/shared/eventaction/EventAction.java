package ru.weldalix.metainfo.shared.eventaction;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nDescription;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.HasCodeIdentityBase;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Объект, описывающий действие, которое выполняется на какое-то событие в системе
 *
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "EventAction")
public class EventAction extends HasCodeIdentityBase implements IsSerializable, Serializable, IHasI18nTitle, IHasI18nDescription, HasCode
{
    /** Тип транзакции */
    public static enum TxType implements IsSerializable
    {
        /** В текущей транзакции */
        CURRENT_TX,
        /** В новой транзакции */
        NEW_TX,
        /**
         * The lone semicolon lets new constants be added with a trailing comma.
         */
        ;
    }

    /** Извлечение списка привязанных классов (метаклассов из объекта события */
    public final static Function<EventAction, List<ClassFqn>> LINKED_CLASSES_EXTRACTOR = new Function<EventAction, List<ClassFqn>>()
    {
        @Override
        public List<ClassFqn> apply(EventAction input)
        {
            // A null input yields a new empty list rather than null.
            if(input == null)
            {
                return Lists.newArrayList();
            }
            // Returns the live list of the action, not a copy.
            return input.getLinkedClasses();
        }
    };

    /** Извлечение признака включен \ не включен */
    public final static Function<EventAction, Boolean> ON_EXTRACTOR = new Function<EventAction, Boolean>()
    {
        @Override
        public Boolean apply(EventAction input)
        {
            // Unlike LINKED_CLASSES_EXTRACTOR, a null input is not handled here.
            return input.isOn();
        }
    };

    /** Извлечение из объекта действия собственно действия */
    public final static Function<EventAction, Action> ACTION_EXCTRACTOR = new Function<EventAction, Action>()
    {
        @Override
        public Action apply(EventAction input)
        {
            return input.getAction();
        }
    };

    /** Код события на сервере */
    private String code;

    /** Заголовок события, локализован по языкам */
    private ArrayList<LocalizedString> title;

    /** Описание события, локализовано по языкам */
    private ArrayList<LocalizedString> description;

    /** Включено ли действие */
    private boolean on = false;

    /** Классы объектов, к которым применим */
    private ArrayList<ClassFqn> linkedClasses;

    /** Событие, на которое выполняется действие */
    private Event event;

    /** то, как выполняется действие */
    private Action action;

    /** Условия, при которых выполняется действие */
    private ArrayList<ActionCondition> conditions = Lists.newArrayList();

    /** Классы объектов, к которым применим */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(justification = "No bug", value = "SE_BAD_FIELD")
    private ArrayList<MetaClassLite> classesOfLinkedMetaClasses;

    /** Тип транзакции действия */
    private TxType txType = TxType.NEW_TX;

    /**
     * Конструктор по умолчанию
     */
    public EventAction()
    {
    }

    /**
     * Конструктор
     *
     * @param event событие
     * @param action действие
     */
    public EventAction(Event event, Action action)
    {
        this.event = event;
        this.action = action;
    }

    public void addCondition(ActionCondition actionCondition)
    {
        // No duplicate check; the same condition can be added twice.
        conditions.add(actionCondition);
    }

    public void deleteCondition(ActionCondition actionCondition)
    {
        // Removes the first element equal by the conditions' equals method.
        getConditions().remove(actionCondition);
    }

    /**
     * Действие на событие
     *
     * @return действие
     */
    @XmlElements(
    {
            // The element name chosen on write selects the concrete Action class on read, so these
            // names must stay stable for stored XML.
            @XmlElement(name = "notification-action", type = NotificationEventAction.class),
            @XmlElement(name = "script-action", type = ScriptEventAction.class),
            @XmlElement(name = "action")
    })
    public Action getAction()
    {
        return action;
    }

    /**
     * Not part of the XML form; this list is set at runtime only.
     */
    @XmlTransient
    public ArrayList<MetaClassLite> getClassesOfLinkedMetaClasses()
    {
        return classesOfLinkedMetaClasses;
    }

    /**
     * Код события на сервере
     */
    @Override
    @XmlElement(required = true)
    public String getCode()
    {
        return code;
    }

    /**
     * Получить условие по его коду.
     *
     * @param code код условия
     * @return {@link ActionCondition} или null если условие не найдено
     */
    @Nullable
    public ActionCondition getCondition(String code)
    {
        // Returns the first match in list order.
        for(ActionCondition condition : this.conditions)
        {
            // Every stored condition needs a non-null code, since equals is called on it.
            if(condition.getCode().equals(code))
            {
                return condition;
            }
        }
        return null;
    }

    /**
     * Условия, при которых выполняется действие
     *
     * @return условия
     */
    @XmlElement
    public List<ActionCondition> getConditions()
    {
        // No setter, so JAXB fills conditions by adding to this returned list.
        return conditions;
    }

    @Override
    @XmlElement
    public ArrayList<LocalizedString> getDescription()
    {
        // Created lazily so the getter never returns null; JAXB and callers add to the returned
        // list.
        if(null == description)
            description = Lists.newArrayList();
        return description;
    }

    /**
     * Событие
     *
     * @return событие
     */
    @XmlElements(
    {
            // A planned-event element reads as PlannedEventRule; any other event is written as
            // event.
            @XmlElement(name = "planned-event", type = PlannedEventRule.class),
            @XmlElement(name = "event")
    })
    public Event getEvent()
    {
        return event;
    }

    /**
     * Классы объектов, к которым применяется
     *
     * @return классы в виде fqn
     */
    @XmlElement(name = "fqn")
    public List<ClassFqn> getLinkedClasses()
    {
        // Lazy creation keeps the list non-null for JAXB, which adds to it since there is no
        // setter.
        if(linkedClasses == null)
            linkedClasses = new ArrayList<ClassFqn>();
        return linkedClasses;
    }

    /**
     * Устарело; всегда возвращает null
     */
    @Deprecated
    @XmlElement
    public String getMetaClassLinks()
    {
        // Always null, so the element is never written; setMetaClassLinks ignores values read
        // back.
        return null;
    }

    @Override
    @XmlElement(required = true)
    public ArrayList<LocalizedString> getTitle()
    {
        // Required element; created lazily so it is never null when written or filled.
        if(null == title)
            title = Lists.newArrayList();
        return title;
    }

    /**
     * Тип транзакции
     *
     * @return тип транзакции
     */
    @XmlElement(name = "txType")
    public TxType getTxType()
    {
        // Defaults to NEW_TX unless set.
        return txType;
    }

    /**
     * Включено / не включено
     *
     * @return включено ли
     */
    @XmlElement
    public boolean isOn()
    {
        // Actions start switched off.
        return on;
    }

    /**
     * @param action действие
     */
    public void setAction(Action action)
    {
        this.action = action;
    }

    public void setClassesOfLinkedMetaClasses(ArrayList<MetaClassLite> classesOfLinkedMetaClasses)
    {
        // Stores the caller's list as given.
        this.classesOfLinkedMetaClasses = classesOfLinkedMetaClasses;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * @param event событие
     */
    public void setEvent(Event event)
    {
        this.event = event;
    }

    /**
     * Устарело; значение игнорируется
     */
    @Deprecated
    public void setMetaClassLinks(String metaClassLinks)
    {
    }

    public void setOn(boolean on)
    {
        this.on = on;
    }

    /**
     * @param txType тип транзакции
     */
    public void setTxType(TxType txType)
    {
        this.txType = txType;
    }

}
