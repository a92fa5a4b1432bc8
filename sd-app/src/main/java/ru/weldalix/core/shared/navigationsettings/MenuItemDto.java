package ru.weldalix.core.shared.navigationsettings;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * DTO Пункт меню
 */
public class MenuItemDto implements HasCode, ITitled, Serializable, IsSerializable
{
    /**
     * Тип дто-поинта
     */
    public static enum MenuItemDtoType
    {
        /** Ссылка */
        reference,
        /** Кнопка создания */
        addButton,
        /** Элемент кнопки создания */
        addButtonItem,
        /** Раздел */
        chapter,
        /** История элементов */
        history,
        /** Истроия отдельный объект*/
        historyItem,
        /** Избранное */
        favorites,
        /** Избранное отдельный объект */
        favoritesItem,
        /** Элемент для построения группы вложенных объектов */
        moreItem
        
    }

    /**
     * Создает пункт кнопки создания
     */
    public static MenuItemDto createAddButton(final ClassFqn fqn, final String title, final String href)
    {
        final MenuItemDto dto = new MenuItemDto();
        // The code is the fqn text, so two buttons for the same fqn share a code.
        dto.setCode(fqn.toString());
        dto.setType(MenuItemDtoType.addButtonItem);
        dto.setTitle(title);
        dto.setHref(href);
        return dto;
    }
    
    /**
     * @param code - код
     * @param href - ссылка
     * @param title - заголовок
     * @return сгенеренный пункт
     */
    public static MenuItemDto createFavorites(final String code, final String href, final String title)
    {
        final MenuItemDto dto = new MenuItemDto();
        dto.setCode(code);
        dto.setType(MenuItemDtoType.favoritesItem);
        dto.setHref(href);
        dto.setTitle(title);
        return dto;
    }

    /**
     * Создает пункт из одного элемента истории
     */
    public static MenuItemDto createHistory(final String placeToken, final String title)
    {
        final MenuItemDto dto = new MenuItemDto();
        dto.setType(MenuItemDtoType.historyItem);
        dto.setCode(placeToken);
        // The link is the place token after a hash sign, e.g. "abc" gives "#abc".
        dto.setHref("#" + placeToken);
        dto.setTitle(title);
        return dto;
    }

    /**
     * Group header with the fixed code "more", marked as head and with no link.
     */
    public static MenuItemDto createMoreItem(final String title)
    {
        final MenuItemDto dto = new MenuItemDto();
        dto.setType(MenuItemDtoType.moreItem);
        dto.setCode("more");
        dto.setTitle(title);
        // Head items are not clickable, so no href is set.
        dto.setHead(true);
        return dto;
    }

    /** версия бина */
    private static final long serialVersionUID = -8745526370233813686L;

    /**
     * Код пункта
     */
    private String code;

    /**
     * Признак того, что пункт является главным и не кликабелен
     */
    private boolean head;

    /**
     * Ссылка
     */
    private String href;

    /**
     * Заголовок
     */
    private String title;

    /**
     * Тип
     */
    private MenuItemDtoType type;
    
    /**
     * Дети
     */
    private ArrayList<MenuItemDto> children;

    /**
     * @return the children
     */
    public ArrayList<MenuItemDto> getChildren()
    {
        // Unlike MenuItem, this is not created lazily and may be null.
        return children;
    }

    /**
     * @return the code
     */
    @Override
    public String getCode()
    {
        return code;
    }

    /**
     * @return the href
     */
    public String getHref()
    {
        return href;
    }

    /**
     * @return the title
     */
    @Override
    public String getTitle()
    {
        return title;
    }

    /**
     * @return the type
     */
    public MenuItemDtoType getType()
    {
        return type;
    }

    /**
     * @return the head
     */
    public boolean isHead()
    {
        return head;
    }
    
    /**
     * @param children the children to set
     */
    public void setChildren(final ArrayList<MenuItemDto> children)
    {
        this.children = children;
    }
    
    /**
     * @param code the code to set
     */
    public void setCode(final String code)
    {
        this.code = code;
    }

    /**
     * @param head the head to set
     */
    public void setHead(final boolean head)
    {
        this.head = head;
    }

    /**
     * @param href the href to set
     */
    public void setHref(final String href)
    {
        this.href = href;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(final String title)
    {
        this.title = title;
    }

    /**
     * @param type the type to set
     */
    public void setType(final MenuItemDtoType type)
    {
        this.type = type;
    }

}
