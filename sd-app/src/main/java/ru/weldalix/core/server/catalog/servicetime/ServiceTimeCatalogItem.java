/*
 * Persistent catalog entry for service time schedules, stored in tbl_servicetime with a unique
 * code and an index on parent, and held in the second-level cache with transactional concurrency.
 * Each entry owns its weekly periods and date exclusions as child collections mapped from the
 * children's serviceTime field, cascading every operation and deleting children dropped from the
 * lists. A status string and an optional activeCopy link let one entry act as a draft of another,
 * active one. The UUID prefix, metaclass id and catalog code all use the same CLASS_ID value.
 */
package ru.weldalix.core.server.catalog.servicetime;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Tuplizer;

import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.State;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Catalog;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Элемент справочника "Классы обслуживания" (рабочий график): периоды обслуживания по дням недели
 * и исключения по датам.
 */
@javax.persistence.Entity
@BatchSize(size = 100)
@Table(name = "tbl_servicetime", uniqueConstraints = @UniqueConstraint(name = "tbl_servicetime_code_key",
        columnNames = {"code"}))
@org.hibernate.annotations.Table(appliesTo = "tbl_servicetime",
        indexes = @org.hibernate.annotations.Index(name = "idx_servicetime_parent", columnNames = {"parent"}))
@javax.persistence.Cacheable
@DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(ServiceTimeCatalogItem.CLASS_ID)
@Metaclass(id = ServiceTimeCatalogItem.CLASS_ID, withCase = false,
        title = {@LStr("Элемент справочника 'Классы обслуживания'"),
                @LStr(lang = "en", value = "'Service time' catalog item")})
@Catalog(code = ServiceTimeCatalogItem.CLASS_ID, flat = true, withFolders = true,
        title = {@LStr("Классы обслуживания"), @LStr(lang = "en", value = "Service time")},
        description = {@LStr("Содержит рабочие графики обслуживания: периоды по дням недели и исключения."),
                @LStr(lang = "en", value = "Contains service time schedules: week periods and exclusions")})
public class ServiceTimeCatalogItem extends CatalogItem<ServiceTimeCatalogItem>
{
    /**
     * Идентификатор типа объекта в иерархии типов
     */
    public static final String CLASS_ID = "servicetime";

    /**
     * Возвращает префикс UUID объекта
     */
    public static String getUUIDPrefix()
    {
        // Returns the same CLASS_ID as the @UUIDPrefix annotation and getPrefixLoaderUUIDPrefix,
        // so all three prefix sources agree.
        return CLASS_ID;
    }

    /**
     * Статус графика (см. {@link State})
     */
    @Column(name = "status")
    @Attribute(code = "status", title = {@LStr("Статус"), @LStr(lang = "en", value = "Status")},
            required = RequireType.SYSTEM_REQUIRED)
    private String status = State.active.name();

    /**
     * Активный график, черновиком которого является данный
     */
    @ManyToOne(targetEntity = ServiceTimeCatalogItem.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "active_copy")
    @Attribute(code = "activeCopy", title = {@LStr("Активная версия"), @LStr(lang = "en", value = "Active copy")},
            editable = false)
    private ServiceTimeCatalogItem activeCopy;

    // Ordered by startTime when loaded; orphanRemoval means a period removed from this list is
    // deleted from the database at flush.
    @OneToMany(mappedBy = "serviceTime", targetEntity = ServiceTimePeriod.class, cascade = CascadeType.ALL,
            orphanRemoval = true)
    @OrderBy("startTime")
    @Attribute(code = "periods", title = {@LStr("Периоды обслуживания"), @LStr(lang = "en", value = "Periods")},
            type = "unknown", accessor = ServiceTimePeriodsAccessor.NAME)
    private List<ServiceTimePeriod> periods = new ArrayList<>();

    // Same ownership rules as periods, ordered by exclusionDate.
    @OneToMany(mappedBy = "serviceTime", targetEntity = ServiceTimeExclusion.class, cascade = CascadeType.ALL,
            orphanRemoval = true)
    @OrderBy("exclusionDate")
    @Attribute(code = "exclusions", title = {@LStr("Исключения"), @LStr(lang = "en", value = "Exclusions")},
            type = "unknown", accessor = ServiceTimeExclusionsAccessor.NAME)
    private List<ServiceTimeExclusion> exclusions = new ArrayList<>();

    public ServiceTimeCatalogItem getActiveCopy()
    {
        // Lazy association, so this may be an uninitialized proxy; null when no active copy is
        // set.
        return activeCopy;
    }

    public List<ServiceTimeExclusion> getExclusions()
    {
        return exclusions;
    }

    @Override
    public ClassFqn getMetaClass()
    {
        // Every instance reports the fixed item class from Constants.ServiceTimeCatalog.ITEM_FQN.
        return Constants.ServiceTimeCatalog.ITEM_FQN;
    }

    public List<ServiceTimePeriod> getPeriods()
    {
        // Returns the live mapped list, so changes made to it are what Hibernate persists and
        // orphan-removes.
        return periods;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

    // Defaults to State.active.name() for new instances; stored as a plain string, so setStatus
    // accepts any text.
    public String getStatus()
    {
        return status;
    }

    public void setActiveCopy(ServiceTimeCatalogItem activeCopy)
    {
        this.activeCopy = activeCopy;
    }

    public void setExclusions(List<ServiceTimeExclusion> exclusions)
    {
        // Replaces the collection reference: Hibernate tracks orphan removal on the collection it
        // loaded, and dropping that instance on a managed entity can make the flush fail; editing
        // the list from getExclusions in place avoids that.
        this.exclusions = exclusions;
    }

    public void setPeriods(List<ServiceTimePeriod> periods)
    {
        // As with setExclusions; in addition, each period in the new list must have serviceTime
        // pointing at this item, since the child side owns the mapping.
        this.periods = periods;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
