/*
 * Maps a service-level agreement to the tbl_agreement table through JPA and Hibernate annotations.
 * The same fields and the class also carry metadata for the platform: titles in Russian and
 * English, examples, search analyzers, groups and rules on delete and remove. Every method either
 * returns the CLASS_ID constant or reads or writes one field, with no checks and no side effects.
 * Links to services and recipients use mappedBy, so the opposite entities own those rows, while
 * folders are owned here through a join table.
 */
package ru.weldalix.core.server.bo.agreement;

import com.google.common.collect.Sets;

import java.util.Date;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Tuplizer;
import org.hibernate.annotations.Type;

import ru.weldalix.core.server.bo.AbstractCasedBO;
import ru.weldalix.core.server.bo.IsObjectActiveCondition;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.bo.servicecall.ActiveCondition;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.catalog.FolderCatalogItem;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimeCatalogItem;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.dependencies.ClearAttrAction;
import ru.weldalix.core.server.dependencies.ForbidAction;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Dependence;
import ru.weldalix.metainfo.server.annotations.Dependencies;
import ru.weldalix.metainfo.server.annotations.Example;
import ru.weldalix.metainfo.server.annotations.GenerationRule;
import ru.weldalix.metainfo.server.annotations.GenerationRules;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.Prop;
import ru.weldalix.metainfo.server.annotations.RequireType;

/**
 * Instances are loaded in batches of 100 and kept in the second-level cache with the TRANSACTIONAL
 * strategy, and FlexPojoEntityTuplizer is named as the tuplizer. The services, recipients,
 * recipientsOU and recipientTeam attributes are typed backBOLinks, and each backLinkAttr value
 * equals the mappedBy of the matching field below, so renaming one needs renaming the other. The
 * supplier aggregate combines supplierEmpoyee, listed with parent attribute teams, and
 * supplierTeam, listed with no parents. The case_id column serves as discriminator, with "-" as
 * this class's own value.
 */
@Entity
@BatchSize(size = 100)
@Table(name = Agreement.TBL_AGREEMENT)
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@org.hibernate.annotations.Table( appliesTo =  Agreement.TBL_AGREEMENT,
        indexes = {@Index(name = "idx_agreement_author", columnNames = {"author_id"}),
                   @Index(name = "idx_agreement_case", columnNames = {"case_id"}),
                   @Index(name = "idx_agreement_t_id", columnNames = {"title", "id"})})
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(Agreement.CLASS_ID)
@Metaclass(
        id = Agreement.CLASS_ID,
        title = {@LStr("Соглашение"), @LStr(lang = "en", value = "SLA")},
        attributes = {@Attribute(
                code = "title",
                title = {@LStr("Название"), @LStr(lang = "en", value = "Title")},
                searchableForLicensed = true,
                searchAnalizer = "ftsRussianAnalyzer"),
                      @Attribute(
                              code = "services",
                              title = {@LStr("Услуги"), @LStr(lang = "en", value = "Services")},
                              example = {@LStr("Телефония, Почта"), @LStr(lang = "en", value = "Telephony, Mail")},
                              props = {@Prop(
                                      name = "backLinkAttr",
                                      value = "agreements"), @Prop(
                                              name = "metaClassFqn",
                                              value = "slmService")},
                              type = "backBOLinks",
                              accessor = "backBOLinksAccessor",
                              searchableForLicensed = true,
                              searchAnalizer = "ftsRussianAnalyzer"),
                      @Attribute(
                              code = "recipients",
                              title = {@LStr("Получатели (сотрудники)"),
                                       @LStr(lang = "en", value = "Recipients (employees)")},
                              example = {@LStr("Сидоров Петр Иванович"), @LStr(lang = "en", value = "Harry Thompson")},
                              props = {@Prop(
                                      name = "backLinkAttr",
                                      value = "recipientAgreements"), @Prop(
                                              name = "metaClassFqn",
                                              value = "employee")},
                              type = "backBOLinks",
                              accessor = "backBOLinksAccessor"),
                      @Attribute(
                              code = "recipientsOU",
                              title = {@LStr("Получатели (отделы)"),
                                       @LStr(lang = "en", value = "Recipients (departments)")},
                              example = {@LStr("Отдел продаж"), @LStr(lang = "en", value = "Sales department")},
                              props = {@Prop(
                                      name = "backLinkAttr",
                                      value = "recipientAgreements"), @Prop(
                                              name = "metaClassFqn",
                                              value = "ou")},
                              type = "backBOLinks",
                              accessor = "backBOLinksAccessor"),
                      @Attribute(
                              code = "recipientTeam",
                              title = {@LStr("Получатели (команды)"),
                                       @LStr(lang = "en", value = "Recipients (teams)")},
                              example = {@LStr("Поддержка почты, Поддержка телефонии"),
                                         @LStr(lang = "en", value = "Mail support, Telephony support")},
                              props = {@Prop(
                                      name = "backLinkAttr",
                                      value = "recipientAgreements"), @Prop(
                                              name = "metaClassFqn",
                                              value = "team")},
                              type = "backBOLinks",
                              accessor = "backBOLinksAccessor"),
                      @Attribute(
                              code = "supplier",
                              type = "aggregate",
                              editable = true,
                              title = {@LStr("Поставщик"), @LStr(lang = "en", value = "Provider")},
                              example = {@LStr("Сидоров Петр Иванович/Поддержка телефонии"),
                                         @LStr(lang = "en", value = "Harry Thompson/Telephony support")},
                              accessor = "aggregateAccessor",
                              props = {@Prop(
                                      name = "attributes", value = "["
                                                                   + "{'attr':'supplierEmpoyee','parents':['teams']},"
                                                                   + "{'attr':'supplierTeam','parents':[]}"
                                                                   + "]")},
                              searchableForLicensed = true,
                              searchAnalizer = "ftsNoMorphNoStrictAnalyzer")},
        examples = { @Example(attribute = "title", value = @LStr("1292")), //$NON-NLS-1$
                     @Example(attribute = "metaClass", value = @LStr("Соглашение об уровне услуг"))})
