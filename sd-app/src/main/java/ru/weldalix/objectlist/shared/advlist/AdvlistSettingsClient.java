/*
 * Carries one advanced-list settings set between server and browser, in a form that both Java
 * serialization and GWT RPC can handle. Unlike AdvlistSettings, it keeps the author and owners as
 * whole objects and adds flags for the viewing user: default, shared view, sharing rights and
 * restricted access. Every field starts with a usable value, so a fresh instance already has an
 * empty filter, sort and column list, the default page size, and id 0, which means not yet saved.
 * AdvlistSettingsShort and AdvlistSettings are both built from it, and identity rests on id alone.
 */
package ru.weldalix.objectlist.shared.advlist;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasId;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.advlist.AdvlistConstants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.ui.AdvlistColumn;
import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListSort;

/**
 * Класс, описывающий набор настроек расширенного списка
 */
public class AdvlistSettingsClient implements IHasTitle, HasId, Serializable, IsSerializable
{
    private static final long serialVersionUID = 57729087419669523L;

    /**
     * Shared placeholder author of the Employee class, so getAuthor returns an object until
     * setAuthor is called; the AdvlistSettings constructor reads getAuthor().getUUID() without a
     * null check.
     */
    private static final DtObject DEFAULT_AUTHOR = new SimpleDtObject("", "", Constants.Employee.FQN);

    /** Активен ли данный набор настроек для просматривающего пользователя */
    private boolean active = false;

    /** Автор представления */
    private DtObject author = DEFAULT_AUTHOR;
    private ArrayList<AdvlistColumn> columnList = Lists.newArrayList();

    /** Текущая страница для этого набора настроек */
    private int currentPage;

    /** Набор настроек по умолчанию */
    private boolean defaultSettings = false;

    /** ID текущего набора настроек (0, если еще не сохранен) */
    private long id = 0;
    private ListFilter listFilter = new ListFilter();
    private ListSort listSort = new ListSort();

    /**
     * Можно ли данный набор настроек давать выбирать пользователю
     */
    private boolean selectable = true;

    /**
     * Показывать связанные вперед
     */
    private boolean showRelated;

    /**
     * Пользователю не полностью доступны настройки для этого типа списка
     */
    private boolean unlicUserSettingsNotFull = false;

    /** Название набора настроек */
    private String title = "";

    /** Это объект типа sharedView */
    private boolean sharedView = false;
    /**
     * Owner objects; the AdvlistSettings constructor turns these into a set of UUID strings.
     */
    private HashSet<DtObject> commonOwners = Sets.newHashSet();
    private int pageSize = AdvlistConstants.DEFAULT_PAGE_SIZE;
    private boolean userCanShare = false;

    /**
     * Copies the flags, id, title, page size and current page, plus the author and owner
     * references, from another instance. columnList, listFilter, listSort, sharedView and
     * userCanShare keep this object's own values. The owner set is shared, not copied, so a change
     * made through either object shows in both.
     */
    public void clone(AdvlistSettingsClient from)
    {
        this.active = from.isActive();
        this.author = from.getAuthor();
        this.commonOwners = from.getCommonOwners();
        this.defaultSettings = from.isDefaultSettings();
        this.id = from.getId();
        this.pageSize = from.getPageSize();
        this.selectable = from.isSelectable();
        this.title = from.getTitle();
        this.unlicUserSettingsNotFull = from.isUnlicUserSettingsNotFull();
        this.currentPage = from.getCurrentPage();
        this.showRelated = from.isShowRelated();
    }

    /**
     * Equal when the ids match; all unsaved instances have id 0 and compare equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof AdvlistSettingsClient))
        {
            return false;
        }

        AdvlistSettingsClient other = (AdvlistSettingsClient)obj;
        return this.id == other.id;
    }

    public DtObject getAuthor()
    {
        return author;
    }

    public ArrayList<AdvlistColumn> getColumnList()
    {
        return columnList;
    }

    /**
     * Владельцы из общей ветки
     */
    public HashSet<DtObject> getCommonOwners()
    {
        return commonOwners;
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    @Override
    public long getId()
    {
        return id;
    }

    public ListFilter getListFilter()
    {
        return listFilter;
    }

    public ListSort getListSort()
    {
        return listSort;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public int hashCode()
    {
        // Uses the same id folding as AdvlistSettings, so hashCode agrees with equals.
        return (int)(id ^ (id >>> 32));
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isDefaultSettings()
    {
        return defaultSettings;
    }

    /**
     * A filter counts as empty when it has no AND groups, or exactly one AND group with no
     * conditions inside. Two or more groups return false at once, even if every group is empty.
     */
    public boolean isListFilterEmpty()
    {
        if (listFilter.getElements().isEmpty())
        {
            return true;
        }

        if (listFilter.getElements().size() > 1)
        {
            return false;
        }

        // Exactly one group remains at this point, so index 0 is always present.
        ListFilterAndElement andElement = listFilter.getElements().get(0);
        return andElement.getElements().isEmpty();
    }

    public boolean isListSortEmpty()
    {
        return listSort.getElements().isEmpty();
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public boolean isSharedView()
    {
        return sharedView;
    }

    public boolean isShowRelated()
    {
        return showRelated;
    }

    public boolean isUnlicUserSettingsNotFull()
    {
        return unlicUserSettingsNotFull;
    }

    public boolean isUserCanShare()
    {
        return userCanShare;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setAuthor(DtObject author)
    {
        this.author = author;
    }

    /**
     * Stores the list itself, not a copy.
     */
    public void setColumnList(ArrayList<AdvlistColumn> columnList)
    {
        this.columnList = columnList;
    }

    /**
     * Владельцы из общей ветки
     */
    public void setCommonOwners(HashSet<DtObject> commonOwners)
    {
        this.commonOwners = commonOwners;
    }

    public void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
    }

    public void setDefaultSettings(boolean defaultSettings)
    {
        this.defaultSettings = defaultSettings;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setListFilter(ListFilter listFilter)
    {
        this.listFilter = listFilter;
    }

    public void setListSort(ListSort listSort)
    {
        this.listSort = listSort;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    public void setSharedView(boolean sharedView)
    {
        this.sharedView = sharedView;
    }

    public void setShowRelated(boolean showRelated)
    {
        this.showRelated = showRelated;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUnlicUserSettingsNotFull(boolean unlicUserSettingsNotFull)
    {
        this.unlicUserSettingsNotFull = unlicUserSettingsNotFull;
    }

    public void setUserCanShare(boolean anyCanShare)
    {
        this.userCanShare = anyCanShare;
    }
}
