/*
 * Persistent service entity stored in its own table, with transactional second-level caching and a
 * metaclass description that sets attribute titles, examples, search analyzers and generation
 * rules. Subtypes share the table and are told apart by the case_id column. Plain getters and
 * setters expose the fields. The curator employee and team are lazy many-to-one links that carry a
 * forbid rule on the remove operation. Agreements and folders are lazy many-to-many sets, and
 * request types are held in an element collection. State and state-entry time back the workflow
 * state contract.
 */
package ru.weldalix.core.server.bo.service;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.ElementCollection;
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

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.bo.AbstractCasedBO;
import ru.weldalix.core.server.bo.IsObjectActiveCondition;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.catalog.FolderCatalogItem;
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
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.Prop;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Batch size 100 lets Hibernate load up to 100 lazy services in one query. The extra indexes cover
 * author, case, and title with id together. The custom tuplizer builds instances. The class-level
 * "responsible" attribute is an editable aggregate read through aggregateAccessor; its props list
 * responsibleEmployee with parent teams and responsibleTeam with no parents, so one value covers
 * both curator fields. The discriminator is the raw case_id value, and "-" marks rows of this base
 * class.
 */
@Entity
@BatchSize(size = 100)
@Table(name = SlmService.TBL_SLMSERVICE)
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@org.hibernate.annotations.Table(appliesTo = SlmService.TBL_SLMSERVICE, indexes = { @Index(name = "idx_slmservice_author", columnNames = { "author_id" }), @Index(name = "idx_slmsrv_case", columnNames = { "case_id" }), @Index(name = "idx_slmsrv_t_id", columnNames = { "title", "id" }), })
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(SlmService.CLASS_ID)
@Metaclass(id = SlmService.CLASS_ID, title = { @LStr("Услуга"), @LStr(lang = "en", value = "Service"), }, attributes = { @Attribute(code = "title", title = { @LStr("Название"), @LStr(lang = "en", value = "Title") }, searchableForLicensed = true, searchAnalizer = "ftsRussianAnalyzer"),
                                      @Attribute(code = "responsible", type = "aggregate", editable = true, title = {
                                                                                                                    @LStr("Куратор услуги"),
                                                                                                                    @LStr(lang = "en",
                                                                                                                          value = "Curator of the service") },
                                                 example = {
                                                             @LStr("Сидоров Петр Иванович/Поддержка телефонии"),
                                                             @LStr(lang = "en",
                                                                   value = "Harry Thompson/Telephony support") },
                                                 accessor = "aggregateAccessor", props = {
                                                                                           @Prop(name = "attributes",
                                                                                                 value = "[{'attr':'responsibleEmployee','parents':['teams']},{'attr':'responsibleTeam','parents':[]}]") },
                                                 searchableForLicensed = true,
                                                 searchAnalizer = "ftsNoMorphNoStrictAnalyzer") },
            examples = { @Example(attribute = "title", value = {
                                                                               @LStr("Телефония"),
                                                                               @LStr(lang = "en",
                                                                                     value = "Telephony") }),
                         @Example(attribute = "metaClass", value = {
                                                                                    @LStr("Бизнес-услуга"),
                                                                                    @LStr(lang = "en",
                                                                                          value = "Business service") }) })
@DiscriminatorFormula(value = "case_id")
@DiscriminatorValue("-")
@GenerationRules(@GenerationRule(attribute = "title", value = ""))
public class SlmService extends AbstractCasedBO implements ISlmService
{
    /**
     * Таблица в базе данных, для хранения объектов
     */
    public static final String TBL_SLMSERVICE = "tbl_slmservice";

    // Serves as the metaclass id, the UUID prefix and the value returned by getMetaClassId and
    // both prefix getters, so changing it changes all of these at once.
    public static final String CLASS_ID = "slmService";

    // Static form of the same prefix, usable without an instance.
    public static String getUUIDPrefix()
    {
        return CLASS_ID;
    }

    // Stored through a text user type instead of a length-limited column, and indexed for
    // full-text search with the Russian analyzer.
    @Column(name = "description")
    @Type(type = "ru.weldalix.common.server.hibernate.TextUserType")
    @Attribute(title = { @LStr("Описание услуги"), @LStr(lang = "en", value = "Description") }, example = { @LStr("Описание услуги"), @LStr(lang = "en", value = "Service description") }, type = "text", searchableForLicensed = true, searchAnalizer = "ftsRussianAnalyzer")
    private String description;

