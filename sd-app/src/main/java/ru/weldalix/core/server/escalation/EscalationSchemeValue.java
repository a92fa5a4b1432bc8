package ru.weldalix.core.server.escalation;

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
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Класс, содержащий внутреннее представление настроек эскалации. Используется для хранения в метахранилище.
 */
@XmlType(name = "EscalationScheme", propOrder = {"code", "title", "description", "state", "targetTypes",
    "timerCode", "levels"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "escalation-scheme")
public class EscalationSchemeValue implements IsSerializable, Serializable, HasCode, IHasI18nTitle
{
    /**
     * Сериализованная версия
     */
    private static final long serialVersionUID = -4118217964964757045L;
    /**
     * Код эскалации
     */
    private String code = UUIDGenerator.get().nextUUID();
    /**
     * Заголовок
     */
    private ArrayList<LocalizedString> title;
    /**
     * Описание
     */
    private String description;
    /**
     * Типы объектов, для которых применяется эскалация
     */
    private ArrayList<ClassFqn> targetTypes;
    /**
     * Код таймера
     */
    private String timerCode;
    /**
     * Состояние, в котором находится объект с эскалацией
     */
    private String state;
    /**
     * Уровни эскалации
     */
    private ArrayList<EscalationSchemeLevelValue> levels;

    /**
     * Возвращает код эскалации
     * 
     * @return Код эскалации
     */
    @Override
    @XmlElement(name = "code", required = true)
    public String getCode()
    {
        return code;
    }

    /**
     * Возвращает описание
     * 
     * @return Описание
     */
    @XmlElement(name = "description")
    public String getDescription()
    {
        return description;
    }

    /**
     * Возвращает уровни эскалации
     * 
     * @return Уровни эскалации
     */
    @XmlElement(name = "levels")
    public ArrayList<EscalationSchemeLevelValue> getLevels()
    {
        // Created lazily and kept, so the returned list is never null and additions to it stay in
        // the scheme.
        if (levels == null)
        {
            levels = Lists.newArrayList();
        }
        return levels;
    }

    /**
     * Возвращает состояние, в котором находится объект с эскалацией
     * 
     * @return Состояние, в котором находится объект с эскалацией
     */
    @XmlElement(name = "state", required = true)
    public String getState()
    {
        return state;
    }

    /**
     * Возвращает типы объектов, для которых применяется эскалация
     * 
     * @return Типы объектов, для которых применяется эскалация
     */
    @XmlElement(name = "targetTypes", required = true)
    public ArrayList<ClassFqn> getTargetTypes()
    {
        // May return null; callers such as the metaclass delete listener call contains() on it
        // directly.
        return targetTypes;
    }

    /**
     * Возвращаем код таймера
     * 
     * @return Код таймера
     */
    @XmlElement(name = "timerCode", required = true)
    public String getTimerCode()
    {
        return timerCode;
    }

    /**
     * Возвращает представление заголовка на разных языках
     * 
     * @return Представление заголовка на разных языках
     */
    @Override
    @XmlElement(name = "title", required = true)
    public ArrayList<LocalizedString> getTitle()
    {
        // Same lazy creation as for levels: the title list is never null, and edits through it are
        // kept.
        if (null == title)
        {
            title = Lists.newArrayList();
        }
        return title;
    }

    /**
     * Устанавливает код эскалации
     * 
     * @param code
     *            Код эскалации
     */
    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * Устанавливает описание
     * 
     * @param description
     *            Описание
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Устанавливает уровни эскалации
     * 
     * @param levels
     *            Уровни эскалации
     */
    public void setLevels(ArrayList<EscalationSchemeLevelValue> levels)
    {
        this.levels = levels;
    }

    /**
     * Устанавливает состояние, в котором находится объект с эскалацией
     * 
     * @param state
     *            Состояние, в котором находится объект с эскалацией
     */
    public void setState(String state)
    {
        this.state = state;
    }

    /**
     * Устанавливает типы объектов, для которых применяется эскалация
     * 
     * @param targetTypes
     *            Типы объектов, для которых применяется эскалация
     */
    public void setTargetTypes(ArrayList<ClassFqn> targetTypes)
    {
        this.targetTypes = targetTypes;
    }

    /**
     * Устанавливаем код таймера
     * 
     * @param timerCode
     *            Код таймера
     */
    public void setTimerCode(String timerCode)
    {
        this.timerCode = timerCode;
    }

    /**
     * Устанавливает представление заголовка на разных языках
     * 
     * @param title
     *            Представление заголовка на разных языках
     */
    public void setTitle(ArrayList<LocalizedString> title)
    {
        this.title = title;
    }
}
