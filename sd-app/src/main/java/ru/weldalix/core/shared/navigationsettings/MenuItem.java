/*
 * Models one node of the navigation menu tree: an item with a code, title, UUID, enabled flag,
 * MenuItemType and an arbitrary value, plus child and parent links. Children are created lazily,
 * so getChildren never returns null and returns the list the item itself holds. setParent sets
 * only the back link and does not add the item to the parent's children, so callers must keep both
 * sides in step. Equality and hashing use only the code, and the two static functions let Guava
 * transforms map items to their types or child lists.
 */
package ru.weldalix.core.shared.navigationsettings;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.weldalix.common.shared.utils.SerializableObject;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.HasEnabled;

/**
 * Пункт меню
 */
public class MenuItem implements Serializable, IsSerializable, IHasTitle, HasCode, HasEnabled,
        IUUIDIdentifiable
{
    /**
     * Тип пункта навигации
     */
    public static enum MenuItemType
    {
        /** Ссылка */
        reference,
        /** Кнопка создания */
        addButton,
        /** Раздел */
        chapter,
        /** История */
        history,
        /** Избранное */
        favorites;
        
        /** Множество типов, которым можно назначить родителя */
        public static final Set<MenuItemType> TYPES_WITH_PARENT = Sets.newHashSet(reference, history, favorites, addButton,
                chapter);
    }

    /**
     * Извлекает тип по MenuItem
     */
    public static Function<MenuItem, MenuItemType> TYPE_EXTRACTOR = new Function<MenuItem, MenuItemType>()
    {
        @Override
        public MenuItemType apply(final MenuItem input)
        {
            // Expects a non-null item and returns its type, which stays null until setType is
            // called.
            return input.getType();
        }
    };
    
    public static final int CHAPTER_NESTING_LIMIT = 2; // уровень вложенности разделов
    public static final int MAX_TAB_NESTING_LEVEL = 2; // уровень вложенности вкладок
    
    /**
     * Извлекает дочерние пункты меню
     */
    public static Function<MenuItem, List<MenuItem>> MENU_ITEM_CHILDREN_EXTRACTOR = new Function<MenuItem, List<MenuItem>>()
    {
        @Override
        public List<MenuItem> apply(final MenuItem input)
        {
            // Returns the live, lazily created child list, so changes to the result change the
            // item.
            return input.getChildren();
        }
    };

    /**
     * Идентификатор пункта меню
     */
    private String UUID;

    /**
     * Включен
     */
    private boolean enabled;

    /**
     * Код
     */
    private String code;

    /**
     * Наименование
     */
    private String title;

    /**
     * Тип пункта навигации
     */
    private MenuItemType type;
    
    /**
     * Значение пункта
     */
    private SerializableObject<Object> value;
    
    /**
     * Дети
     */
    private ArrayList<MenuItem> children;
    
    /**
     * Родитель
     */
    private MenuItem parent;

    /**
     * @see ru.weldalix.core.shared.utils.ObjectUtils#equals(Object, Object)
     * 
     * {@link MenuItem#MenuItem()}
     */
    @Override
    public boolean equals(final Object obj)
    {
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // MenuItem; beyond that only the code is compared, and UUID, title, type and tree links
        // are ignored.
        if(obj == null || !this.getClass().equals(obj.getClass()))
        {
            return false;
        }
        final MenuItem other = (MenuItem)obj;
        return ObjectUtils.equals(code, other.code);
    }

    /**
     * @return дочерние пункты
     */
    public List<MenuItem> getChildren()
    {
        // Created on first access rather than in a constructor, so an item whose children were
        // never set still yields an empty, modifiable list.
        if(children == null)
        {
            children = Lists.newArrayList();
        }
        return children;
    }

    /**
     * @see ru.weldalix.core.shared.HasCode#getCode()
     */
    @Override
    public String getCode()
    {
        return code;
    }
    
    /**
     * @return the parent
     */
    public MenuItem getParent_2()
    {
        // Holds only what setParent stored; nothing in this class keeps it in step with the
        // parent's children.
        return parent;
    }

    /**
     * @see ru.weldalix.core.shared.ITitled#getTitle()
     */
    @Override
    public String getTitle()
    {
        return title;
    }

    /**
     * @return the type
     */
    public MenuItemType getType()
    {
        return type;
    }

    /**
     * @return uuid - идентификатор
     */
    @Override
    public String getUUID()
    {
        return UUID;
    }
    
    public Object getValue()
    {
        // Unwraps the SerializableObject holder and returns null both when no value was ever set
        // and when null was set.
        return value != null ? value.instance : null;
    }

    /**
     * @see ru.weldalix.core.shared.utils.ObjectUtils#hashCode(Object...)
     * 
     * {@link MenuItem#MenuItem()}
     */
    @Override
    public int hashCode()
    {
        // Built from the code alone to match equals, so two items with the same code hash alike
        // even when their other fields differ.
        return ObjectUtils.hashCode(code);
    }

    @Override
    public boolean isEnabled()
    {
        // False until setEnabled(true) is called, because boolean fields start false.
        return enabled;
    }

    /**
     * @param code the code to set
     */
    public void setCode(final String code)
    {
        this.code = code;
    }

    public void setEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }
    
    /**
     * @param parent the parent to set
     */
    public void setParent(final MenuItem parent)
    {
        // Changes only this item's back link; the item must be added to parent.getChildren()
        // separately.
        this.parent = parent;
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
    public void setType(final MenuItemType type)
    {
        this.type = type;
    }

    /**
     * @param UUID - Идентификатор
     */
    public void setUUID(final String UUID)
    {
        this.UUID = UUID;
    }
    
    public void setValue(final Object value)
    {
        // The holder is created once and then reused, so later calls only replace its instance
        // field.
        if(this.value == null)
        {
            this.value = new SerializableObject<Object>();
        }
        this.value.instance = value;
    }
}