    // The column holds at most 32 characters and has no unique constraint of its own; uniqueness
    // is declared only on the metaclass attribute.
    @Column(name = "inventory_number", length = 32)
    @Attribute(editable = true, unique = true, title = { @LStr("Уникальный номер"), @LStr(lang = "en", value = "Unique number") }, example = @LStr("12345"))
    private String inventoryNumber;

    // Loaded lazily and not editable as its own attribute; the editable aggregate "responsible"
    // attribute on the class refers to it. The remove dependency applies ForbidAction under
    // IsObjectActiveCondition.
    @ManyToOne(targetEntity = Employee.class, fetch = FetchType.LAZY)
    @Attribute(title = { @LStr("Куратор услуги (сотрудник)"), @LStr(lang = "en", value = "Curator of the service (employee)") }, example = { @LStr("Сидоров Петр Иванович"), @LStr(lang = "en", value = "Harry Thompson") }, editable = false)
    @Index(name = "idx_slmservice_respEmployee")
    @Dependencies(value = { @Dependence(operationId = "remove", condition = IsObjectActiveCondition.class, action = ForbidAction.class) })
    private Employee responsibleEmployee;

    // Team half of the same aggregate, with the same lazy loading and the same forbid rule on
    // remove.
    @ManyToOne(targetEntity = Team.class, fetch = FetchType.LAZY)
    @Attribute(title = { @LStr("Куратор услуги (команда)"), @LStr(lang = "en", value = "Curator of the service (team)") }, example = { @LStr("Поддержка телефонии"), @LStr(lang = "en", value = "Telephony support") }, editable = false)
    @Index(name = "idx_service_respTeam")
    @Dependencies(value = { @Dependence(operationId = "remove", condition = IsObjectActiveCondition.class, action = ForbidAction.class) })
    private Team responsibleTeam;

    // Kept in its own table keyed by service_id, and its prop ties the values to the serviceCall
    // metaclass. Unlike the two sets below it has no initializer, so on a new object it stays null
    // until setCallCases runs.
    @ElementCollection(fetch = FetchType.LAZY)
    @CollectionTable(name = "tbl_slmservice_callcases", joinColumns = { @JoinColumn(name = "service_id") })
    @BatchSize(size = 100)
    @Attribute(title = { @LStr("Типы запросов"), @LStr(lang = "en", value = "Request types") }, example = { @LStr("Запрос на обслуживание, Инцидент, Консультация"), @LStr(lang = "en", value = "Service request, Incident, Consultation") }, props = {
                                                                                                                                                                                  @Prop(name = "metaClassId", value = "serviceCall") })
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private List<ClassFqn> callCases;

    // Persist and merge cascade from the service to its agreements. The delete dependency applies
    // ClearAttrAction to this attribute. Starts as an empty set so a new service reports no
    // agreements instead of null.
    @ManyToMany(targetEntity = Agreement.class, cascade = { CascadeType.PERSIST, CascadeType.MERGE }, fetch = FetchType.LAZY)
    @BatchSize(size = 100)
    @JoinTable(name = "tbl_slmservice_agreements", joinColumns = { @JoinColumn(name = "service_id") })
    @Attribute(title = { @LStr("Связанные соглашения"), @LStr(lang = "en", value = "Related SLA's") }, example = @LStr("1292,12421a"), type = "boLinks", code = "agreements", searchableForLicensed = true, searchAnalizer = "ftsRussianAnalyzer")
    @Dependencies(value = { @Dependence(operationId = "delete", action = ClearAttrAction.class) })
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private Set<Agreement> agreements = Sets.newHashSet();

    // The join column here is slmservice_id, not service_id as in the other two tables; items come
    // from the folder$slmService catalog metaclass.
    @ManyToMany(targetEntity = FolderCatalogItem.class, cascade = { CascadeType.PERSIST, CascadeType.MERGE }, fetch = FetchType.LAZY)
    @JoinTable(name = "tbl_slmservice_folders", joinColumns = { @JoinColumn(name = "slmservice_id") })
    @BatchSize(size = 100)
    @Attribute(title = { @LStr("Папки"), @LStr(lang = "en", value = "Folders") }, example = @LStr("Папка сервисов"), props = { @Prop(name = "metaClassFqn", value = "folder$slmService") }, type = "catalogItemSet")
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private Set<FolderCatalogItem> folders = Sets.newHashSet();

