package ru.weldalix.metainfo.shared.ui;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.server.spi.store.AnyType;

/**
 * An OR-condition leaf. Its string properties (attribute, type, condition code) are serialized
 * before the typed value. AnyType is registered so JAXB can marshal values of arbitrary type.
 */
@XmlType(name = "ListFilterOrElement", propOrder = {"properties", "value"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlSeeAlso(AnyType.class)
public class ListFilterOrElement<T> extends Content
{
    private HashMap<String,String> properties;
    @CheckForNull
    protected T value;


    public ListFilterOrElement()
    {
        properties = new HashMap<>();
    }
    
    public @XmlTransient String getAttributeFqn()
    {
        // Null if the attribute code was never set.
        return getProperty(PropertyCode.ATTRIBUTE_FQN);
    }

    @Override
    public Collection<Content> getChilds()
    {
        // Conditions are leaves and have no child contents.
        return Collections.emptyList();
    }

    public HashMap<String, String> getProperties()
    {
        return properties;
    }

    /**
     * Получает свойство с указанным кодом.
     * 
     * @param code код свойства 
     * 
     * @return значение свойства с указанным кодом, либо значение null,
     * если свойство не определено
     */
    public String getProperty(String code)
    {
        return properties.get(code); 
    }

    public @CheckForNull T getValue()
    {
        // This null check has no effect; the method returns value unchanged either way.
        if (value == null)
            return null;

        return value;
    }

    public void setAttributeFqn(@Nullable String fqn)
    {
        // Passing null stores a null mapping under the key rather than removing the key.
        setProperty(PropertyCode.ATTRIBUTE_FQN, fqn);
    }

    public void setProperties(HashMap<String, String> properties)
    {
        // Replaces the map as it is. A null argument makes later getProperty/setProperty calls
        // throw.
        this.properties = properties;
    }   

    /**
     * Устанавливает значение свойства с указанным кодом.
     * 
     * @param code код свойства
     * @param value значение свойства
     */
    public void setProperty(String code, @Nullable String value)
    {
        properties.put(code, value);
    }
    
    public void setValue(@Nullable T value)
    {
        this.value = value;
    }


    /**
     * Доступные ключи свойств для элемента условия.
     */
    public interface PropertyCode
    {
        /** Код атрибута */
        public static final String ATTRIBUTE_FQN = "attributeFqn";
        
        /** Тип атрибута */
        public static final String ATTR_TYPE_CODE = "attrTypeCode";
        
        /**
         * условие(как оно будет выглядить в форме, само по себе этот параметр
         * не несёт никакого функционала никуда
         * пример условий, используемых почти везде {@link ConditionCode#CONTAINS},
         * {@link ConditionCode#GREATER_THAN}, {@link ConditionCode#LESS_THAN}
         */
        public static final String CONDITION_CODE = "conditionCode";
    }
    
    /**
     * Код условия отображаемого в форме. 
     */
    public interface ConditionCode
    {
        /** содержит */
        public static final String CONTAINS = "contains";
        
        /** не содержит */
        public static final String NOT_CONTAINS = "notContains";

        /** отсутствует */
        public static final String NULL = "null";

        /** присутствует */
        public static final String NOT_NULL = "notNull";

        /** больше чем */
        public static final String GREATER_THAN = "greater";

        /** меньше чем */
        public static final String LESS_THAN = "less";

        /** от ... до */
        public static final String FROM_TO = "fromTo";
        
        /** последние N дней */
        public static final String LAST_N = "lastN";
        
        /** статус таймера */
        public static final String TIMER_STATUS_CONTAINS = "timerStatusContains";
        
        /** не был статус таймера */
        public static final String TIMER_STATUS_NOT_CONTAINS = "timerStatusNotContains";
        
        /** Крайний срок таймера */
        public static final String BACKTIMER_DEADLINE_FROM_TO = "backTimerDeadLineFromTo";
        
        /** Код статуса таймера */
        public static final String BACKTIMER_DEADLINE_CONTAINS = "backTimerDeadLineContains";        

        /** Названиев содержит */
        public static final String TITLE_CONTAINS = "titleContains";
        
        /** Названиев не содержит */
        public static final String TITLE_NOT_CONTAINS = "titleNotContains";
        
    }
    
    /** Типовые условия, не учитывающие в фильтрации значение правой части операнда */
    public static final List<String> CONDITIONS_WITH_NULL_VALUES = Arrays.asList(ConditionCode.NULL, ConditionCode.NOT_NULL);
}