@DiscriminatorFormula("case_id")
@DiscriminatorValue(value = "-")
@Groups({
        // The system group names attributes by plain strings, so these must be kept equal to the
        // title attribute code and to the field names serviceHours, supportHours, priorityRule and
        // resolutionTimeRule whenever a field is renamed.
        @Group (code = "system", attrs = {"title", "serviceHours", "supportHours", "priorityRule", "resolutionTimeRule"})
        })
@GenerationRules(
        @GenerationRule(attribute = "title", value = "")
        )
public class Agreement extends AbstractCasedBO implements IAgreement
{
    /**
     * Получить кодировку префикса uuid идентифицируемых объектов данного класса
     * @return кодировка префикса uuid идентифицируемых объектов данного класса
     */
    public static String getUUIDPrefix()
    {
        // Returns CLASS_ID, the same constant given to @UUIDPrefix and returned by getMetaClassId
        // and getPrefixLoaderUUIDPrefix, so changing the constant changes all four together.
        return CLASS_ID;
    }

    /**
     * Наименование таблицы
     */
    public static final String TBL_AGREEMENT = "tbl_agreement";

    /**
     * метакласс
     */
    public static final String CLASS_ID = "agreement";

    /** Описание соглашения */
    @Column(name = "description")
    @Type(type = "ru.weldalix.common.server.hibernate.TextUserType")
    @Attribute(editable = true, type = "text",
            title = {@LStr("Описание соглашения"), @LStr(lang = "en", value = "SLA description")},
            example = {@LStr("Описание соглашения"), @LStr(lang = "en", value = "SLA description")},
            searchableForLicensed = true,
            searchAnalizer = "ftsRussianAnalyzer")
    private String description;

    /** Уникальный инвентарный номер */
    @Column(name = "inventoryNumber", length = 32)
    @Attribute(
            editable = true,
            title = {@LStr("Уникальный номер"), @LStr(lang = "en", value = "Unique number")},
            example = @LStr("12345"),
            unique = true
            )
    private String inventoryNumber;

