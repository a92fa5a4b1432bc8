package ru.weldalix.core.shared.escalation;

import com.google.common.collect.Collections2;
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
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Клиентская модель схемы эскалации
 */
@XmlType(
        name = "EscalationScheme",
        propOrder = {"code", "title", "description", "state", "targetTypes", "timerCode"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "escalation-scheme")
public class EscalationSchemeClient implements IsSerializable, Serializable, HasCode, IHasI18nTitle
{
    // Fixed so that Java serialization stays compatible while fields are unchanged.
    private static final long serialVersionUID = -2228365408805059510L;

    private String code;
    private ArrayList<LocalizedString> title;
    private String description;
    private String state;
    private ArrayList<ClassFqn> targetTypes;
    private String timerCode;

    /** Пустой конструктор для десериализации */
    public EscalationSchemeClient()
    {
    }

    /**
     * Конструктор по серверной схеме эскалации
     *
     * @param origin исходная схема эскалации
     */
    public EscalationSchemeClient(EscalationScheme origin)
    {
        setCode(origin.getCode());
        // The title list is shared with the source scheme, not copied, so edits to one show up in
        // the other.
        setTitle(origin.getTitle());
        setDescription(origin.getDescription());
        setState(origin.getState());
        // Keeps only each target's FQN; the copy is made eagerly because Collections2.transform
        // returns a lazy view over the source list. Throws if the source target list is null.
        setTargetTypes(Lists.newArrayList(Collections2.transform(origin.getTargetTypes(), DtObject.FQN_EXTRACTOR)));
        // Stores only the timer code; throws if the source scheme has no timer.
        setTimerCode(origin.getTimer().getCode());
    }

    /**
     * Получить код
     */
    @Override
    @XmlElement(name = "code")
    public String getCode()
    {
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
     * Получить состояние
     */
    @XmlElement(name = "state", required = true)
    public String getState()
    {
        return this.state;
    }

    /**
     * Получить кода целевых типов
     */
    @XmlElement(name = "targetTypes", required = true)
    public ArrayList<ClassFqn> getTargetTypes()
    {
        return this.targetTypes;
    }

    /**
     * Получить код таймера
     */
    @XmlElement(name = "timerCode")
    public String getTimerCode()
    {
        return this.timerCode;
    }

    /**
     * "Получить" название схемы эскалации, а если такого нет - вернуть его заглушку
     */
    @Override
    @XmlElement(name = "title", required = true)
    public ArrayList<LocalizedString> getTitle()
    {
        // The title is created lazily, so this getter never returns null.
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
     * @param targetTypes коды целевых типов
     */
    public void setTargetTypes(ArrayList<ClassFqn> targetTypes)
    {
        this.targetTypes = targetTypes;
    }

    /**
     * Установить код таймера
     *
     * @param timerCode код таймера
     */
    public void setTimerCode(String timerCode)
    {
        this.timerCode = timerCode;
    }

    /**
     * Установить название
     *
     * @param title название
     */
    public void setTitle(ArrayList<LocalizedString> title)
    {
        this.title = title;
    }
}
