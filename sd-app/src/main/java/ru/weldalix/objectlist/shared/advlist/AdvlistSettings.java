/*
 * Holds one saved set of advanced-list settings in a form that is written to and read from XML
 * through the JAXB annotations on its getters: title, filter, sort, columns, page size, owners,
 * author and id. It can be built empty, from the client-side AdvlistSettingsClient (which turns
 * owner objects into a set of UUID strings), or from an explicit title, filter, sort, columns and
 * page size. Identity rests on id alone, and equals and hashCode both use it. Current page, active
 * and selectable are marked transient, so they exist only in memory and do not survive a round
 * trip through XML.
 */
package ru.weldalix.objectlist.shared.advlist;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasId;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.advlist.AdvlistConstants;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ui.AdvlistColumn;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.metainfo.shared.ui.ListSort;

/**
 * Настройки расширенного списка
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "AdvlistSettings")
public class AdvlistSettings extends Content implements IHasTitle, HasId
{
    private static final long serialVersionUID = -623770084476946612L;

    /**
     * Maps a column to its attribute code, for example to turn a column list into a list of codes;
     * a null column throws NullPointerException from checkNotNull instead of returning null.
     */
    public static final Function<AdvlistColumn, String> ATTR_EXTRACTOR = new Function<AdvlistColumn, String>()
    {
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        @Override
        public String apply(AdvlistColumn from)
        {
            Preconditions.checkNotNull(from);
            return from.getAttrCode();
        }
    };

    /**
     * Reverse of ATTR_EXTRACTOR: wraps a code in a new AdvlistColumn and passes null through as
     * null instead of building a column for it.
     */
    public static final Function<String, AdvlistColumn> CODE_TO_COLUMN_FUNC = new Function<String, AdvlistColumn>()
    {
        @Override
        public AdvlistColumn apply(@Nullable String code)
        {
            return null == code ? null : new AdvlistColumn(code);
        }
    };

    /** UUID субъекта, владеющего всем */
    public static final String OWNER_EVERYBODY = "everybody";

    /** Название набора настроек */
    private String title;
    private ListFilter listFilter;
    private ListSort listSort;

    //список столбцов
    private ArrayList<AdvlistColumn> columnList;

    //количество строк на одной странице расширенного списка
    private int pageSize;

    //текущая страница
    private int currentPage;

    /**
     * Показывать связанные сначала или нет
     */
    private boolean showRelated;

    /**
     * UUID владельцев представления. Если там всеобщий доступ, то вместо uuid строка
     * {@value #OWNER_EVERYBODY}
     */
    private HashSet<String> ownerUuids;

    /**
     * UUID автора представления
     */
    private String authorUuid;

    /**
     * Активен ли данный набор настроек для просматривающего пользователя
     */
    private boolean active = false;

    /**
     * Можно ли данный набор настроек давать выбирать пользователю
     */
    private boolean selectable = true;

    /**
     * ID объекта-настройки расширенного списка
     */
    private long id;

    /**
     * Gives the filter, sort and owner set non-null empty starting values and sets the default
     * page size; columnList is left null and is created on the first call to getColumnList.
     */
    public AdvlistSettings()
    {
        listFilter = new ListFilter();
        listSort = new ListSort();
        ownerUuids = com.google.common.collect.Sets.newHashSet();
        pageSize = AdvlistConstants.DEFAULT_PAGE_SIZE;
    }

    /**
     * Copies the client settings field by field, but currentPage and the default flag are not
     * carried over, so currentPage stays 0. getAuthor() must be non-null here, because its UUID is
     * read directly.
     */
    public AdvlistSettings(AdvlistSettingsClient source)
    {
        super();
        setTitle(source.getTitle());
        setListFilter(source.getListFilter());
        setListSort(source.getListSort());
        setColumnList(source.getColumnList());
        setPageSize(source.getPageSize());
        setId(source.getId());
        setAuthorUUID(source.getAuthor().getUUID());
        setActive(source.isActive());
        setSelectable(source.isSelectable());
        // Owners arrive as objects and are reduced to their UUIDs; the result is a HashSet, so the
        // overload that stores the set itself is chosen rather than the copying one.
        setOwnerUuids(com.google.common.collect.Sets.newHashSet(CommonUtils.extractUuids(source.getCommonOwners())));
        setShowRelated(source.isShowRelated());
    }

    /**
     * Unlike the no-argument constructor, this one leaves ownerUuids null, which toString
     * tolerates, and leaves id at 0, so isNew reports true.
     */
    public AdvlistSettings(String title, ListFilter listFilter, ListSort listSort,
            ArrayList<AdvlistColumn> columnList, int pageSize)
    {
        setTitle(title);
        setListFilter(listFilter);
        setListSort(listSort);
        setColumnList(columnList);
        setPageSize(pageSize);
    }

    /**
     * Two settings are equal when their ids match, whatever their titles or filters; every unsaved
     * settings object has id 0, so all of them are equal to each other.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof AdvlistSettings))
        {
            return false;
        }

        AdvlistSettings other = (AdvlistSettings)obj;
        return this.id == other.id;
    }

    @XmlElement
    public String getAuthorUUID()
    {
        return authorUuid;
    }

    /**
     * Has no nested content, so any walk over child contents stops here.
     */
    @Override
    public Collection<Content> getChilds()
    {
        return Collections.emptyList();
    }

    @XmlElement(name = "column-list")
    public ArrayList<AdvlistColumn> getColumnList()
    {
        // The list is created lazily, so callers and the legacy add path in getColumnListOld
        // always get a list, even after setColumnList(null).
        if (null == columnList)
        {
            columnList = Lists.newArrayList();
        }
        return columnList;
    }

    /**
     * One-way bridge for the older XML element that stored plain attribute codes. Each code added
     * while reading is appended to getColumnList as a new AdvlistColumn. Writing sees an empty
     * list (size 0 and an empty iterator), so the old element is never produced again. get returns
     * null for any index.
     */
    @XmlElement(name = "columnList")
    @Deprecated
    public ArrayList<String> getColumnListOld()
    {
        // старый формат: коды атрибутов преобразуются в столбцы при чтении
        return new ArrayList<String>()
        {
            @Override
            public boolean add(String attrCode)
            {
                getColumnList().add(new AdvlistColumn(attrCode));
                return true;
            }

            @Override
            public String get(int index)
            {
                return null;
            }

            @Override
            public Iterator<String> iterator()
            {
                return Collections.<String>emptyList().iterator();
            }

            @Override
            public int size()
            {
                return 0;
            }
        };
    }

    /**
     * Transient: the current page is kept only in memory and is not written to XML.
     */
    @XmlTransient
    public int getCurrentPage()
    {
        return currentPage;
    }

    @Override
    @XmlElement
    public long getId()
    {
        return id;
    }

    @XmlElement
    public ListFilter getListFilter()
    {
        return listFilter;
    }

    @XmlElement
    public ListSort getListSort()
    {
        return listSort;
    }

    @XmlElement
    public HashSet<String> getOwnerUuids()
    {
        return ownerUuids;
    }

    @XmlElement(name = "page-size")
    public int getPageSize()
    {
        return pageSize;
    }

    @Override
    @XmlElement
    public String getTitle()
    {
        return title;
    }

    /**
     * Folds the 64-bit id into 32 bits by XOR-ing its halves, which keeps it consistent with
     * equals. For id 5 the result is 5; for id 4294967297 (2^32 + 1) the two halves, 1 and 1,
     * cancel out and give 0.
     */
    @Override
    public int hashCode()
    {
        return (int)(id ^ (id >>> 32));
    }

    @XmlTransient
    public boolean isActive()
    {
        return active;
    }

    /**
     * An id of 0 marks settings that have not been saved yet.
     */
    public boolean isNew()
    {
        return 0 == id;
    }

    @XmlTransient
    public boolean isSelectable()
    {
        return selectable;
    }

    @XmlElement
    public boolean isShowRelated()
    {
        return showRelated;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setAuthorUUID(String authorUuid)
    {
        this.authorUuid = authorUuid;
    }

    public void setColumnList(ArrayList<AdvlistColumn> columnList)
    {
        this.columnList = columnList;
    }

    public void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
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

    /**
     * Stores the given set itself, so later changes to that set show through here.
     */
    public void setOwnerUuids(HashSet<String> ownerUuids)
    {
        this.ownerUuids = ownerUuids;
    }

    /**
     * Takes any Set and keeps a fresh HashSet copy; a HashSet argument picks the overload above
     * instead and is not copied.
     */
    public void setOwnerUuids(Set<String> ownerUuids)
    {
        this.ownerUuids = com.google.common.collect.Sets.newHashSet(ownerUuids);
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    public void setShowRelated(boolean showRelated)
    {
        this.showRelated = showRelated;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public String toString()
    {
        // When ownerUuids is non-null and lacks OWNER_EVERYBODY, the text ends with "Private".
        // Otherwise, including when ownerUuids is null, it goes on with "Public", the author,
        // active, selectable and the closing bracket.
        return "AdvlistSettings[title='" + title + '\'' + ", pageSize=" + pageSize + ", currentPage=" + currentPage
                + ", showRelated=" + showRelated + ", ownerUuids=" + ownerUuids
                + (null != ownerUuids && !ownerUuids.contains(OWNER_EVERYBODY) ? "Private"
                        : "Public, authorUuid='" + authorUuid + '\'' + ", active=" + active + ", selectable="
                                + selectable + ']');
    }
}