    /** Ссылка на поставщика (Сотрудник) */
    @ManyToOne(targetEntity = Employee.class, fetch = FetchType.LAZY)
    @Attribute(editable = false,
               title = {@LStr("Поставщик (сотрудник)"), @LStr(lang = "en", value = "Provider (employee)")},
               example = {@LStr("Сидоров Петр Иванович"), @LStr(lang = "en", value = "Harry Thompson")},
               searchableForLicensed = true,
               searchAnalizer = "ftsNoMorphNoStrictAnalyzer")
    @Dependencies(@Dependence(operationId = "remove",
                              condition = IsObjectActiveCondition.class,
                              action = ForbidAction.class))
    @Index(name = "idx_agreement_suppEmpoyee")
    private Employee supplierEmpoyee;

    /** Ссылка на поставщика (Команда) */
    @ManyToOne(targetEntity = Team.class, fetch = FetchType.LAZY)
    @Attribute(editable = false,
               title = {@LStr("Поставщик (команда)"), @LStr(lang = "en", value = "Provider (team)")},
               example = {@LStr("Поддержка телефонии"), @LStr(lang = "en", value = "Telephony support")},
               searchableForLicensed = true,
               searchAnalizer = "ftsNoMorphNoStrictAnalyzer")
    @Index(name = "idx_agreement_suppTeam")
    @Dependencies(@Dependence(operationId = "remove",
                              condition = IsObjectActiveCondition.class,
                              action = ForbidAction.class))
    private Team supplierTeam;

    /** Дата окончания действия соглашения */
    @Column(name = "endDate")
    @Attribute(editable = true, type = "date",
            title = {@LStr("Окончание действия соглашения"), @LStr(lang = "en", value = "SLA expiration date")})
    private Date endDate;

    /** Время предоставления услуги */
    @ManyToOne(targetEntity = ServiceTimeCatalogItem.class, fetch = FetchType.LAZY)
    @Attribute(editable = true, required = RequireType.SYSTEM_REQUIRED,
            title = {@LStr("Время предоставления услуги"), @LStr(lang = "en", value = "Service hours")},
            example = @LStr("8x5"), editPresentation = "serviceTimeEdit")
    @Dependencies({@Dependence(operationId = "delete", action = ForbidAction.class),
                   @Dependence(operationId = "remove",
                               condition = ActiveCondition.class,
                               action = ForbidAction.class)})
    @Index(name = "idx_agreement_servhrs")
    private ServiceTimeCatalogItem serviceHours;

    /** Время поддержки*/
    @ManyToOne(targetEntity = ServiceTimeCatalogItem.class, fetch = FetchType.LAZY)
    @Attribute(editable = true, required = RequireType.SYSTEM_REQUIRED,
            title = {@LStr("Время поддержки"), @LStr(lang = "en", value = "Support hours")},
            example = @LStr("8x5"), editPresentation = "serviceTimeEdit")
    @Dependencies({@Dependence(operationId = "delete", action = ForbidAction.class),
                   @Dependence(operationId = "remove",
                               condition = ActiveCondition.class,
                               action = ForbidAction.class)})
    @Index(name = "idx_agreement_supporthrs")
    private ServiceTimeCatalogItem supportHours;

    /** Правила вычисления приоритета */
    @ManyToOne(targetEntity = ValueMapCatalogItemImpl.class, fetch = FetchType.LAZY)
    @Attribute(editable = true,
            title = {@LStr("Правила вычисления приоритета"),
                     @LStr(lang = "en",
                           value = "Priority computation rules")})
    @Dependencies({@Dependence(operationId = "delete", action = ForbidAction.class),
                   @Dependence(operationId = "remove",
                               action = ForbidAction.class)})
    @Index(name = "idx_agreement_priorule")
    private ValueMapCatalogItemImpl priorityRule;

    /** Правила вычисления нормативного времени */
    @ManyToOne(targetEntity = ValueMapCatalogItemImpl.class, fetch = FetchType.LAZY)
    @Attribute(editable = true,
            title = {@LStr("Правила вычисления нормативного времени"),
                     @LStr(lang = "en", value = "Standard time computation rules")})
    @Dependencies({@Dependence(operationId = "delete", action = ForbidAction.class),
                   @Dependence(operationId = "remove", action = ForbidAction.class)})
    @Index(name = "idx_agreement_restimerule")
    private ValueMapCatalogItemImpl resolutionTimeRule;

