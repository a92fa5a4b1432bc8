/*
 * Maps a service request onto the tbl_servicecall table as a Hibernate entity and registers it in
 * the metaclass model under the id serviceCall. The entity uses a transactional second-level
 * cache, batch loading of up to 100 instances and a custom tuplizer. The class-level attributes
 * client, solvedBy, closedBy and responsible have no column of their own: each names, in its
 * attributes prop, the employee, team or department fields that its accessor combines. The case_id
 * column is the discriminator, and "-" is this class's own value. Every method is a plain getter
 * or setter, so callers must keep related fields consistent, such as a responsible pair and its
 * start time.
 */
package ru.weldalix.core.server.bo.servicecall;

import com.google.common.collect.Sets;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Tuplizer;
import org.hibernate.annotations.Type;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.server.bo.AbstractCasedBO;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeTeamForbidAction;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.catalog.CategoryCatalogItem;
import ru.weldalix.core.server.catalog.ClosureCodeCatalogItem;
import ru.weldalix.core.server.catalog.FolderCatalogItem;
import ru.weldalix.core.server.catalog.ImpactCatalogItem;
import ru.weldalix.core.server.catalog.PriorityCatalogItem;
import ru.weldalix.core.server.catalog.UrgencyCatalogItem;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimeCatalogItem;
import ru.weldalix.core.server.catalog.timezone.TimeZoneCatalogItemImpl;
import ru.weldalix.core.server.dependencies.ForbidAction;
import ru.weldalix.core.server.dependencies.ForbidResponsibleAction;
import ru.weldalix.core.server.dependencies.ServiceCallClientForbidAction;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.server.timer.Timer;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Dependence;
import ru.weldalix.metainfo.server.annotations.Dependencies;
import ru.weldalix.metainfo.server.annotations.Example;
import ru.weldalix.metainfo.server.annotations.Filter;
import ru.weldalix.metainfo.server.annotations.GenerationRule;
import ru.weldalix.metainfo.server.annotations.GenerationRules;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.Prop;
import ru.weldalix.metainfo.server.annotations.RequireType;

/**
 * Запрос на обслуживание
 * 
 */
@Entity
@BatchSize(size = 100)
@Table(name = "tbl_servicecall")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@org.hibernate.annotations.Table(appliesTo = "tbl_servicecall", indexes = {
        @Index(name = "idx_servicecall_author", columnNames = "author_id"),
        @Index(name = "idx_srvcall_case", columnNames = "case_id"),
        @Index(name = "idx_servicecall_r_number", columnNames = {
                "removed", "number_"
        }),
        @Index(name = "idx_servicecall_number_id", columnNames = {
                "number_", "id"
        }),
        @Index(name = "idx_servicecall_t_id", columnNames = {
                "title", "id"
        })})
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(ServiceCall.CLASS_ID)
@GenerationRules(
        {@GenerationRule(attribute = "title", value = "{N}", enable = true),
                @GenerationRule(attribute = "number", value = "{N}", enable = true)})
@Metaclass(id = ServiceCall.CLASS_ID, title = {@LStr("Запрос"),
        @LStr(lang = "en", value = "Request")},
        attributes = {
                @Attribute(code = "title", title = {@LStr("Название"),
                        @LStr(lang = "en", value = "Title")}, editable = false,
                        required = RequireType.SYSTEM_REQUIRED, searchableForLicensed = true,
                        searchAnalizer = "ftsNoAnalyzer"),
                @Attribute(code = "clientLinkName", title = {
                        @LStr("Информация о клиенте для отображения в интерфейсе"),
                        @LStr(lang = "en", value = "Client information")},
                        editable = false, type = "string", example = {
                                @LStr("Орлова Анна Владимировна/1424/Телефония"),
                                @LStr(lang = "en",
                                        value = "Jane Marie Dou/1424/Telephony")},
                        accessor = "associationClientLinkName"),
                @Attribute(code = "client", title = {@LStr("Контрагент"), @LStr(
                        lang = "en", value = "Client")}, editable = false,
                        required = RequireType.SYSTEM_REQUIRED, type = "aggregate", example = {
                                @LStr("Орлова Анна Владимировна/Бухгалтерия"),
                                @LStr(lang = "en",
                                        value = "Jane Marie Dou/Accounting department")},
                        accessor = "aggregateAccessor", searchableForLicensed = true,
                        searchAnalizer = "ftsNoMorphNoStrictAnalyzer", props = @Prop(
                                name = "attributes",
                                value = "[{'attr':'clientEmployee','parents':['parent']},"
                                        + "{'attr':'clientOU'},{'attr':'clientTeam'}]")),
                @Attribute(code = "solvedBy", title = {@LStr("Кем решен"), @LStr(
                        lang = "en", value = "Resolved by")}, type = "aggregate",
                        editable = true, example = {
                                @LStr("Петров Иван Сергеевич/Поддержка телефонии"),
                                @LStr(lang = "en",
                                        value = "George Junius Green/Telephony support")},
                        accessor = "aggregateAccessor",
                        props = @Prop(
                                name = "attributes",
                                value = "[{'attr':'solvedByEmployee','parents':['teams']},"
                                        + "{'attr':'solvedByTeam','parents':[]}]"),
                        filters = {
                                @Filter(attr = "performer", value = "true", metaClass = "employee"),
                                @Filter(attr = "performer", value = "true", metaClass = "team")}),
                @Attribute(code = "closedBy", title = {@LStr("Кем закрыт"), @LStr(
                        lang = "en", value = "Closed by")}, type = "aggregate",
                        editable = true, props = @Prop(
                                name = "attributes",
                                value = "[{'attr':'closedByEmployee','parents':['teams']},"
                                        + "{'attr':'closedByTeam','parents':[]}]"),
                        filters = {
                                @Filter(attr = "performer", value = "true", metaClass = "employee"),
                                @Filter(attr = "performer", value = "true", metaClass = "team")},
                        example = {
                                @LStr("Семенова Мария Игоревна/Операторы"),
                                @LStr(lang = "en",
                                        value = "Mary Jane Wilson/Operators")},
                        accessor = "aggregateAccessor"),
                @Attribute(code = "responsible", title = {@LStr("Ответственный"), @LStr(
                        lang = "en", value = "Responsible")},
                        accessor = "aggregateAccessor", example = {
                                @LStr("Петров Иван Сергеевич/Поддержка телефонии"),
                                @LStr(lang = "en",
                                        value = "George Junius Green/Telephony support")},
                        searchableForLicensed = true,
                        type = "responsible",
                        searchAnalizer = "ftsNoMorphNoStrictAnalyzer",
                        props = @Prop(
                                name = "attributes",
                                value = "[{'attr':'responsibleEmployee','parents':['teams']},"
                                        + "{'attr':'responsibleTeam','parents':[]}]"),
                        showPresentation = "aggregateView",
                        editPresentation = "responsibleListEdit"),
                @Attribute(code = "massProblemSlaves", title = {
                        @LStr("Подчиненные запросы"),
                        @LStr(lang = "en", value = "Slave requests")},
                        example = {@LStr("Запрос"), @LStr(lang = "en",
                                value = "Request")}, type = "backBOLinks",
                        editable = false, unique = false, accessor = "backBOLinksAccessor",
                        props = {
                                @Prop(
                                        name = "backLinkAttr", 
                                        value = "masterMassProblem"),
                                @Prop(
                                        name = "metaClassFqn", 
                                        value = ServiceCall.CLASS_ID)}),
                @Attribute(code = "number", title = {@LStr("Номер"), @LStr(
                        lang = "en", value = "Number")},
                        example = @LStr("12345"), editable = false, unique = true,
                        required = RequireType.SYSTEM_REQUIRED,
                        searchAnalizer = "ftsNoAnalyzer", searchableForLicensed = true,
                        searchBoost = 2F)},
        examples = {
                @Example(attribute = "title", value = @LStr("100012")),
                @Example(attribute = "metaClass", value = {
                        @LStr("Запрос на обслуживание"),
                @LStr(lang = "en", value = "Service request")})})
