/*
 * Stores an employee in tbl_employee and several side tables through JPA and Hibernate, and
 * describes each field to the metainfo layer through @Attribute and @Metaclass annotations that
 * give it a code, localized titles, examples and search settings. Some class-level attributes,
 * such as the direct head, the phone list and the active flag, have no field here and are served
 * by named accessors. The state is plain fields with getters and setters, except that the three
 * name setters rebuild the inherited title through updateTitle, so the read-only title follows
 * lastName, firstName and middleName. The parent reference and the team links carry dependency
 * rules keyed to the delete, remove and unlink operations.
 */
package ru.weldalix.core.server.bo.employee;

import com.google.common.base.Function;
import com.google.common.collect.Sets;

import java.util.Date;
import java.util.HashSet;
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

import ru.weldalix.commons.server.utils.FunctionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.AbstractCasedBO;
import ru.weldalix.core.server.bo.IsObjectActiveCondition;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.catalog.FolderCatalogItem;
import ru.weldalix.core.server.dependencies.ClearAttrAction;
import ru.weldalix.core.server.dependencies.DeleteAction;
import ru.weldalix.core.server.dependencies.ForbidAction;
import ru.weldalix.core.server.dependencies.SetRemovedAction;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Dependence;
import ru.weldalix.metainfo.server.annotations.Dependencies;
import ru.weldalix.metainfo.server.annotations.Example;
import ru.weldalix.metainfo.server.annotations.GenerationRule;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.Prop;
import ru.weldalix.metainfo.server.annotations.RequireType;

/**
 * Сотрудник
 * 
 */
@Entity
@BatchSize(size = 100)
@Table(name = "tbl_employee")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@org.hibernate.annotations.Table(appliesTo = "tbl_employee", indexes = {
        @Index(name = "idx_employee_author", columnNames = "author_id"),
        @Index(name = "idx_employee_case", columnNames = "case_id"),
        @Index(name = "idx_employee_t_id", columnNames = { "title", "id" }) })
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(Employee.CLASS_ID)
@Metaclass(id = Employee.CLASS_ID, title = {
        @LStr("Сотрудник"),
        @LStr(lang = "en", value = "Employee") }, attributes = {
        @Attribute(code = "title", editable = false, required = RequireType.SYSTEM_REQUIRED, searchableForLicensed = true, searchAnalizer = "ftsRussianAnalyzer", title = {
                @LStr("Наименование"),
                @LStr(lang = "en", value = "Title") }, example = {
                @LStr("Петров Иван Алексеевич"),
                @LStr(lang = "en", value = "George Junius Green") }),
        @Attribute(code = "immediateSupervisor", editable = false, type = "object", title = {
                @LStr("Непосредственный руководитель"),
                @LStr(lang = "en", value = "Direct head") }, example = {
                @LStr("Сидоров Петр Иванович"),
                @LStr(lang = "en", value = "Harry Thompson") }, accessor = "directHeadAccessor", props = { @Prop(
                name = "metaClassFqn",
                value = Employee.CLASS_ID) }),
        @Attribute(code = "employeeSecGroups", editable = false, systemEditable = true, type = "secGroups", title = {
                @LStr("Группы пользователей сотрудника"),
                @LStr(lang = "en", value = "User groups") }, example = @LStr("Оператор"), showPresentation = "secGroupsView", editPresentation = "secGroupsEdit", accessor = "employeeSecGroupsAccessor"),
        @Attribute(code = "all_Group", editable = false, type = "secGroups", title = {
                @LStr("Группы пользователей сотрудника, отдела, команд"),
                @LStr(lang = "en", value = "  Employee, department, team user groups") }, example = @LStr("Оператор"), showPresentation = "secGroupsView", editPresentation = "secGroupsEdit", accessor = "employeeAllSecGroupsAccessor"),
        @Attribute(code = "phonesIndex", editable = false, type = "string", title = {
                @LStr("Список телефонов"),
                @LStr(lang = "en", value = "Phone numbers") }, accessor = "phonesIndexAccessor"),
        	@Attribute(
                           title = { @LStr("Картинка пользователя"),
                                   @LStr(lang = "en", value = "Image") },
                           code = "image", type = "file", editable = true,
                           showPresentation = "imageView",
                           editPresentation = "fileUpload",
                           accessor = "fileAccessor"),
                @Attribute(code = "performer", title = {
                        @LStr("Исполнитель"),
                        @LStr(lang = "en", value = "Performer") }, type = "bool", searchableForLicensed = true, searchAnalizer = "ftsNoAnalyzer", accessor = "employeePerformerAccessor", editable = false),
                @Attribute(code = "isEmployeeActive", title = {
                        @LStr("Активный"),
                        @LStr(lang = "en", value = "Active") }, type = "bool", accessor = "employeeIsOnlineAccessor", editable = false) }, examples = @Example(attribute = "metaClass", value = {
        @LStr("Сотрудник ТП"),
        @LStr(lang = "en", value = "Technical support employee") }))