    /** Услуги, которые предоставляет по соглашению */
    @ManyToMany(
            mappedBy = "agreements",
            targetEntity = SlmService.class,
            fetch = FetchType.LAZY)
    @BatchSize(size = 100)
    @Dependencies(@Dependence(operationId = "delete", action = ClearAttrAction.class))
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private Set<SlmService> services;

    /** Получатели (сотрудники) */
    @ManyToMany(
            mappedBy = "recipientAgreements",
            targetEntity = Employee.class,
            fetch = FetchType.LAZY)
    @BatchSize(size = 100)
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private Set<Employee> recipients;

    /** Получатели (отделы) */
    @ManyToMany(
            mappedBy = "recipientAgreements",
            targetEntity = OU.class,
            fetch = FetchType.LAZY)
    @BatchSize(size = 100)
    @Dependencies(@Dependence(operationId = "delete", action = ClearAttrAction.class))
    private Set<OU> recipientsOU;

    /** Получатели (команды) */
    @ManyToMany(
            mappedBy = "recipientAgreements",
            targetEntity = Team.class,
            fetch = FetchType.LAZY)
    @BatchSize(size = 100)
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private Set<Team> recipientTeam;

    /** Папки */
    @ManyToMany(targetEntity = FolderCatalogItem.class, cascade = { CascadeType.PERSIST, CascadeType.MERGE },
            fetch = FetchType.LAZY)
    @BatchSize(size = 100)
    @JoinTable(name = "tbl_agreement_folders", joinColumns = { @JoinColumn(name = "agreement_id") })
    @Attribute(
            title = {@LStr(value = "Папки"), @LStr(lang = "en", value = "Folders")},
            example = {@LStr(value = "Папка соглашений"), @LStr(lang = "en", value = "SLA's folder")},
            props = {@Prop(name = "metaClassFqn", value = "folder$agreement")},
            type = "catalogItemSet")
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private Set<FolderCatalogItem> folders = Sets.newHashSet();
    
    /** Номер */
    @Column(name = "num_", unique = false)
    @Attribute(
            editable = true,
            required = RequireType.NONE,
            unique = false, 
            title = {@LStr(value = "Номер"), @LStr(lang = "en", value = "Number")},
            example = @LStr("12345"),
            searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer",
            searchBoost = 2f)
    @GenerationRule("")
    private Long number;
    
    /** Состояние */
    @Attribute(
            title = {@LStr("Статус"), @LStr(lang = "en", value = "State")},
            example = {@LStr("Зарегистрирован"), @LStr(lang = "en", value = "Registered")},
            editable = false,
            required = RequireType.SYSTEM_REQUIRED,
            type = "state",
            showPresentation = "stateTitleView")
    @Index(name = "idx_agreement_state")
    @Column(name = "state_")
    private String state;
    
    /** Время входа в состояние */
    @Attribute(
            title = {@LStr("Время входа в статус"), @LStr(lang = "en", value = "Time of state entry")},
            editable = false,
            required = RequireType.SYSTEM_REQUIRED)
    @Column(name = "stateStartTime_")
    private Date stateStartTime;
    
    /**
     * @see ru.weldalix.core.server.bo.agreement.IAgreement#getDescription()
     */
    @Override
    public String getDescription()
    {
        // Returns the stored text as is, or null when no description was set; the column is read
        // and written through TextUserType.
        return description;
    }

    /**
     * @see ru.weldalix.core.server.bo.agreement.IAgreement#getEndDate()
     */
    @Override
    public Date getEndDate()
    {
        // Returns the stored Date reference itself, not a copy, so a caller that mutates it
        // changes this entity's end date in memory.
        return endDate;
    }

    /**
     * @see ru.weldalix.core.server.bo.agreement.IAgreement#getFolders()
     */
    @Override
    public Set<FolderCatalogItem> getFolders()
    {
        // Returns the live set, not a copy. The field starts as an empty HashSet, so this is
        // non-null on a new object unless setFolders(null) was called. This side owns the
        // tbl_agreement_folders join table and cascades PERSIST and MERGE, so links added here are
        // saved with the agreement.
        return folders;
    }

