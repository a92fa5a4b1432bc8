package ru.weldalix.core.shared.escalation;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Схема эскалации
 */
@XmlType(
        name = "EscalationScheme",
        propOrder = {"code", "title", "description", "state", "targetTypes", "timer", "parentMetaClass", "levels"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "escalation-scheme")
public class EscalationScheme implements IsSerializable, Serializable, HasCode, IHasI18nTitle
{
    // Allowed values for the state field; the field itself is a plain String, so nothing enforces
    // them.
    public static interface StateCode
    {
        public static final String ON = "on";
        public static final String OFF = "off";
    }

    // Fixed so that Java serialization stays compatible while fields are unchanged.
    private static final long serialVersionUID = -4118217964964757045L;

    /**
     * Код схемы эскалации
     */
    private String code;

    /**
     * Наименование схемы эскалации
     */
    private ArrayList<LocalizedString> title;

    /**
     * Описание схемы эскалации
     */
    private String description;

    /**
     * Состояние схемы эскалации
     */
    private String state;

    /**
     * Происможимые к схеме объекты
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "SE_BAD_FIELD", justification = "No bug")
    private ArrayList<DtObject> targetTypes;

    /**
     * Таймер схемы эскалации
     */
    private TimerDefinition timer;

    /**
     * Родительский метакласс целевых типов
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "SE_BAD_FIELD", justification = "No bug")
    private DtObject parentMetaClass;

    /**
     * Список уровней схемы эскалации
     */
    private ArrayList<EscalationSchemeLevel> levels;

    /**
     * Получить код схемы эскалации
     */
    @Override
    @XmlElement(name = "code")
    public String getCode()
    {
        // The XML property order is fixed by propOrder on the class; a renamed or added property
        // must also be listed there, or JAXB rejects the mapping.
        return this.code;
    }

    /**
     * Получить описание
     */
    @XmlElement(name = "description")
    public String getDescription()
    {
        return this.description;
    }

    /**
     * Получить список уровней
     */
    @XmlElement(name = "levels")
    public ArrayList<EscalationSchemeLevel> getLevels()
    {
        // Returns the live list, not a copy, so changes by the caller alter this scheme; may be
        // null if never set.
        return this.levels;
    }

    /**
     * Получить метакласс-родитель для целевых объектов
     */
    @XmlElement(name = "parentMetaClass")
    public DtObject getParentMetaClass()
    {
        return this.parentMetaClass;
    }

    /**
     * Получить состояние
     */
    @XmlElement(name = "state", required = true)
    public String getState()
    {
        return this.state;
    }

    /**
     * Получить целевые типы
     */
    @XmlElement(name = "targetTypes", required = true)
    public ArrayList<DtObject> getTargetTypes()
    {
        // Returns the live list, not a copy; may be null if never set even though the XML marks it
        // required.
        return this.targetTypes;
    }

    /**
     * Получить таймер
     */
    @XmlElement(name = "timer", required = true)
    public TimerDefinition getTimer()
    {
        // May be null; EscalationSchemeClient calls getCode on this value, so a scheme without a
        // timer cannot be converted.
        return this.timer;
    }

    /**
     * "Получить" название схемы эскалации, а если такового нет - вернуть его заглушку
     */
    @Override
    @XmlElement(name = "title", required = true)
    public ArrayList<LocalizedString> getTitle()
    {
        // The title is created lazily, so this getter never returns null and callers may add
        // entries straight into the returned list.
        if (null == this.title)
        {
            this.title = Lists.newArrayList();
        }
        return this.title;
    }

    /**
     * Установить код
     *
     * @param code код
     */
    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * Установить описание
     *
     * @param description описание
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Установить уровни
     *
     * @param levels уровни
     */
    public void setLevels(ArrayList<EscalationSchemeLevel> levels)
    {
        this.levels = levels;
    }

    /**
     * Установить метакласс-родитель
     *
     * @param parentMetaClass метакласс-родитель
     */
    public void setParentMetaClass(DtObject parentMetaClass)
    {
        this.parentMetaClass = parentMetaClass;
    }

    /**
     * Установить состояние
     *
     * @param state состояние
     */
    public void setState(String state)
    {
        this.state = state;
    }

    /**
     * Установить целевые типы
     *
     * @param targetTypes целевые типы
     */
    public void setTargetTypes(ArrayList<DtObject> targetTypes)
    {
        this.targetTypes = targetTypes;
    }

    /**
     * Установить таймер
     *
     * @param timer таймер
     */
    public void setTimer(TimerDefinition timer)
    {
        this.timer = timer;
    }
}