@DiscriminatorFormula("case_id")
@DiscriminatorValue(value = "-")
@Groups({
        // The system group bundles title with the three name fields that updateTitle joins into
        // it, plus post; the codes are plain strings, so renaming an attribute code means editing
        // this list by hand.
        @Group(code = "system", attrs = {
                "title",
                "lastName",
                "firstName",
                "middleName",
                "post" }) })
public class Employee extends AbstractCasedBO implements IEmployee<OU>
{

    /**
     * Код класса.
     */
    public static final String CLASS_ID = "employee";

    /**
     * Функция получения логина сотрудника.
     */
    public static final Function<Employee, String> LOGIN_EXTRACTOR = FunctionUtils.toProperty(Employee.class,
            String.class, "login");

    /**
     * Возвращает префикс загрузчика по умолчанию для бинов этого класса.
     *
     * @return префикс объектного загрузчика.
     */
    public static String getUUIDPrefix()
    {
        // Returns the same literal as CLASS_ID and getPrefixLoaderUUIDPrefix, but as a separate
        // string, so changing one of the three alone would let them disagree.
        return "employee";
    }

    // Starts as an empty string rather than null to match the non-nullable column; setLastName
    // refuses blank input, so once set through the setter the value stays non-blank, and it comes
    // first in the title.
    @Column(name = "last_name", nullable = false)
    @Attribute(code = "lastName",
            required = RequireType.SYSTEM_REQUIRED,
            title = { @LStr("Фамилия"),
                    @LStr(lang = "en", value = "Last Name") },
            example = { @LStr("Петров"),
                    @LStr(lang = "en", value = "Green") }
            )
    private String lastName = "";

    // Also starts as an empty string, but the column allows null and setFirstName accepts any
    // value, null included, before rebuilding the title.
    @Column(name = "first_name")
    @Attribute(code = "firstName",
            title = { @LStr("Имя"),
                    @LStr(lang = "en", value = "First Name") },
            example = { @LStr("Иван"),
                    @LStr(lang = "en", value = "George") }
            )
    private String firstName = "";

    // Starts as null, unlike the other two names; updateTitle checks it with isEmptyTrim, whereas
    // lastName and firstName are checked with isEmpty.
    @Column(name = "middle_name")
    @Attribute(code = "middleName",
            title = { @LStr("Отчество"),
                    @LStr(lang = "en", value = "Middle Name") },
            example = { @LStr("Алексеевич"),
                    @LStr(lang = "en", value = "Junius") }
            )
    private String middleName;

    // Searched with ftsRussianAnalyzer like the title, but not part of the title, so setPost
    // leaves the title unchanged.
    @Column(name = "post")
    @Attribute(code = "post",
            title = { @LStr("Должность"),
                    @LStr(lang = "en", value = "Post") },
            example = { @LStr("Менеджер"),
                    @LStr(lang = "en", value = "Manager") },
            searchableForLicensed = true,
            searchAnalizer = "ftsRussianAnalyzer"
            )
    private String post;