    /**
     * @see ru.weldalix.core.server.bo.agreement.IAgreement#getInventoryNumber()
     */
    @Override
    public String getInventoryNumber()
    {
        // Returns the inventory number, which the column limits to 32 characters and the metadata
        // marks unique; this getter checks neither.
        return inventoryNumber;
    }

    // Reports the metaclass id as CLASS_ID, the same id declared in @Metaclass.
    @Override
    public String getMetaClassId()
    {
        return CLASS_ID;
    }

    /**
     * @see ru.weldalix.core.server.bo.agreement.IAgreement#getNumber()
     */
    @Override
    public Long getNumber()
    {
        // The number attribute is marked not required and not unique, so this may return null and
        // two agreements may hold the same value.
        return number;
    }

    // Returns CLASS_ID as well, so the loader prefix equals both the metaclass id and the
    // @UUIDPrefix value.
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

    /**
     * @see ru.weldalix.core.server.bo.agreement.IAgreement#getPriorityRule()
     */
    @Override
    public ValueMapCatalogItemImpl getPriorityRule()
    {
        // The link is mapped with FetchType.LAZY, so Hibernate may return a proxy that loads only
        // on first access, and that needs an open session. Both delete and remove of the linked
        // item are bound to ForbidAction without a condition.
        return priorityRule;
    }

    // Returns the inverse side of the recipientAgreements many-to-many with Employee. The field
    // has no initializer, so it is null on a new instance until Hibernate fills it or
    // setRecipients is called. Because Employee owns the association, changes made only to this
    // set are not written.
    public Set<Employee> getRecipients()
    {
        return recipients;
    }

    // Inverse side of OU.recipientAgreements. Unlike recipients and recipientTeam, this collection
    // has no @Cache, so it is not kept in the collection cache, and its delete dependency uses
    // ClearAttrAction.
    public Set<OU> getRecipientsOU()
    {
        return recipientsOU;
    }

    // Inverse side of Team.recipientAgreements, batched by 100 and cached TRANSACTIONAL like the
    // employee recipients; links must be changed on the Team side to be stored.
    public Set<Team> getRecipientTeam()
    {
        return recipientTeam;
    }

    /**
     * @see ru.weldalix.core.server.bo.agreement.IAgreement#getResolutionTimeRule()
     */
    @Override
    public ValueMapCatalogItemImpl getResolutionTimeRule()
    {
        // Returns the rule linked through a lazy many-to-one. As with priorityRule, delete and
        // remove of the item are both bound to ForbidAction with no condition, while serviceHours
        // and supportHours attach ActiveCondition to remove.
        return resolutionTimeRule;
    }

    // Service hours and support hours both point to ServiceTimeCatalogItem but through separate
    // columns and indexes. Both are SYSTEM_REQUIRED in metadata, yet nothing here stops this from
    // returning null on an unsaved object.
    public ServiceTimeCatalogItem getServiceHours()
    {
        return serviceHours;
    }

    // Inverse side of SlmService.agreements. To link a service, add this agreement to that
    // service's agreements set, since this side is not written. The delete dependency on this
    // field uses ClearAttrAction.
    public Set<SlmService> getServices()
    {
        return services;
    }

    /**
     * @see ru.weldalix.core.server.bo.agreement.IAgreement#getState()
     */
    @Override
    public String getState()
    {
        // Returns the state code stored in the state_ column. The attribute is not editable and is
        // shown through stateTitleView.
        return state;
    }

    /**
     * @see ru.weldalix.core.server.bo.agreement.IAgreement#getStateStartTime()
     */
    @Override
    public Date getStateStartTime()
    {
        // Returns the time the current state was entered. setState does not change it, so code
        // that changes the state also has to call setStateStartTime to keep the two in step.
        return stateStartTime;
    }

    /**
     * @see ru.weldalix.core.server.bo.agreement.IAgreement#getSupplierEmpoyee()
     */
    @Override
    public Employee getSupplierEmpoyee()
    {
        // Employee part of the supplier aggregate. The attribute is not editable on its own, only
        // through supplier, and remove of a linked employee is bound to ForbidAction under
        // IsObjectActiveCondition.
        return supplierEmpoyee;
    }