@DiscriminatorFormula("case_id")
@DiscriminatorValue("-")
@Groups({
        // Groups name sets of attribute codes, and one code may sit in several groups:
        // registrationDate and requestDate appear in both system and timing. The closed,
        // responsible and solved groups each pair an aggregate attribute with the employee and
        // team fields it is built from. Renaming one of those fields therefore means editing both
        // its group entry and the aggregate's attributes prop. forMassForm and forMassFormSimple
        // both list only number.
        @Group(code = "system",
                attrs = {"title", "number", "metaClass", "state", "registrationDate",
                        "requestDate", "client", "description", "service", "author", "massProblem",
                        "timeZone", "impact", "urgency"}),
        @Group(code = "closed", 
                title = {@LStr("Кем закрыт"), @LStr(lang = "en", value = "Closed by")}, 
                attrs = {"closedBy", "closedByEmployee", "closedByTeam"}),
        @Group(code = "responsible", 
                title = {@LStr("Ответственный"), @LStr(lang = "en", value = "Responsible")}, 
                attrs = {"responsible", "responsibleEmployee", "responsibleTeam"}),
        @Group(code = "solved", 
                title = {@LStr("Кем решен"), @LStr(lang = "en", value = "Resolved by")}, 
                attrs = {"solvedBy", "solvedByEmployee", "solvedByTeam"}),
        @Group(code = "timing",
                title = {@LStr("Временные характеристики"), @LStr(lang = "en", value = "Time metrics")},
                attrs = {"priority", "registrationDate", "requestDate", "resolutionTime", "serviceTime"}),
        @Group(code = "forMassForm",
                title = {
                        @LStr("Атрибуты для связывания"), 
                        @LStr(lang = "en", value = "Attributes for association")},
                attrs = {"number"}),
        @Group(code = "forMassFormSimple", 
                title = {
                        @LStr("Атрибуты для связывания (простая форма)"), 
                        @LStr(lang = "en", value = "Attributes for association (simple form)")},
                attrs = {"number"})})
public class ServiceCall extends AbstractCasedBO implements IServiceCall
{
    /**
     * ИД типа запроса на обслуживание
     */
    public static final String CLASS_ID = "serviceCall";

    /**
     * Описание
     */
    @Column(name = "descriptionInRTF")
    @Type(type = "ru.weldalix.common.server.hibernate.TextUserType")
    @Attribute(title = {@LStr("Описание"), @LStr(lang = "en",
            value = "Description")}, editable = true, searchableForLicensed = true, searchBoost = 1.5F,
            example = {@LStr("Описание проблемы пользователя"), @LStr(lang = "en",
                    value = "Description of the problem")}, type = "richtext",
            searchAnalizer = "ftsRussianAnalyzer")
    private String descriptionInRTF;

    /**
     * Описание запроса
     */
    @Column(name = "description")
    @Type(type = "ru.weldalix.common.server.hibernate.TextUserType")
    @Attribute(title = {@LStr("Описание запроса"), @LStr(lang = "en",
            value = "Description")}, editable = true, searchableForLicensed = true, searchBoost = 1.5F,
            example = {@LStr("Описание проблемы пользователя"), @LStr(lang = "en",
                    value = "Description of the problem")}, type = "text", required = RequireType.REQUIRED,
            searchAnalizer = "ftsRussianAnalyzer")
    private String description;

