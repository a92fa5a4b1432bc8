package ru.weldalix.core.server.navigationsettings;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Класс для сохранения настроек навигации в метахранилище <br>
 *
 */
@XmlType(name = "NavigationSettings")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "navigationSettings")
public class NavigationSettingsValue implements Serializable, IsSerializable
{
    /** Номер версии для сериализации */
    private static final long serialVersionUID = 286752219679829278L;

    /**
     * Последовательность fqn классов, обрабатываемых кнопкой создания. Первый в списке fqn - отображается первым в списке
     */
    private ArrayList<ClassFqn> createObjects = Lists.newArrayList();
    /** Настройка видимости верхнего меню навигации. По-умолчанию - отключено */
    private Boolean showTopMenu = Boolean.FALSE;
    /** Настройка видимости левого основного меню навигации. По-умолчанию - включено */
    private Boolean showLeftMenu = Boolean.TRUE;
    /** Настройка видимости хлебных крошек. По-умолчанию - отключено */
    private Boolean showBreadCrumb = Boolean.FALSE;
    /** Описание содержимого верхней панели меню*/
    private ArrayList<MenuItemValue> items;

    /**
     * Отображение для хранения fqn объекта как ключ в {@link Multimap} и настроек атрибутом в ключе объекта
     * 
     * @see {@link ru.weldalix.core.shared.navigationsettings.NavigationSettings#getBreadCrumb()}
     * 
     * @see {@link CrumbValue}
     */
    private Multimap<ClassFqn, CrumbValue> breadCrumb;

    /**
     * Конструктор по умолчанию
     */
    public NavigationSettingsValue()
    {
    }

    /**
     * Основной вариант конструктора для преобразования из {@link ru.weldalix.core.shared.navigationsettings.NavigationSettings}
     */
    public NavigationSettingsValue(Boolean showTopMenu, Boolean showLeftMenu, Boolean showBreadCrumb)
    {
        // The flags are stored as given; nulls are allowed, and importSettings treats a null as
        // "keep the current value".
        this.showTopMenu = showTopMenu;
        this.showLeftMenu = showLeftMenu;
        this.showBreadCrumb = showBreadCrumb;
    }

    /**
     * Получение возможных значений хлебных крошек
     * 
     * @return словарь, где ключом является fqn объекта, к которому применяются настройки в значении объекта
     */
    @XmlElement(name="bread-crumb")
    @XmlJavaTypeAdapter(CrumbValueMapAdapter.class)
    public Multimap<ClassFqn, CrumbValue> getBreadCrumb()
    {
        // Created lazily, so values read from XML without breadcrumbs still return a usable empty
        // multimap.
        if (null == breadCrumb)
            breadCrumb = ArrayListMultimap.create();
        return breadCrumb;
    }

    /**
     * Список кнопок создания объектов.
     * <br><b>Все кнопки создания теперь задаются как элементы списка с типом addButton
     * Используется для обратной совместимости</b>
     *      
     * @return список классов с кнопками создания в меню
     * 
     */
    @Deprecated
    @XmlElement(name = "create-objects")
    public ArrayList<ClassFqn> getCreateObjects()
    {
        return createObjects;
    }

    /**
     * Основное дерево элементов навигации
     * 
     * @return список элементов меню
     */
    @XmlElementWrapper(name = "top-menu")
    @XmlElement(name = "item")
    public ArrayList<MenuItemValue> getTopMenuItems()
    {
        // Created lazily, so callers may always add to the returned list.
        if (null == items)
            items = Lists.newArrayList();
        return items;
    }

    /**
     * Показывать ли хлебные крошки
     * 
     * @return истина, если включено отображение хлебных крошек
     */
    @XmlAttribute(name="show-bread-crumb")
    public Boolean isShowBreadCrumb()
    {
        return showBreadCrumb;
    }

    /**
     * Показывать ли левое меню
     * 
     * @return истина, если включено отображение боковой панели навигации
     */
    @XmlAttribute(name="show-left-menu")
    public Boolean isShowLeftMenu()
    {
        return showLeftMenu;
    }

    /**
     * Показывать ли верхнее меню
     * 
     * @return истина, если верхняя панель навигации отображена
     */
    @XmlAttribute(name="show-top-menu")
    public Boolean isShowTopMenu()
    {
        return showTopMenu;
    }

    /**
     * Установить отображение хлебных крошек
     * <br><b>ВНИМАНИЕ!</b><br>
     * Используйте ТОЛЬКО для импорта и работы с этим полем в сервис-классах.
     * 
     * @param breadCrumb список хлебных крошек
     */
    public void setBreadCrumb(Multimap<ClassFqn, CrumbValue> breadCrumb)
    {
        this.breadCrumb = breadCrumb;
    }

    /**
     * Устанавливает список кнопок создания.
     * Используется только для обновления. **Отображение кнопок построено на атрибуте items**
     * @param createObjects список классов для кнопок в меню
     */
    @Deprecated
    public void setCreateObjects(ArrayList<ClassFqn> createObjects)
    {
        this.createObjects = createObjects;
    }

    /**
     * Устанавливает параметр отображения хлебных крошек
     */
    public void setShowBreadCrumb(Boolean showBreadCrumb)
    {
        this.showBreadCrumb = showBreadCrumb;
    }

    /**
     * Устанавливает параметр отображения боковой панели навигации меню
     */
    public void setShowLeftMenu(Boolean showLeftMenu)
    {
        this.showLeftMenu = showLeftMenu;
    }

    /**
     * Устанавливает параметр отображения верхней панели навигации меню
     */
    public void setShowTopMenu(Boolean showTopMenu)
    {
        this.showTopMenu = showTopMenu;
    }
}