    /**
     * @see ru.weldalix.core.server.bo.agreement.IAgreement#getSupplierTeam()
     */
    @Override
    public Team getSupplierTeam()
    {
        // Team part of the supplier aggregate, mapped and guarded the same way as supplierEmpoyee.
        return supplierTeam;
    }

    // Support hours use the same catalog type, edit presentation and dependency rules as
    // serviceHours but a separate column.
    public ServiceTimeCatalogItem getSupportHours()
    {
        return supportHours;
    }

    public void setDescription(String description)
    {
        // Replaces the text without a length or null check; the TextUserType column receives
        // whatever is set here.
        this.description = description;
    }

    public void setEndDate(Date endDate)
    {
        // Keeps the given Date reference, so later changes to that object by the caller show up in
        // this entity.
        this.endDate = endDate;
    }

    public void setFolders(Set<FolderCatalogItem> folders)
    {
        // Replaces the set reference, so the initial empty set is dropped. Passing null makes
        // getFolders return null, and the new set becomes what Hibernate saves into the join
        // table.
        this.folders = folders;
    }

    public void setInventoryNumber(String inventoryNumber)
    {
        // Stores the value without checking the 32-character column limit or the unique flag from
        // the metadata.
        this.inventoryNumber = inventoryNumber;
    }

    /**
     * @see ru.weldalix.core.server.bo.agreement.IAgreement#setNumber(java.lang.Long)
     */
    @Override
    public void setNumber(Long number)
    {
        // Stores the number as given, null included; the column is declared unique = false, so
        // duplicates are not rejected by the mapping.
        this.number = number;
    }

    public void setPriorityRule(ValueMapCatalogItemImpl priorityRule)
    {
        // Stores the rule reference; null clears it, since the attribute is not marked required.
        this.priorityRule = priorityRule;
    }

    public void setRecipients(Set<Employee> recipients)
    {
        // Replaces only the in-memory inverse collection; Employee owns the association, so the
        // stored links do not follow this call.
        this.recipients = recipients;
    }

    public void setRecipientsOU(Set<OU> recipientsOU)
    {
        // Replaces the inverse collection of departments; stored links change only through the OU
        // side.
        this.recipientsOU = recipientsOU;
    }

    public void setRecipientTeam(Set<Team> recipientTeam)
    {
        // Replaces the inverse collection of teams; stored links change only through the Team
        // side.
        this.recipientTeam = recipientTeam;
    }

    public void setResolutionTimeRule(ValueMapCatalogItemImpl resolutionTimeRule)
    {
        // Stores the rule reference without checks; null clears the link.
        this.resolutionTimeRule = resolutionTimeRule;
    }

    public void setServiceHours(ServiceTimeCatalogItem serviceHours)
    {
        // Accepts null even though the attribute is SYSTEM_REQUIRED; this setter itself enforces
        // nothing.
        this.serviceHours = serviceHours;
    }

    public void setServices(Set<SlmService> services)
    {
        // Replaces the inverse collection only; SlmService.agreements decides which links are
        // stored.
        this.services = services;
    }

    public void setState(String state)
    {
        // Stores the state code without checking it and without updating stateStartTime.
        this.state = state;
    }

    public void setStateStartTime(Date stateStartTime)
    {
        // Sets the entry time of the current state; expected to be called together with setState.
        this.stateStartTime = stateStartTime;
    }

    public void setSupplierEmpoyee(Employee supplierEmpoyee)
    {
        // Sets only the employee part; supplierTeam is left unchanged, so both supplier parts can
        // be set at once.
        this.supplierEmpoyee = supplierEmpoyee;
    }

    public void setSupplierTeam(Team supplierTeam)
    {
        // Sets only the team part; supplierEmpoyee is left unchanged.
        this.supplierTeam = supplierTeam;
    }

    public void setSupportHours(ServiceTimeCatalogItem supportHours)
    {
        // Stores the reference without checks; like setServiceHours it accepts null despite
        // SYSTEM_REQUIRED.
        this.supportHours = supportHours;
    }
}