    /**
     * Контрагент (отдел)
     */
    @ManyToOne(targetEntity = OU.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Контрагент (отдел)"), @LStr(lang = "en",
            value = "Client (department)")}, editable = false, example = {@LStr("Бухгалтерия"),
            @LStr(lang = "en", value = "Accounting department")},
            searchableForLicensed = true, searchAnalizer = "ftsNoMorphNoStrictAnalyzer")
    @Dependencies({@Dependence(operationId = "delete", action = ForbidAction.class),
            @Dependence(operationId = "remove",
                    condition = ActiveCondition.class,
                    action = ServiceCallClientForbidAction.class)})
    @Index(name = "idx_servicecall_clientOU")
    private OU clientOU;

    /**
     * Контрагент (команда)
     */
    @ManyToOne(targetEntity = Team.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Контрагент (команда)"), @LStr(lang = "en",
            value = "Client (team)")}, editable = false, example = {@LStr("Поддержка телефонии"),
            @LStr(lang = "en", value = "Telephony support")},
            searchableForLicensed = true, searchAnalizer = "ftsNoMorphNoStrictAnalyzer")
    @Dependencies({
            // Deleting a team still linked as client is always forbidden. Removing it is forbidden
            // only when ActiveCondition holds, and here the generic ForbidAction handles that
            // case, whereas clientOU and clientEmployee use ServiceCallClientForbidAction for the
            // same operation.
            @Dependence(operationId = "delete", action = ForbidAction.class),
            @Dependence(operationId = "remove",
                    condition = ActiveCondition.class,
                    action = ForbidAction.class)})
    @Index(name = "idx_servicecall_clientTeam")
    private Team clientTeam;

    /**
     * Контрагент (сотрудник)
     */
    @ManyToOne(targetEntity = Employee.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Контрагент (сотрудник)"), @LStr(lang = "en",
            value = "Client (employee)")}, editable = false, example = {
                    @LStr("Орлова Анна Владимировна"), @LStr(lang = "en",
                            value = "Jane Marie Dou")},
            searchableForLicensed = true, searchAnalizer = "ftsNoMorphNoStrictAnalyzer")
    @Dependencies({@Dependence(operationId = "delete", action = ForbidAction.class),
            @Dependence(operationId = "remove",
                    condition = ActiveCondition.class,
                    action = ServiceCallClientForbidAction.class)})
    @Index(name = "idx_servicecall_clientEmpl")
    private Employee clientEmployee;

    /**
     * Соглашение
     */
    @ManyToOne(targetEntity = Agreement.class, fetch = FetchType.LAZY, optional = false)
    @Attribute(title = {@LStr("Соглашение"), @LStr(lang = "en",
            value = "SLA")}, editable = false, example = @LStr("1424"),
            required = RequireType.SYSTEM_REQUIRED)
    @Dependencies(@Dependence(operationId = "delete", action = ForbidAction.class))
    @Index(name = "idx_servicecall_agreement")
    private Agreement agreement;

    /**
     * Услуга
     */
    @ManyToOne(targetEntity = SlmService.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Услуга"), @LStr(lang = "en",
            value = "Service")}, editable = false, example = {@LStr("Телефония"),
            @LStr(lang = "en", value = "Telephony")})
    @Dependencies(@Dependence(operationId = "delete", action = ForbidAction.class))
    @Index(name = "idx_servicecall_service")
    private SlmService service;

    /**
     * Контактное лицо
     */
    @Column(name = "client_name")
    @Attribute(title = {@LStr("Контактное лицо"), @LStr(lang = "en",
            value = "Contact person")}, example = {@LStr("Орлова Анна Владимировна"), @LStr(
                    lang = "en", value = "Jane Marie Dou")},
            searchableForLicensed = true, searchAnalizer = "ftsNoMorphNoStrictAnalyzer")
    private String clientName;

    /**
     * Контактный телефон
     */
    @Column(name = "client_phone")
    @Attribute(title = {@LStr("Контактный телефон"), @LStr(lang = "en",
            value = "Contact phone")}, example = @LStr("555-1122"), searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer")
    private String clientPhone;

    /**
     * Контактный e-mail
     */
    @Column(name = "client_email")
    @Attribute(title = {@LStr("Контактный e-mail"), @LStr(lang = "en",
            value = "Contact e-mail")}, example = @LStr("client.contact@mail.example"),
            searchableForLicensed = true, searchAnalizer = "ftsNoMorphNoStrictAnalyzer")
    private String clientEmail;

    /**
     * Дата регистрации запроса
     */
    @Column(name = "registration_date")
    @Attribute(title = {@LStr("Дата регистрации"), @LStr(lang = "en",
            value = "Registration date")}, editable = false, example = @LStr("2010-10-01 15:05:37"))
    @Index(name = "idx_servicecall_regdate")
    private Date registrationDate = new Date();

    /**
     * Регламентное время закрытия запроса
     */
    @Column(name = "deadLineTime")
    @Attribute(title = {@LStr("Регламентное время закрытия запроса"), @LStr(lang = "en",
            value = "Scheduled time to close the request")}, example = @LStr("2010-17-01 15:05:37"),
            editable = false, required = RequireType.SYSTEM_REQUIRED)
    @Index(name = "idx_servicecall_deadLineTime")
    private Date deadLineTime;

    /**
     * Регламентное время начала работ
     */
    @Column(name = "startTime", nullable = false)
    @Attribute(title = {@LStr("Регламентное время начала работ"), @LStr(lang = "en",
            value = "Scheduled start time")}, example = @LStr("2010-11-01 15:05:37"),
            editable = false, required = RequireType.SYSTEM_REQUIRED)
    @Index(name = "idx_servicecall_startTime")
    private Date startTime = new Date();

    /**
     * Дата обращения
     */
    @Column(name = "request_date")
    @Attribute(title = {@LStr("Дата обращения"), @LStr(lang = "en",
            value = "Request date")}, example = @LStr("2010-10-01 15:05:37"), editable = false)
    private Date requestDate;

    /**
     * Массовый
     */
    @Attribute(title = {@LStr("Массовый"),
            @LStr(lang = "en", value = "Mass request")}, editable = false,
            example = @LStr("true"))
    @Column(name = "mass_problem")
    private boolean massProblem;

    /**
     * Кем решен (команда)
     */
    @ManyToOne(targetEntity = Team.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Кем решен (команда)"), @LStr(lang = "en",
            value = "Resolved by (team)")}, editable = false, example = {
                    @LStr("Поддержка телефонии"), @LStr(lang = "en",
                            value = "Telephony support")},
            filters = @Filter(attr = "performer", value = "true",
                    msgCode = "serviceCall.solvedError", metaClass = "team"))
    @Index(name = "idx_servicecall_solvedByTeam")
    private Team solvedByTeam;

    /**
     * Кем решен (сотрудник)
     */
    @ManyToOne(targetEntity = Employee.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Кем решен (сотрудник)"), @LStr(lang = "en",
            value = "Resolved by (employee)")}, editable = false, example = {
                    @LStr("Петров Иван Сергеевич"), @LStr(lang = "en",
                            value = "George Junius Green")},
            filters = @Filter(attr = "performer", value = "true",
                    msgCode = "serviceCall.solvedError", metaClass = "employee"))
    @Index(name = "idx_servicecall_solvedByEmpl")
    private Employee solvedByEmployee;

    /**
     * Кем закрыт (команда)
     */
    @ManyToOne(targetEntity = Team.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Кем закрыт (команда)"), @LStr(lang = "en",
            value = "Closed by (team)")}, editable = false, example = {@LStr("Операторы"),
            @LStr(lang = "en", value = "Operators")})
    @Index(name = "idx_servicecall_closedByTeam")
    private Team closedByTeam;

    /**
     * Кем закрыт (сотрудник)
     */
    @ManyToOne(targetEntity = Employee.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Кем закрыт (сотрудник)"), @LStr(lang = "en",
            value = "Closed by (employee)")}, example = {@LStr("Семенова Мария Игоревна"),
            @LStr(lang = "en", value = "Mary Jane Wilson")},
            editable = false)
    @Index(name = "idx_servicecall_closedByEmpl")
    private Employee closedByEmployee;

    /**
     * Ответственный (команда)
     */
    @ManyToOne(targetEntity = Team.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Ответственный (команда)"), @LStr(lang = "en",
            value = "Responsible (team)")}, editable = false, searchableForLicensed = true,
            example = {@LStr("Семенова Мария Игоревна"), @LStr(lang = "en",
            value = "Mary Jane Wilson")}, searchAnalizer = "ftsNoMorphNoStrictAnalyzer")
    @Index(name = "idx_servicecall_rteam")
    @Dependencies({
            // Removal of a team under ActiveCondition is blocked by ForbidResponsibleAction, the
            // same rule responsibleEmployee declares. Deletion goes through
            // EmployeeTeamForbidAction, a rule that responsibleEmployee does not carry.
            @Dependence(operationId = "remove",
                    condition = ActiveCondition.class,
                    action = ForbidResponsibleAction.class),
            @Dependence(operationId = "delete",
                    action = EmployeeTeamForbidAction.class)})
    private Team responsibleTeam;

    /**
     * Ответственный (сотрудник)
     */
    @ManyToOne(targetEntity = Employee.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Ответственный (сотрудник)"), @LStr(lang = "en",
            value = "Responsible (employee)")}, editable = false, searchableForLicensed = true,
            example = {@LStr("Петров Иван Сергеевич"), @LStr(lang = "en",
            value = "George Junius Green")}, searchAnalizer = "ftsNoMorphNoStrictAnalyzer")
    @Index(name = "idx_servicecall_remployee")
    @Dependencies(@Dependence(operationId = "remove",
            condition = ActiveCondition.class,
            action = ForbidResponsibleAction.class))
    private Employee responsibleEmployee;

    /**
     * Время последнего изменения ответственных
     */
    @Attribute(title = {@LStr("Время последнего изменения ответственных"), @LStr(lang = "en",
            value = "Time of the last responsible change")}, 
            editable = false)
    private Date responsibleStartTime;

    /**
     * Код закрытия
     */
    @ManyToOne(targetEntity = ClosureCodeCatalogItem.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Код закрытия"), @LStr(lang = "en",
            value = "Code of closure")}, example = {@LStr("Решено"), @LStr(
                    lang = "en", value = "Resolved")})
    @Index(name = "idx_servicecall_codeOfClosing")
    private ClosureCodeCatalogItem codeOfClosing;

    /**
     * Влияние
     */
    @ManyToOne(targetEntity = ImpactCatalogItem.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Влияние"), @LStr(lang = "en",
            value = "Impact")}, example = {@LStr("Массовое"), @LStr(lang = "en",
            value = "Mass")})
    @Index(name = "idx_servicecall_impact")
    private ImpactCatalogItem impact;

    /**
     * Часовой пояс запроса
     */
    @ManyToOne(targetEntity = TimeZoneCatalogItemImpl.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Часовой пояс запроса"), @LStr(lang = "en",
            value = "Request time zone")}, required = RequireType.SYSTEM_REQUIRED,
            example = @LStr("Asia/Yekaterinburg"))
    @Index(name = "idx_servicecall_timezone")
    private TimeZoneCatalogItemImpl timeZone;

    /**
     * Срочность
     */
    @ManyToOne(targetEntity = UrgencyCatalogItem.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Срочность"), @LStr(lang = "en",
            value = "Urgency")}, example = {@LStr("Высокая"), @LStr(lang = "en",
            value = "High")})
    @Index(name = "idx_servicecall_urgency")
    private UrgencyCatalogItem urgency;

    /**
     * Приоритет
     */
    @ManyToOne(targetEntity = PriorityCatalogItem.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Приоритет"),
            @LStr(lang = "en", value = "Priority")}, editable = false, example = {
                    @LStr("Средний"), @LStr(lang = "en", value = "Medium")},
            defaultValue = true, required = RequireType.SYSTEM_REQUIRED)
    @Index(name = "idx_servicecall_priority")
    private PriorityCatalogItem priority;

    /**
     * Категории запроса
     */
    @ManyToMany(targetEntity = CategoryCatalogItem.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.LAZY)
    @BatchSize(size = 100)
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    @JoinTable(name = "tbl_servicecall_categories", joinColumns = @JoinColumn(name = "servicecall_id"))
    @Attribute(title = {@LStr("Категории запроса"), @LStr(lang = "en",
            value = "Categories")}, example = {@LStr("Проблемы с сетью"),
            @LStr(lang = "en", value = "Network problems")}, type = "catalogItemSet")
    private Set<CategoryCatalogItem> categories = new HashSet<CategoryCatalogItem>();

    /**
     * Нормативное время обработки
     */
    @Column(name = "resolutionTime")
    @Type(type = "ru.weldalix.common.server.hibernate.DateTimeIntervalUserType")
    @Attribute(title = {@LStr("Нормативное время обработки"), @LStr(lang = "en",
            value = "Standard processing time")}, editable = false, example = {@LStr("24ч."),
            @LStr(lang = "en", value = "24h.")},
            defaultValue = true, required = RequireType.SYSTEM_REQUIRED)
    private DateTimeInterval resolutionTime;

    /**
     * Класс обслуживания
     */
    @ManyToOne(targetEntity = ServiceTimeCatalogItem.class, fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Класс обслуживания"), @LStr(lang = "en",
            value = "Service class")}, editable = false, example = @LStr("8x5"),
            required = RequireType.SYSTEM_REQUIRED)
    @Dependencies(@Dependence(operationId = "remove",
            condition = ActiveCondition.class,
            action = ForbidAction.class))
    @Index(name = "idx_servicecall_servtime")
    private ServiceTimeCatalogItem serviceTime;

    /**
     * Состояние
     */
    @Column(name = "state", nullable = false)
    @Attribute(title = {@LStr("Статус"), @LStr(lang = "en",
            value = "State")}, editable = false, example = {@LStr(
                    "Зарегистрирован"), @LStr(lang = "en", value = "Registered")},
            required = RequireType.SYSTEM_REQUIRED, type = "state",
            showPresentation = "stateTitleView",
            searchAnalizer = "ftsNoMorphNoStrictAnalyzer", searchableForLicensed = true)
    @Index(name = "idx_servicecall_state")
    private String state;

    /**
     * Время входа в статус
     */
    @Attribute(title = {@LStr("Время входа в статус"), @LStr(lang = "en",
            value = "Time of state entry")}, editable = false,
            required = RequireType.SYSTEM_REQUIRED)
    private Date stateStartTime;

    /**
     * Счетчик суммарного времени обработки запросов
     */
    @Embedded
    @AttributeOverrides({@AttributeOverride(name = "statusCode", column = @Column(name = "totalTimeTimers", length = 1)),
            @AttributeOverride(name = "startTime", column = @Column(name = "totalTimeTimerb")),
            @AttributeOverride(name = "elapsed", column = @Column(name = "totalTimeTimerl"))})
    @Attribute(title = {@LStr("Счетчик суммарного времени обработки запросов"), @LStr(lang = "en",
            value = "Total processing timer")}, editable = false, props = @Prop(name = "definition", value = "totalTime"))
    private Timer totalTimeTimer;

    /**
     * Время обработки запроса
     */
    @Embedded
    @AttributeOverrides({@AttributeOverride(name = "statusCode", column = @Column(name = "processingTimeTimers", length = 1)),
            @AttributeOverride(name = "startTime", column = @Column(name = "processingTimeTimerb")),
            @AttributeOverride(name = "elapsed", column = @Column(name = "processingTimeTimerl"))})
    @Attribute(title = {@LStr("Время обработки запроса"), @LStr(lang = "en",
            value = "Request processing time")}, editable = false, props = @Prop(name = "definition", value = "processingTime"))
    private Timer processingTimeTimer;

    /**
     * Запас нормативного времени обслуживания
     */
    @Embedded
    @AttributeOverrides({@AttributeOverride(name = "statusCode", column = @Column(name = "timeAllowanceTimers", length = 1)),
            @AttributeOverride(name = "startTime", column = @Column(name = "timeAllowanceTimerb")),
            @AttributeOverride(name = "deadLineTime", column = @Column(name = "timeAllowanceTimerd")),
            @AttributeOverride(name = "elapsed", column = @Column(name = "timeAllowanceTimerl"))})
    @Attribute(title = {@LStr("Запас нормативного времени обслуживания"), @LStr(lang = "en",
            value = "Standard service time float")}, editable = false, props = @Prop(name = "definition", value = "timeAllowance"))
    private BackTimer timeAllowanceTimer;

    /**
     * Папки
     */
    @ManyToMany(targetEntity = FolderCatalogItem.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.LAZY)
    @BatchSize(size = 100)
    @JoinTable(name = "tbl_servicecall_folders", joinColumns = @JoinColumn(name = "servicecall_id"))
    @Attribute(title = {@LStr("Папки"), @LStr(lang = "en",
            value = "Folders")}, example = @LStr("Запросы от VIP пользователей"),
            type = "catalogItemSet",
            props = @Prop(name = "metaClassFqn", value = "folder$serviceCall"))
    private Set<FolderCatalogItem> folders = Sets.<FolderCatalogItem> newHashSet();

    /**
     * Родительский запрос массовой проблемы
     */
    @ManyToOne(fetch = javax.persistence.FetchType.LAZY, targetEntity = ServiceCall.class)
    @Attribute(title = {@LStr("Массовый запрос"), @LStr(lang = "en",
            value = "Mass request")}, editable = false)
    @Index(name = "idx_servicecall_massproblem")
    private ServiceCall masterMassProblem;

    /**
     * Подчиненные запросы массовой проблемы
     */
    @OneToMany(mappedBy = "masterMassProblem", targetEntity = ServiceCall.class,
            fetch = javax.persistence.FetchType.LAZY)
    @BatchSize(size = 100)
    private Set<ServiceCall> massProblemSlaves;

    /**
     * Код профиля связанных жизненных циклов
     */
    @Attribute(title = {@LStr("Код профиля связанных жизненных циклов"), @LStr(lang = "en",
            value = "Code of profile of related workflows")}, editable = false)
    @Column(name = "wfprofile")
    @Index(name = "idx_servicecall_wfprofile")
    private String wfProfile;

    /**
     * Номер
     */
    @Attribute(title = {@LStr("Номер"), @LStr(lang = "en",
            value = "Number")}, editable = false, unique = true, example = @LStr("12345"),
            required = RequireType.SYSTEM_REQUIRED, searchAnalizer = "ftsNoAnalyzer",
            searchableForLicensed = true, searchBoost = 2F)
    @GenerationRule("{N}")
    @Column(name = "number_", unique = true)
    private Long number;

    // Static form of the prefix, usable without an instance. It returns the same CLASS_ID as the
    // UUIDPrefix annotation, getPrefixLoaderUUIDPrefix and getMetaClassId. Changing CLASS_ID
    // therefore moves all of them together, along with the metaclass id and the metaClassFqn prop
    // of massProblemSlaves.
    public static String getUUIDPrefix()
    {
        return ServiceCall.CLASS_ID;
    }

    // The mapping declares this association non-optional and the metaclass marks it
    // system-required. Even so, the field has no initial value, so a new object holds null until
    // setAgreement is called.
    public Agreement getAgreement()
    {
        return agreement;
    }

    // Returns the live collection, not a copy, so adding or removing items changes the rows
    // Hibernate keeps in tbl_servicecall_categories. New category items added here are persisted
    // and merged with the request through the cascade. A new object starts with an empty HashSet,
    // so the result is non-null unless setCategories was given null.
    @Override
    public Set<CategoryCatalogItem> getCategories()
    {
        return categories;
    }

    // Free text stored in client_email; nothing here checks its format or ties it to
    // clientEmployee.
    public String getClientEmail()
    {
        return clientEmail;
    }

    // clientEmployee, clientOU and clientTeam are three separate references. The client aggregate
    // reads all three, taking the employee's parent as its parent. Nothing in this class stops
    // several of them being set at once or keeps them in agreement.
    public Employee getClientEmployee()
    {
        return clientEmployee;
    }

    // The typed contact name is independent of clientEmployee; setting one never changes the
    // other.
    public String getClientName()
    {
        return clientName;
    }

    // The reference is fetched lazily, so the returned department may be an uninitialised proxy
    // that needs an open session before its own fields can be read.
    public OU getClientOU()
    {
        return clientOU;
    }

    public String getClientPhone()
    {
        return clientPhone;
    }

    // Like the other lazy references, this may be a proxy. Touching one uninitialised team can
    // load up to 100 pending team proxies in one query, so 250 pending ones need at least three
    // queries.
    public Team getClientTeam()
    {
        return clientTeam;
    }

    // closedByEmployee and closedByTeam are set independently. The closedBy aggregate combines
    // them and lists the employee's teams as its parents; nothing here checks that the employee
    // belongs to the team.
    public Employee getClosedByEmployee()
    {
        return closedByEmployee;
    }

    public Team getClosedByTeam()
    {
        return closedByTeam;
    }

    // No default is declared for the closure code, so it stays null until setCodeOfClosing is
    // called.
    @Override
    public ClosureCodeCatalogItem getCodeOfClosing()
    {
        return codeOfClosing;
    }

    // Has no initial value even though the metaclass marks it system-required, so it is null on a
    // new object. BackTimer has its own deadline column, timeAllowanceTimerd, and no method here
    // copies this value into it.
    @Override
    public Date getDeadLineTime()
    {
        return deadLineTime;
    }

    // description and descriptionInRTF map to two separate columns. No getter derives one from the
    // other, so a caller that edits one text must update the other itself if both are in use.
    @Override
    public String getDescription()
    {
        return description;
    }

    /**
     * @return Описание в RTF формате
     */
    public String getDescriptionInRTF()
    {
        // Read from the descriptionInRTF column through TextUserType. It is not filled from
        // description.
        return descriptionInRTF;
    }

    // Returns the live folder set, joined through tbl_servicecall_folders. Unlike categories, this
    // collection carries no cache annotation, so it is not kept in the second-level collection
    // cache.
    @Override
    public Set<FolderCatalogItem> getFolders()
    {
        return folders;
    }

    @Override
    public ImpactCatalogItem getImpact()
    {
        return impact;
    }

    /**
     * @return подчиненные запросы массовой проблемы
     */
    public Set<ServiceCall> getMassProblemSlaves()
    {
        // This set is the inverse side of masterMassProblem. Hibernate fills it from rows whose
        // masterMassProblem points at this request and never writes changes made to this set. It
        // has no initializer, so on a new object it is null until setMassProblemSlaves is called.
        return massProblemSlaves;
    }

    /**
     * @return родительский запрос массовой проблемы
     */
    public ServiceCall getMasterMassProblem()
    {
        // This is the owning side of the mass-problem link: setting it on a slave is what stores
        // the link. The massProblem flag is separate and is not derived from whether this link or
        // massProblemSlaves is set.
        return masterMassProblem;
    }

    // Returns the constant CLASS_ID in this class, whatever case_id value the instance was loaded
    // with.
    @Override
    public String getMetaClassId()
    {
        return CLASS_ID;
    }

    // The boxed Long is null until a number is assigned. The number_ column is declared unique, so
    // two saved requests cannot share one value.
    @Override
    public Long getNumber()
    {
        return number;
    }

    // Instance form of getUUIDPrefix, returning the same constant.
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

    // The metadata marks priority system-required with defaultValue set, yet the field itself
    // starts null on a new object.
    @Override
    public PriorityCatalogItem getPriority()
    {
        return priority;
    }

    /**
     * @return the processingTimeTimer
     */
    public Timer getProcessingTimeTimer()
    {
        // The embedded timer lives in the processingTimeTimers, processingTimeTimerb and
        // processingTimeTimerl columns. Hibernate loads an embedded value whose columns are all
        // null as null, so this may return null.
        return processingTimeTimer;
    }

    @Override
    public Date getRegistrationDate()
    {
        // Set to the construction time by the field initializer, so a new object already has a
        // value. For a loaded entity Hibernate replaces it with the stored column value.
        return registrationDate;
    }

    @Override
    public Date getRequestDate()
    {
        // Unlike registrationDate, it has no default, so it stays null unless setRequestDate is
        // called.
        return requestDate;
    }

    @Override
    public DateTimeInterval getResolutionTime()
    {
        // Stored in the single resolutionTime column through DateTimeIntervalUserType, which
        // converts to and from the interval object.
        return resolutionTime;
    }

    @Override
    public Employee getResponsibleEmployee()
    {
        // responsibleEmployee, responsibleTeam and responsibleStartTime each have their own
        // setter. None of the setters updates the others, so whoever reassigns responsibility must
        // also set the start time.
        return responsibleEmployee;
    }

    @Override
    public Date getResponsibleStartTime()
    {
        // The field has no @Column, so JPA derives its column name from the field name.
        return responsibleStartTime;
    }

    @Override
    public Team getResponsibleTeam()
    {
        // The responsible aggregate treats the team as the root and the employee's teams as
        // parents. Either field may be null on its own.
        return responsibleTeam;
    }

    public SlmService getService()
    {
        // The lazily fetched service; deleting a service still referenced here is forbidden by its
        // dependency rule.
        return service;
    }

    /**
     * @return ServiceTimeCatalogItem
     */
    public ServiceTimeCatalogItem getServiceTime()
    {
        // Marked system-required and not editable. Removing a referenced service-time item while
        // ActiveCondition holds is forbidden.
        return serviceTime;
    }

    @Override
    public Employee getSolvedByEmployee()
    {
        // solvedByEmployee and solvedByTeam carry a performer filter with the
        // serviceCall.solvedError message code; the setters here do not apply that filter.
        return solvedByEmployee;
    }

    @Override
    public Team getSolvedByTeam()
    {
        return solvedByTeam;
    }

    // Initialised to the construction time and mapped to a column declared not null, so only an
    // explicit setStartTime(null) leaves it empty.
    @Override
    public Date getStartTime()
    {
        return startTime;
    }

    @Override
    public String getState()
    {
        // A plain state code string. The column is declared not null, and the field has no initial
        // value, so a new object holds null until setState is called.
        return state;
    }

    @Override
    public Date getStateStartTime()
    {
        // Not updated by setState; it changes only through setStateStartTime.
        return stateStartTime;
    }

    /**
     * @return timeAllowanceTimer
     */
    public BackTimer getTimeAllowanceTimer()
    {
        // BackTimer adds a deadLineTime property, mapped to timeAllowanceTimerd. That column is
        // separate from the entity's own deadLineTime.
        return timeAllowanceTimer;
    }

    @Override
    public TimeZoneCatalogItemImpl getTimeZone()
    {
        // The request's time zone item, fetched lazily and marked system-required, with no default
        // set here.
        return timeZone;
    }

    /**
     * @return totalTimeTimer
     */
    public Timer getTotalTimeTimer()
    {
        // The statusCode column of each timer is declared one character long, and startTime and
        // elapsed use the b and l suffixed columns. Like the other embedded timers, this may be
        // null.
        return totalTimeTimer;
    }

    @Override
    public UrgencyCatalogItem getUrgency()
    {
        // A lazy reference to the urgency catalog item, null until setUrgency is called.
        return urgency;
    }

    public String getWfProfile()
    {
        // The wfprofile column is indexed, so lookups by profile code avoid a full scan.
        return wfProfile;
    }

    @Override
    public boolean isMassProblem()
    {
        // A primitive flag, false on a new object and stored in mass_problem.
        return massProblem;
    }

    // Stores the reference as given; passing null leaves the non-optional association empty.
    public void setAgreement(Agreement agreement)
    {
        this.agreement = agreement;
    }

    // Replaces the set reference itself instead of copying items into the current set. Passing
    // null makes getCategories return null.
    public void setCategories(Set<CategoryCatalogItem> categories)
    {
        this.categories = categories;
    }

    public void setClientEmail(String clientEmail)
    {
        this.clientEmail = clientEmail;
    }

    // Changes only the employee client; clientOU, clientTeam and clientName keep their values.
    public void setClientEmployee(Employee clientEmployee)
    {
        this.clientEmployee = clientEmployee;
    }

    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    // Changes only the department client, leaving the other client fields as they were.
    public void setClientOU(OU clientOU)
    {
        this.clientOU = clientOU;
    }

    public void setClientPhone(String clientPhone)
    {
        this.clientPhone = clientPhone;
    }

    // Changes only the team client, leaving the other client fields as they were.
    public void setClientTeam(Team clientTeam)
    {
        this.clientTeam = clientTeam;
    }

    public void setClosedByEmployee(Employee closedByEmployee)
    {
        this.closedByEmployee = closedByEmployee;
    }

    // Changes only the team; closedByEmployee keeps its value.
    public void setClosedByTeam(Team closedByTeam)
    {
        this.closedByTeam = closedByTeam;
    }

    public void setCodeOfClosing(ClosureCodeCatalogItem codeOfClosing)
    {
        this.codeOfClosing = codeOfClosing;
    }

    // Does not touch the deadline stored inside timeAllowanceTimer.
    public void setDeadLineTime(Date deadLineTime)
    {
        this.deadLineTime = deadLineTime;
    }

    // Writes only the description column; descriptionInRTF keeps its old text.
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Задаёт описание в RTF формате
     * @param descriptionInRTF
     */
    public void setDescriptionInRTF(String descriptionInRTF)
    {
        // Writes only the descriptionInRTF column; description is left unchanged.
        this.descriptionInRTF = descriptionInRTF;
    }

    public void setFolders(Set<FolderCatalogItem> folders)
    {
        // Swaps the whole set reference, so items in the old set are not carried over.
        this.folders = folders;
    }

    public void setImpact(ImpactCatalogItem impact)
    {
        this.impact = impact;
    }

    public void setMassProblem(boolean isMassProblem)
    {
        // Sets only the flag; it neither links nor unlinks slave requests.
        massProblem = isMassProblem;
    }

    /**
     * Задаёт значение {@link #massProblemSlaves}
     * @param massProblemSlaves подчиненные запросы массовой проблемы
     */
    public void setMassProblemSlaves(Set<ServiceCall> massProblemSlaves)
    {
        // Because this is the inverse side, replacing the set changes no slave's masterMassProblem
        // and so writes nothing to the database. Links are made through setMasterMassProblem on
        // each slave.
        this.massProblemSlaves = massProblemSlaves;
    }

    /**
     * Устанавливает значение {@link #masterMassProblem}
     * @param masterMassProblem родительский запрос массовой проблемы
     */
    public void setMasterMassProblem(ServiceCall masterMassProblem)
    {
        // Writes the owning side only. If the master's massProblemSlaves set is already loaded, it
        // does not gain this request in memory until it is reloaded.
        this.masterMassProblem = masterMassProblem;
    }

    @Override
    public void setNumber(Long number)
    {
        // Any Long is accepted, including null; uniqueness is enforced only by the number_ column.
        this.number = number;
    }

    public void setPriority(PriorityCatalogItem priority)
    {
        // Does not recompute resolutionTime or deadLineTime from the new priority.
        this.priority = priority;
    }

    /**
     * @param processingTimeTimer the processingTimeTimer to set
     */
    public void setProcessingTimeTimer(Timer processingTimeTimer)
    {
        // Replaces the embedded timer object; setting null writes null to all three of its
        // columns.
        this.processingTimeTimer = processingTimeTimer;
    }

    public void setRegistrationDate(Date registrationDate)
    {
        // Overrides the construction-time default. Passing null clears it, since the column is not
        // declared not null.
        this.registrationDate = registrationDate;
    }

    public void setRequestDate(Date requestDate)
    {
        this.requestDate = requestDate;
    }

    public void setResolutionTime(DateTimeInterval resolutionTime)
    {
        // Does not adjust deadLineTime; any deadline derived from the interval must be set
        // separately.
        this.resolutionTime = resolutionTime;
    }

    /**
     * @param responsibleEmployee the responsibleEmployee to set
     */
    public void setResponsibleEmployee(Employee responsibleEmployee)
    {
        // Does not touch responsibleTeam or responsibleStartTime.
        this.responsibleEmployee = responsibleEmployee;
    }

    /**
     * @param responsibleStartTime the responsibleStartTime to set
     */
    public void setResponsibleStartTime(Date responsibleStartTime)
    {
        // A plain assignment with no check against the current time or against stateStartTime.
        this.responsibleStartTime = responsibleStartTime;
    }

    /**
     * @param responsibleTeam the responsibleTeam to set
     */
    public void setResponsibleTeam(Team responsibleTeam)
    {
        // Does not touch responsibleEmployee or responsibleStartTime.
        this.responsibleTeam = responsibleTeam;
    }

    public void setService(SlmService service)
    {
        // Changes the service without checking it against the agreement.
        this.service = service;
    }

    /**
     * Устанавливает значение {@link #serviceTime}
     * @param serviceTime the serviceTime to set
     */
    public void setServiceTime(ServiceTimeCatalogItem serviceTime)
    {
        // Stores the item as given; nothing here recalculates timers from the new service time.
        this.serviceTime = serviceTime;
    }

    /**
     * @param solvedByPerson the solvedByPerson to set
     */
    public void setSolvedByEmployee(Employee solvedByPerson)
    {
        // The parameter is named solvedByPerson. It is stored in solvedByEmployee, leaving
        // solvedByTeam unchanged.
        solvedByEmployee = solvedByPerson;
    }

    public void setSolvedByTeam(Team solvedByTeam)
    {
        this.solvedByTeam = solvedByTeam;
    }

    public void setStartTime(Date startTime)
    {
        // Replaces the construction-time default. Null is stored as given, even though the column
        // is declared not null.
        this.startTime = startTime;
    }

    public void setState(String state)
    {
        // Does not update stateStartTime or any timer; the caller sets the entry time separately.
        this.state = state;
    }

    public void setStateStartTime(Date stateStartTime)
    {
        // Independent of setState; the two can be called in either order within one change.
        this.stateStartTime = stateStartTime;
    }

    /**
     * @param timeAllowanceTimer the timeAllowanceTimer to set
     */
    public void setTimeAllowanceTimer(BackTimer timeAllowanceTimer)
    {
        // Replaces the whole BackTimer, including its own deadline property.
        this.timeAllowanceTimer = timeAllowanceTimer;
    }

    public void setTimeZone(TimeZoneCatalogItemImpl timeZone)
    {
        // Stores the time zone item as given; the dates held here are java.util.Date values and
        // are not converted.
        this.timeZone = timeZone;
    }

    /**
     * @param totalTimeTimer the totalTimeTimer to set
     */
    public void setTotalTimeTimer(Timer totalTimeTimer)
    {
        // Replaces the embedded timer object; setting null writes null to all three of its
        // columns.
        this.totalTimeTimer = totalTimeTimer;
    }

    public void setUrgency(UrgencyCatalogItem urgency)
    {
        // Does not recompute priority from the new urgency and impact.
        this.urgency = urgency;
    }

    public void setWfProfile(String wfProfile)
    {
        // Stores the profile code unchecked; any string, including null, is accepted.
        this.wfProfile = wfProfile;
    }
}