    // Searched with ftsNoAnalyzer, as are the phone numbers, date of birth and number, unlike post
    // and title, which use ftsRussianAnalyzer.
    @Column(name = "private_code")
    @Attribute(code = "privateCode", editable = true,
            title = { @LStr("Личный код"),
                    @LStr(lang = "en", value = "Private code") },
            example = { @LStr("126-79"),
                    @LStr(lang = "en", value = "e12-56") },
            searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer")
    private String privateCode;

    // The only field here searched with ftsNoMorphNoStrictAnalyzer.
    @Column(name = "email")
    @Attribute(code = "email",
            title = {
                    @LStr("Адрес электронной почты"),
                    @LStr(lang = "en", value = "E-mail address") },
            example = { @LStr("ivan.petrov@company.com"),
                    @LStr(lang = "en", value = "george.green@company.com") },
            searchableForLicensed = true,
            searchAnalizer = "ftsNoMorphNoStrictAnalyzer")
    private String email;

    // The four phone fields are independent columns with no cross-checks; the phonesIndex
    // attribute declared on the class has no column of its own and comes from phonesIndexAccessor.
    @Column(name = "city_phone")
    @Attribute(code = "cityPhoneNumber",
            title = { @LStr("Номер городского телефона"),
                    @LStr(lang = "en", value = "Work phone") },
            example = { @LStr("555-1122"), @LStr(lang = "en", value = "555-1122") },
            searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer")
    private String cityPhoneNumber;

    @Column(name = "internal_phone")
    @Attribute(code = "internalPhoneNumber",
            title = { @LStr("Номер внутреннего телефона"),
                    @LStr(lang = "en", value = "Internal number") },
            example = { @LStr("12-34"), @LStr(lang = "en", value = "12-34") },
            searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer")
    private String internalPhoneNumber;

    @Column(name = "home_phone")
    @Attribute(code = "homePhoneNumber",
            title = { @LStr("Номер домашнего телефона"),
                    @LStr(lang = "en", value = "Home phone") },
            example = { @LStr("555-1234"), @LStr(lang = "en", value = "555-1234") },
            searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer")
    private String homePhoneNumber;

    @Column(name = "mobile_phone")
    @Attribute(code = "mobilePhoneNumber",
            title = { @LStr("Номер мобильного телефона"),
                    @LStr(lang = "en", value = "Mobile phone") },
            example = { @LStr("+7 (900) 012-34-56"),
                    @LStr(lang = "en", value = "+1 (555) 555-43-21") },
            searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer")
    private String mobilePhoneNumber;

    // Unique both as a database column and in the attribute metadata; LOGIN_EXTRACTOR reaches this
    // value through the property named login, so that name and getLogin have to stay in step.
    @Column(name = "login", unique = true)
    @Attribute(code = "login",
            title = { @LStr("Логин"), @LStr(lang = "en", value = "Login") },
            example = { @LStr("ipetrov@DOMAIN"),
                    @LStr(lang = "en", value = "ggreen@DOMAIN") },
            unique = true,
            editable = true)
    private String login;

    // Editable is false only in the attribute metadata; setPassword below still assigns without
    // checks, so the flag governs the metainfo layer, not Java callers.
    @Column(name = "password")
    @Attribute(code = "password",
            title = { @LStr("Пароль"), @LStr(lang = "en", value = "Password") },
            editable = false)
    private String password;

    // Loaded lazily and marked SYSTEM_REQUIRED and non-editable in metadata, yet setParent accepts
    // null without a check; getParent and getParent_2 both return this field.
    @ManyToOne(targetEntity = OU.class, fetch = FetchType.LAZY)
    @Dependencies({
            // Delete maps to DeleteAction unconditionally, while remove maps to SetRemovedAction
            // only when IsObjectActiveCondition holds.
            @Dependence(operationId = "delete", action = DeleteAction.class),
            @Dependence(operationId = "remove", condition = IsObjectActiveCondition.class, action = SetRemovedAction.class)
            })
    @Attribute(title = { @LStr("Отдел"), @LStr(lang = "en", value = "Department") },
            required = RequireType.SYSTEM_REQUIRED,
            editable = false)
    @Index(name = "idx_employee_parent")
    private OU parent;

    // Stored and returned as the same mutable Date object, so a caller who changes the returned
    // Date changes this entity's state.
    @Column(name = "date_of_birth")
    @Attribute(title = { @LStr("Дата рождения"),
            @LStr(lang = "en", value = "Date of birth") },
            example = @LStr("2010-10-01"),
            type = "date",
            searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer")
    private Date dateOfBirth;

    // Cascade covers persist and merge but not remove, so saving or merging an employee carries
    // new agreements along, while deleting the employee does not delete them; only rows in
    // tbl_employee_ragreements link the two.
    @ManyToMany(targetEntity = Agreement.class,
            cascade = { CascadeType.PERSIST, CascadeType.MERGE },
            fetch = FetchType.LAZY)
    @JoinTable(name = "tbl_employee_ragreements", joinColumns = @JoinColumn(name = "employee_id"))
    @BatchSize(size = 100)
    @Attribute(title = { @LStr("Соглашения"), @LStr(lang = "en", value = "SLA's") },
            example = @LStr("1292, 12421a"),
            type = "boLinks",
            code = "recipientAgreements")
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private Set<Agreement> recipientAgreements = new HashSet<Agreement>();

    // Editable in metadata, unlike parent; with the same cascade set as the agreements, deleting
    // an employee leaves the teams themselves in place.
    @ManyToMany(targetEntity = Team.class,
            cascade = { CascadeType.PERSIST, CascadeType.MERGE },
            fetch = FetchType.LAZY)
    @BatchSize(size = 100)
    @JoinTable(name = "tbl_employee_teams", joinColumns = @JoinColumn(name = "employee_id"))
    @Attribute(title = { @LStr("Команды"), @LStr(lang = "en", value = "Teams") },
            editable = true,
            example = @LStr("Поддержка почты, поддержка телефонии"),
            type = "boLinks",
            code = "teams")
    @Dependencies({
            // Delete and remove are each forbidden when AgreementSupplierCondition or
            // ServiceResponsibleCondition holds; delete also has an unconditional ClearAttrAction,
            // and unlink runs EmployeeFromTeamUnlinkDependenceAction only when
            // IsObjectActiveCondition holds.
            @Dependence(operationId = "delete", condition = AgreementSupplierCondition.class, action = ForbidAction.class),
            @Dependence(operationId = "remove", condition = AgreementSupplierCondition.class, action = ForbidAction.class),
            @Dependence(operationId = "delete", condition = ServiceResponsibleCondition.class, action = ForbidAction.class),
            @Dependence(operationId = "remove", condition = ServiceResponsibleCondition.class, action = ForbidAction.class),
            @Dependence(operationId = "delete", action = ClearAttrAction.class),
            @Dependence(operationId = "unlink", condition = IsObjectActiveCondition.class, action = EmployeeFromTeamUnlinkDependenceAction.class) })
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private Set<Team> teams = Sets.newHashSet();

    // An element collection of plain strings in tbl_employee_licenses, whose key column is empl_id
    // rather than the employee_id used by the join tables; being a set, a repeated license string
    // is kept only once.
    @ElementCollection
    @CollectionTable(name = "tbl_employee_licenses", joinColumns = @JoinColumn(name = "empl_id"))
    @BatchSize(size = 100)
    @Attribute(title = { @LStr("Лицензия"), @LStr(lang = "en", value = "License") },
            type = "license",
            required = RequireType.SYSTEM_REQUIRED)
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private Set<String> license = Sets.newHashSet();

    // The metaClassFqn prop folder$employee ties this set to that folder metaclass; like the other
    // collections it starts empty, not null.
    @ManyToMany(targetEntity = FolderCatalogItem.class,
            cascade = { CascadeType.PERSIST, CascadeType.MERGE },
            fetch = FetchType.LAZY)
    @BatchSize(size = 100)
    @JoinTable(name = "tbl_employee_folders", joinColumns = @JoinColumn(name = "employee_id"))
    @Attribute(title = { @LStr("Папки"), @LStr(lang = "en", value = "Folders") },
            example = { @LStr("Сотрудники в Самаре"),
                    @LStr(lang = "en", value = "Employees in Chicago") },
            type = "catalogItemSet",
            props = { @Prop(name = "metaClassFqn", value = "folder$employee") })
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private Set<FolderCatalogItem> folders = Sets.newHashSet();


    // Nullable and explicitly non-unique at both column and attribute level, and the only field
    // here with a searchBoost, set to 2f.
    @Column(name = "num_", unique = false)
    @Attribute(
            editable = true,
            required = RequireType.NONE,
            unique=false,
            title = { @LStr("Номер"), @LStr(lang = "en", value = "Number") },
            example = @LStr("12345"),
            searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer",
            searchBoost = 2f)
    @GenerationRule("")
    private Long number;

    @Override
    public String getCityPhoneNumber()
    {
        return this.cityPhoneNumber;
    }

    public Date getDateOfBirth()
    {
        return this.dateOfBirth;
    }

    @Override
    public String getEmail()
    {
        return this.email;
    }

    @Override
    public String getFirstName()
    {
        return this.firstName;
    }

    @Override
    public Set<FolderCatalogItem> getFolders()
    {
        // Returns the live set rather than a copy, so adding to or removing from it changes what
        // Hibernate will flush for this employee; the other collection getters behave the same
        // way.
        return this.folders;
    }

    @Override
    public String getHomePhoneNumber()
    {
        return this.homePhoneNumber;
    }

    @Override
    public String getInternalPhoneNumber()
    {
        return this.internalPhoneNumber;
    }

    @Override
    public String getLastName()
    {
        return this.lastName;
    }

    public Set<String> getLicense()
    {
        return this.license;
    }

    public String getLogin()
    {
        return this.login;
    }

    @Override
    public String getMetaClassId()
    {
        // Returns the class-level constant, not a case id, so cased variants picked by the case_id
        // discriminator report employee unless they override this.
        return Employee.CLASS_ID;
    }

    @Override
    public String getMiddleName()
    {
        return this.middleName;
    }

    @Override
    public String getMobilePhoneNumber()
    {
        return this.mobilePhoneNumber;
    }

    /**
     * Получить номер
     *
     * @return номер.
     */
    @Override
    public Long getNumber()
    {
        return number;
    }

    // This returns the department as the concrete OU type; getParent returns the same value.
    public OU getParent_2()
    {
        return this.parent;
    }

    public String getPassword()
    {
        return this.password;
    }

    public String getPost()
    {
        return this.post;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        // Same literal as getUUIDPrefix and CLASS_ID, kept as its own string.
        return "employee";
    }

    public String getPrivateCode()
    {
        return this.privateCode;
    }

    @Override
    public Set<Agreement> getRecipientAgreements()
    {
        return this.recipientAgreements;
    }

    public Set<Team> getTeams()
    {
        return this.teams;
    }


    public void setCityPhoneNumber(String cityPhoneNumber)
    {
        this.cityPhoneNumber = cityPhoneNumber;
    }

    public void setDateOfBirth(Date dateOfBirth)
    {
        this.dateOfBirth = dateOfBirth;
    }

    @Override
    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
        // The title is rebuilt after every name change from the current values of all three names,
        // so the order in which the name setters are called does not affect the final title.
        updateTitle();
    }

    public void setFolders(Set<FolderCatalogItem> folders)
    {
        this.folders = folders;
    }

    public void setHomePhoneNumber(String homePhoneNumber)
    {
        this.homePhoneNumber = homePhoneNumber;
    }

    public void setInternalPhoneNumber(String internalPhoneNumber)
    {
        this.internalPhoneNumber = internalPhoneNumber;
    }

    public void setLastName(String lastName)
        throws IllegalArgumentException
    {
        // The check runs before the assignment, so rejected blank input leaves both lastName and
        // the title as they were.
        if (StringUtilities.isEmptyTrim(lastName))
        {
            throw new IllegalArgumentException("lastName is empty");
        }
        this.lastName = lastName;
        // Runs only after a valid lastName has been stored, so the rebuilt title always starts
        // with a non-blank last name.
        updateTitle();
    }

    public void setLicense(Set<String> license)
    {
        this.license = license;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    public void setMiddleName(String middleName)
    {
        this.middleName = middleName;
        // Accepts null, which updateTitle then skips, leaving a title of just last and first name.
        updateTitle();
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber)
    {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }


    @Override
    public void setNumber(Long number)
    {
        this.number = number;
    }

    @Override
    public void setParent(OU parent)
    {
        this.parent = parent;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setPost(String post)
    {
        this.post = post;
    }

    public void setPrivateCode(String privateCode)
    {
        this.privateCode = privateCode;
    }

    // Stores the passed set itself, not a copy; passing null leaves the field null, and later
    // getRecipientAgreements callers must expect that.
    public void setRecipientAgreements(Set<Agreement> recipientContracts)
    {
        this.recipientAgreements = recipientContracts;
    }

    public void setTeams(Set<Team> teams)
    {
        this.teams = teams;
    }

    /**
     * обновляет заголовок
     */
    private void updateTitle()
    {
        // Example: lastName Green, firstName George, middleName Junius gives "Green George
        // Junius"; with middleName null it gives "Green George".
        StringBuilder sb = new StringBuilder();
        if (!StringUtilities.isEmpty(this.lastName))
        {
            sb.append(this.lastName);
        }
        if (!StringUtilities.isEmpty(this.firstName))
        {
            // A space is added only when something already precedes, so if lastName were skipped
            // the title would start with firstName and no leading space.
            sb.append(sb.length() > 0 ? " " : "").append(this.firstName);
        }
        // Uses the trim-based check, unlike the two names above, so the middle name gets a
        // stricter emptiness test.
        if (!StringUtilities.isEmptyTrim(this.middleName))
        {
            sb.append(sb.length() > 0 ? " " : "").append(this.middleName);
        }
        // setTitle is inherited, as this class does not declare it; the built string replaces the
        // previous title entirely.
        setTitle(sb.toString());
    }


    @Override
    public OU getParent()
    {
        // Delegates to getParent_2, so both methods return the same parent field and a change in
        // one path shows in the other.
        return getParent_2();
    }
}
