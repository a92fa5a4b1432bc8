/*
 * Declares, as public final fields, the attributes that script code can read from one kind of data
 * object. Each field has a platform script type (ScriptDate, ScriptDtOList, ScriptDtOSet or
 * another $ScriptDtObject type), a shared utility type, or a boxed JDK type. The class is
 * abstract, implements IScriptDtObject, and declares no constructor or method. Every field is
 * final and set to null where it is declared, so plain Java code that reads one gets null. The
 * JetBrains @Nullable and @NotNull marks tell tools and readers which attributes may be absent,
 * but they add no runtime check by themselves.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.IHyperlink;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.TimerDto;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * The class is abstract, so it cannot be instantiated directly. Subclasses inherit every field
 * below, but because each field is final and already assigned, no subclass constructor or other
 * code can assign it again; such an assignment will not compile.
 */
public abstract class ServiceCall$OtherRMA$ScriptDtObject implements IScriptDtObject
{
    @Nullable
    final public Employee$ScriptDtObject closedByEmployee = null;
    @Nullable
    final public EquipmentType$ScriptDtObject nntype = null;
    @Nullable
    final public Employee$ScriptDtObject ocsNotifyCont = null;
    @Nullable
    final public DateTimeInterval cFLTime = null;
    @Nullable
    final public Catalogs$ScriptDtObject resolutionCode = null;
    @Nullable
    final public Boolean checkbox1 = null;
    @Nullable
    final public Boolean addArtikle = null;
    @Nullable
    final public Team$ScriptDtObject solvedByTeam = null;
    @Nullable
    final public Impact$ScriptDtObject SeverityOCS = null;
    /**
     * spentTime is a boxed Long, and so are resumptionSum and timeForAccept. Assigning one to a
     * primitive long while it is null throws NullPointerException, so check it for null first.
     */
    @Nullable
    final public Long spentTime = null;
    @Nullable
    final public ScriptDate dayOftheWeek = null;
    @Nullable
    final public Bpm$ScriptDtObject bpmRoute = null;
    /**
     * timeAllowanceTimer, overdue, slaFL and cResponceLimit are typed BackTimerDto, while
     * totalTimeTimer and processingTimeTimer are typed TimerDto. Code that handles all of them has
     * to deal with the two types separately.
     */
    @Nullable
    final public BackTimerDto timeAllowanceTimer = null;
    @NotNull
    final public Long number = null;
    @Nullable
    final public Boolean assignMe = null;
    /**
     * childSC and parentSC point at ServiceCall$ScriptDtObject, not at this class, so walking from
     * one object to a related one yields that other declared type.
     */
    @Nullable
    final public ScriptDtOList<ServiceCall$ScriptDtObject> childSC = null;
    @Nullable
    final public String serviceReport = null;
    @Nullable
    final public Team$ScriptDtObject closedByTeam = null;
    @Nullable
    final public DateTimeInterval responseLimit = null;
    @NotNull
    final public String state = null;
    @Nullable
    final public Boolean reportsOff = null;
    /**
     * Multi-valued attributes use ScriptDtOList, as tasks does, or ScriptDtOSet, as subscribers
     * does. The declared type decides which collection API script code gets.
     */
    @Nullable
    final public ScriptDtOList<Task$ScriptDtObject> tasks = null;
    @Nullable
    final public ScriptDate cCheckDate = null;
    @NotNull
    final public Agreement$ScriptDtObject agreement = null;
    @Nullable
    final public ScriptDtOSet<Employee$ScriptDtObject> subscribers = null;
    @Nullable
    final public Impact$ScriptDtObject impact = null;
    @Nullable
    final public Employee$ScriptDtObject clientEmployee = null;
    @Nullable
    final public String cPartNumberNN = null;
    @NotNull
    final public Timezone$ScriptDtObject timeZone = null;
    @Nullable
    final public String clientLinkName = null;
    @Nullable
    final public Boolean showAllci = null;
    @Nullable
    final public SupportLevel$ScriptDtObject supportLevel = null;
    @NotNull
    final public Priority$ScriptDtObject priority = null;
    @NotNull
    final public Servicetime$ScriptDtObject serviceTime = null;
    @Nullable
    final public Boolean slaved = null;
    @Nullable
    final public ScriptDate troubledate = null;
    @Nullable
    final public String recipients = null;
    @Nullable
    final public String shortDescr = null;
    @NotNull
    final public Servicetime$ScriptDtObject cFLServiceTime = null;
    @Nullable
    final public ScriptDtOList<ChangeRequest$ScriptDtObject> rfcReason = null;
    @Nullable
    final public Vedorsdso$ScriptDtObject cNNvendor = null;
    @Nullable
    final public Vedorsdso$ScriptDtObject vendordso = null;
    @Nullable
    final public ObjectBase$ScriptDtObject relatedKEocs = null;
    /**
     * contractor has the AggregateContainerWrapper type. The separately typed contractor_ou (an Ou
     * object) and contractor_em (an Employee object) are declared further down.
     */
    @Nullable
    final public AggregateContainerWrapper contractor = null;
    @Nullable
    final public String clientName = null;
    @Nullable
    final public String cCheckComment = null;
    @Nullable
    final public Location$ScriptDtObject city = null;
    @Nullable
    final public OverDue$ScriptDtObject coloOverdue = null;
    @Nullable
    final public Icons$ScriptDtObject icon = null;
    /**
     * cCustomLink01, cCustomLink02 and cCustomLink03 are typed IHyperlink rather than String.
     */
    @Nullable
    final public IHyperlink cCustomLink01 = null;
    @Nullable
    final public String filesMessage = null;
    @Nullable
    final public Agreement$ScriptDtObject cINCactiveSLA = null;
    @Nullable
    final public ScriptDate dateDecision = null;
    @Nullable
    final public ScriptDtOList<Catalogs$ScriptDtObject> nerpaRepair = null;
    @Nullable
    final public IHyperlink cCustomLink02 = null;
    @Nullable
    final public BackTimerDto overdue = null;
    @Nullable
    final public IHyperlink cCustomLink03 = null;
    @Nullable
    final public Scenario$ScriptDtObject scenario = null;
    @Nullable
    final public Location$ScriptDtObject cityreject = null;
    @Nullable
    final public ScriptDate postoponeTill = null;
    @Nullable
    final public Producer$ScriptDtObject vendor = null;
    @Nullable
    final public ScriptDate requestDate = null;
    /**
     * KEs and relatedKEs are lists of ObjectBase$ScriptDtObject, while relatedKEocs,
     * SPrelatedKEocs, cRelatedCI and activeContract each hold a single object of that type.
     */
    @Nullable
    final public ScriptDtOList<ObjectBase$ScriptDtObject> KEs = null;
    @NotNull
    final public ScriptDate startTime = null;
    @Nullable
    final public Employee$ScriptDtObject solvedByEmployee = null;
    @Nullable
    final public ScriptDtOSet<Category$ScriptDtObject> categories = null;
    @NotNull
    final public DateTimeInterval resolutionTime = null;
    @Nullable
    final public Boolean commentAdded = null;
    @Nullable
    final public String cstring001 = null;
    @Nullable
    final public String descriptionInRTF = null;
    @Nullable
    final public Catalogs$ScriptDtObject cNN = null;
    @Nullable
    final public String cstring003 = null;
    @Nullable
    final public Compliance$ScriptDtObject complianceFL = null;
    @Nullable
    final public String cstring002 = null;
    @Nullable
    final public String descriptionRTF = null;
    @Nullable
    final public AdditCatalogs$ScriptDtObject cCatalogItem = null;
    @Nullable
    final public BackTimerDto slaFL = null;
    @Nullable
    final public Category$ScriptDtObject baseCategory = null;
    @Nullable
    final public Long resumptionSum = null;
    @Nullable
    final public ServiceCall$ScriptDtObject parentSC = null;
    @Nullable
    final public Boolean removed = null;
    @Nullable
    final public String incomMailServ = null;
    @Nullable
    final public Team$ScriptDtObject clientTeam = null;
    @Nullable
    final public Ou$ScriptDtObject cCompanyLink = null;
    @Nullable
    final public String cnnName = null;
    @Nullable
    final public String cBaseURL = null;
    @Nullable
    final public ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    @Nullable
    final public ScriptDtOSet<WorkType$ScriptDtObject> cWorkTypes = null;
    @Nullable
    final public ScriptDtOList<File$ScriptDtObject> documents = null;
    @Nullable
    final public String cKmCount = null;
    @NotNull
    final public ScriptDate deadLineTime = null;
    @Nullable
    final public Boolean rma = null;
    @Nullable
    final public String endusercontact = null;
    @Nullable
    final public ScriptDtOList<WorkRecord$ScriptDtObject> workRecords = null;
    @Nullable
    final public String wfProfile = null;
    @NotNull
    final public Servicetime$ScriptDtObject cServiceTime = null;
    @Nullable
    final public KB$ScriptDtObject KBtoAddArticle = null;
    @Nullable
    final public EquipmentType$ScriptDtObject equipType = null;
    @Nullable
    final public String originalSendTo = null;
    @Nullable
    final public ScriptDate registrationDate = null;
    /**
     * A field named UUID obscures any type with that simple name wherever an expression is
     * expected, both in this class and in its subclasses. Code here that needs java.util.UUID must
     * use the fully qualified name.
     */
    @Nullable
    final public String UUID = null;
    @Nullable
    final public String cstring005 = null;
    @Nullable
    final public String cstring004 = null;
    @Nullable
    final public String resultDescr = null;
    @Nullable
    final public String cstring007 = null;
    @Nullable
    final public String softwareVer = null;
    @Nullable
    final public String cstring006 = null;
    @Nullable
    final public String clientEmail = null;
    @Nullable
    final public Employee$ScriptDtObject author = null;
    @Nullable
    final public Ou$ScriptDtObject contractor_ou = null;
    @Nullable
    final public BackTimerDto cResponceLimit = null;
    @Nullable
    final public String vendorsn = null;
    @Nullable
    final public String resReportData = null;
    @NotNull
    final public ScriptDate creationDate = null;
    @Nullable
    final public CatalogWfolder$ScriptDtObject serviceLevel = null;
    @Nullable
    final public WayAdressing$ScriptDtObject wayAddressing = null;
    @Nullable
    final public String clientPhone = null;
    @Nullable
    final public Team$ScriptDtObject responsibleTeam = null;
    @Nullable
    final public ScriptDate cDate001 = null;
    @Nullable
    final public ScriptDtOSet<Employee$ScriptDtObject> followers = null;
    @Nullable
    final public HddType$ScriptDtObject ctype = null;
    @Nullable
    final public String titleKB = null;
    @Nullable
    final public Ou$ScriptDtObject cBOlink01 = null;
    @Nullable
    final public Boolean resumed = null;
    @Nullable
    final public String cNNdescription = null;
    @Nullable
    final public ScriptDtOList<Problem$ScriptDtObject> problems = null;
    /**
     * closedBy and solvedBy use the AggregateContainerWrapper type. They sit beside the separately
     * declared closedByEmployee, closedByTeam, solvedByEmployee and solvedByTeam fields, which
     * have concrete Employee and Team types.
     */
    @Nullable
    final public AggregateContainerWrapper closedBy = null;
    /**
     * metaClass is typed IClassFqn from the metainfo package.
     */
    @NotNull
    final public IClassFqn metaClass = null;
    @Nullable
    final public ClosureCode$ScriptDtObject codeOfClosing = null;
    @Nullable
    final public AggregateContainerWrapper solvedBy = null;
    @Nullable
    final public String cText001 = null;
    @NotNull
    final public String description = null;
    @Nullable
    final public ObjectBase$ScriptDtObject SPrelatedKEocs = null;
    @Nullable
    final public String remark = null;
    @NotNull
    final public String title = null;
    @NotNull
    final public ScriptDate stateStartTime = null;
    @Nullable
    final public ObjectBase$ScriptDtObject cRelatedCI = null;
    @Nullable
    final public ScriptDtOList<ObjectBase$ScriptDtObject> relatedKEs = null;
    @Nullable
    final public ObjectBase$ScriptDtObject activeContract = null;
    @Nullable
    final public Ou$ScriptDtObject clientOU = null;
    @Nullable
    final public Boolean massProblem = null;
    @Nullable
    final public Urgency$ScriptDtObject urgency = null;
    /**
     * responsible and client follow the same wrapper pattern. The concrete counterparts
     * responsibleTeam, responsibleEmployee, clientEmployee, clientTeam and clientOU are declared
     * with Team, Employee and Ou types.
     */
    @Nullable
    final public AggregateContainerWrapper responsible = null;
    @Nullable
    final public AggregateContainerWrapper client = null;
    @Nullable
    final public Compliance$ScriptDtObject complianceRT = null;
    @Nullable
    final public ScriptDtOSet<Employee$ScriptDtObject> cSubscribers = null;
    @Nullable
    final public ScriptDate timeClosing24 = null;
    @Nullable
    final public Employee$ScriptDtObject contractor_em = null;
    @Nullable
    final public ScriptDate lastModifiedDate = null;
    @Nullable
    final public Long timeForAccept = null;
    /**
     * totalTimeTimer and processingTimeTimer are typed TimerDto, unlike the BackTimerDto timer
     * fields above.
     */
    @Nullable
    final public TimerDto totalTimeTimer = null;
    @Nullable
    final public TimerDto processingTimeTimer = null;
    @Nullable
    final public String cString008 = null;
    @Nullable
    final public ScriptDtOList<Negotiation$ScriptDtObject> negotiations = null;
    @Nullable
    final public Employee$ScriptDtObject engineer = null;
    @Nullable
    final public Employee$ScriptDtObject assignedTO = null;
    @Nullable
    final public SlmService$ScriptDtObject contractLevel = null;
    @Nullable
    final public System_icons$ScriptDtObject system_icon = null;
    @Nullable
    final public ScriptDate removalDate = null;
    @Nullable
    final public ServiceCall$ScriptDtObject masterMassProblem = null;
    @Nullable
    final public SlmService$ScriptDtObject service = null;
    @Nullable
    final public CatalogWfolder$ScriptDtObject addStatus = null;
    @Nullable
    final public ScriptDtOList<ChangeRequest$ScriptDtObject> rfcResults = null;
    /**
     * massProblemSlaves is a list of ServiceCall$ScriptDtObject. It sits beside the single
     * masterMassProblem reference and the boxed massProblem flag, which can also be null.
     */
    @Nullable
    final public ScriptDtOList<ServiceCall$ScriptDtObject> massProblemSlaves = null;
    @Nullable
    final public String snGeneral = null;
    @Nullable
    final public ScriptDate responsibleStartTime = null;
    @Nullable
    final public String cnotifications = null;
    @Nullable
    final public Mark$ScriptDtObject mark = null;
    @Nullable
    final public Employee$ScriptDtObject responsibleEmployee = null;
}
