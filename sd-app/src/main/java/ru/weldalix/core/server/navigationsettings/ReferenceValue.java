package ru.weldalix.core.server.navigationsettings;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ClassFqnToStringJaxbAdapter;

/**
 * Значение для добавления/редактирования ссылки на страницу карточки/списка класса {@code fqn}, возможно с указанием
 * 0 или более вкладок
 */
@XmlType(name = "Reference")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ReferenceValue implements IsSerializable, Serializable
{
    /**
     * Версия сериализации
     */
    private static final long serialVersionUID = 1L;
    /**
     * Класс, на отображение которого происходящит переход по ссылке
     */
    private ClassFqn classFqn;
    /**
     * Последовательность вкладок и/или панелей, которые необходимо последовательно открыть для перехода к отображаемому в ссылке объекту.
     * ВНИМАНИЕ!<br>
     * Этот список может <b>быть и нулевым</b>.
     */
    @Nullable
    private ArrayList<String> tabUUIDs;

    /**
     * Конструктор по умолчанию
     */
    public ReferenceValue()
    {
        super();
    }

    /**
     * Основной вариант конструктора для преобразования из прикладной версии
     * 
     * @param fqn {@link #classFqn}
     * @param tabUUIDs {@link #tabUUIDs} - может быть {@code null}
     */
    public ReferenceValue(ClassFqn fqn, @Nullable ArrayList<String> tabUUIDs)
    {
        this.classFqn = fqn;
        this.tabUUIDs = tabUUIDs;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Only the exact same class can be equal; subclasses never are.
        if (obj == null || !getClass().equals(obj.getClass()))
            return false;
        ReferenceValue other = (ReferenceValue)obj;
        return ObjectUtils.equals(classFqn, other.classFqn)
                && ObjectUtils.equalsDeep(tabUUIDs, other.tabUUIDs);
    }

    /**
     * Получить значение fqn, на отображение которого происходящит переход по ссылке
     * 
     * @return класс, на отображение которого происходящит переход в формате XML
     */
    @XmlJavaTypeAdapter(ClassFqnToStringJaxbAdapter.class)
    @XmlAttribute(name="fqn", required=true)
    public ClassFqn getClassFqn()
    {
        return classFqn;
    }

    /**
     * Получить последовательность значений tab-uuid, которые необходимо открыть для отображения
     * панели, служащей целью ссылки
     * 
     * @return Массив значений для формирования ссылки 
     */
    @Nullable
    @XmlAttribute(name="tab-uuid", required=false)
    public ArrayList<String> getTabUUIDs()
    {
        return tabUUIDs;
    }

    @Override
    public int hashCode()
    {
        // A null list hashes as 0 and is otherwise hashed by its elements, which matches the deep
        // comparison in equals.
        return ObjectUtils.hashCode(classFqn, tabUUIDs == null ? 0 : ObjectUtils.hashCode(tabUUIDs.toArray()));
    }

    /**
     * Установить fqn, на отображение которого происходящит переход по ссылке
     * <br><b>ВНИМАНИЕ!</b><br>
     * Используйте ТОЛЬКО для импорта и работы с этим полем в сервис-классах.
     * 
     * @param classFqn класс, на отображение которого происходящит переход
     */
    void setClassFqn(ClassFqn classFqn)
    {
        this.classFqn = classFqn;
    }

    /**
     * Установить массив uuid вкладок, которые необходимо открыть для перехода 
     * <br><b>ВНИМАНИЕ!</b><br>
     * Используйте ТОЛЬКО для импорта и работы с этим полем в сервис-классах.
     * 
     * @param tabUUIDs uuid вкладок
     */
    void setTabUUIDs(ArrayList<String> tabUUIDs)
    {
        this.tabUUIDs = tabUUIDs;
    }
}