    // Neither unique nor required, and its generation rule is empty. Search uses no analyzer and a
    // boost of 2, so exact number matches outrank other attribute hits.
    @Column(name = "num_", unique = false)
    @Attribute(editable = true, required = RequireType.NONE, unique = false, searchableForLicensed = true, searchAnalizer = "ftsNoAnalyzer", searchBoost = 2f, title = { @LStr("Номер"), @LStr(lang = "en", value = "Number") }, example = @LStr("12345"))
                               @GenerationRule(value = "")
    private Long number;

    // System-required and not user-editable; stored in state_, indexed, and shown through the
    // state title view.
    @Attribute(title = { @LStr("Статус"), @LStr(lang = "en", value = "State") }, example = { @LStr("Зарегистрирован"), @LStr(lang = "en", value = "Registered") }, editable = false, required = RequireType.SYSTEM_REQUIRED, type = "state", showPresentation = "stateTitleView")
    @Index(name = "idx_slmservice_state")
    @Column(name = "state_")
    private String state;

    // System-required, read-only time of entry into the current state.
    @Attribute(title = { @LStr("Время входа в статус"), @LStr(lang = "en", value = "Time of state entry") }, editable = false, required = RequireType.SYSTEM_REQUIRED)
    @Column(name = "stateStartTime_")
    private Date stateStartTime;

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Agreement> getAgreements()
    {
        // Returns the field itself, so changes made by the caller go straight into the entity's
        // set.
        return agreements;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ClassFqn> getCallCases()
    {
        // Returns the list itself, which is null on a new object until setCallCases runs.
        return callCases;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription()
    {
        return description;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<FolderCatalogItem> getFolders()
    {
        // The field itself, as with agreements.
        return folders;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getInventoryNumber()
    {
        return inventoryNumber;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMetaClassId()
    {
        // Always the class code, whatever case the object has.
        return CLASS_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long getNumber()
    {
        // Null when no number has been assigned.
        return number;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        // Same prefix as getUUIDPrefix, exposed through an instance.
        return CLASS_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Employee getResponsibleEmployee()
    {
        // Lazy link; may be null when no employee curates the service.
        return responsibleEmployee;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Team getResponsibleTeam()
    {
        // Lazy link, may be null.
        return responsibleTeam;
    }


    @Override
    public String getState()
    {
        // Raw state code, not its title.
        return state;
    }


    @Override
    public Date getStateStartTime()
    {
        // Returned as stored; the Date is not copied.
        return stateStartTime;

    }

    public void setAgreements(Set<Agreement> agreements)
    {
        // Replaces the set reference outright; passing null leaves the field null, and
        // getAgreements then returns null.
        this.agreements = agreements;
    }

    public void setCallCases(Collection<ClassFqn> callCases)
    {
        // The field is a List but the parameter takes any Collection, so the value is stored
        // through CollectionUtils.asArrayList.
        this.callCases = CollectionUtils.asArrayList(callCases);
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setFolders(Set<FolderCatalogItem> folders)
    {
        // Replaces the reference outright, as setAgreements does.
        this.folders = folders;
    }

    public void setInventoryNumber(String inventoryNumber)
    {
        // No length or uniqueness check here; the 32-character column limit applies only on flush.
        this.inventoryNumber = inventoryNumber;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNumber(Long number)
    {
        // Accepts null, which leaves the object without a number.
        this.number = number;
    }

    public void setResponsibleEmployee(Employee responsibleEmployee)
    {
        // Sets only the employee half of the curator; responsibleTeam is not touched.
        this.responsibleEmployee = responsibleEmployee;
    }

    public void setResponsibleTeam(Team responsibleTeam)
    {
        // Sets only the team half of the curator.
        this.responsibleTeam = responsibleTeam;
    }

    public void setState(String state)
    {
        // Does not touch stateStartTime; the two fields are set independently.
        this.state = state;
    }

    public void setStateStartTime(Date stateStartTime)
    {
        // Stores the given Date reference as is.
        this.stateStartTime = stateStartTime;
    }
}
