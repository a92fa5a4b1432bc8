/*
 * Declares, as a typed shape for script code, the attributes of a ClientRMA service call, one
 * public final field per attribute, ranging from plain strings, flags and numbers to dates,
 * timers, hyperlinks, links to other script objects and lists or sets of them. The class is
 * abstract, implements IScriptDtObject and declares no constructor or methods, so it can only be
 * instantiated through a subclass and nothing in it reads or writes these fields. Every field is
 * set to null in its declaration. Because a final field takes a single assignment, no code in this
 * class can give any field another value.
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
 * Скриптовое представление запроса типа ClientRMA
 */
public abstract class ServiceCall$ClientRMA$ScriptDtObject implements IScriptDtObject
{
    /**
     * A link to another object is typed by that object's own script class, so reading
     * closedByEmployee yields an Employee$ScriptDtObject reference rather than an identifier, and
     * it starts as null like every field here.
     */
    public final @Nullable Employee$ScriptDtObject closedByEmployee = null;
    public final @Nullable EquipmentType$ScriptDtObject nntype = null;
    public final @Nullable Employee$ScriptDtObject ocsNotifyCont = null;
    public final @Nullable DateTimeInterval cFLTime = null;
    public final @Nullable Catalogs$ScriptDtObject resolutionCode = null;
    /**
     * The boxed Boolean type gives flags such as checkbox1 three states, true, false and null,
     * where a primitive boolean field would start as false and could not express absence.
     */
    public final @Nullable Boolean checkbox1 = null;
    public final @Nullable Boolean addArtikle = null;
    public final @Nullable Team$ScriptDtObject solvedByTeam = null;
    public final @Nullable Impact$ScriptDtObject SeverityOCS = null;
    /**
     * spentTime is a boxed Long so that it can hold null; a primitive long field would default to
     * 0, and an absent value could not be told from a real zero.
     */
    public final @Nullable Long spentTime = null;
    public final @Nullable ScriptDate dayOftheWeek = null;
    public final @Nullable Bpm$ScriptDtObject bpmRoute = null;
    /**
     * Timers come in two declared types, BackTimerDto here and for overdue, slaFL and
     * cResponceLimit, and TimerDto for totalTimeTimer and processingTimeTimer, so script code must
     * use the accessors of whichever type a given attribute declares.
     */
    public final @Nullable BackTimerDto timeAllowanceTimer = null;
    public final @NotNull Long number = null;
    public final @Nullable Boolean assignMe = null;
    /**
     * Collection attributes use ScriptDtOList or ScriptDtOSet, and the type argument fixes the
     * element type. Here childSC and parentSC below both point at ServiceCall$ScriptDtObject,
     * linking calls to one another.
     */
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> childSC = null;
    public final @Nullable String serviceReport = null;
    public final @Nullable Team$ScriptDtObject closedByTeam = null;
    public final @Nullable DateTimeInterval responseLimit = null;
    /**
     * state is typed as a plain String rather than as a link to a state object, so comparisons
     * against it are text comparisons.
     */
    public final @NotNull String state = null;
    public final @Nullable Boolean reportsOff = null;
    public final @Nullable ScriptDtOList<Task$ScriptDtObject> tasks = null;
    public final @Nullable ScriptDate cCheckDate = null;
    public final @NotNull Agreement$ScriptDtObject agreement = null;
    /**
     * subscribers, followers and cSubscribers are three separate sets of the same element type. No
     * code in this class merges them or keeps them in step.
     */
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> subscribers = null;
    public final @Nullable Impact$ScriptDtObject impact = null;
    public final @Nullable Employee$ScriptDtObject clientEmployee = null;
    public final @Nullable String cPartNumberNN = null;
    public final @NotNull Timezone$ScriptDtObject timeZone = null;
    public final @Nullable String clientLinkName = null;
    public final @Nullable Boolean showAllci = null;
    public final @Nullable SupportLevel$ScriptDtObject supportLevel = null;
    public final @NotNull Priority$ScriptDtObject priority = null;
    public final @NotNull Servicetime$ScriptDtObject serviceTime = null;
    public final @Nullable Boolean slaved = null;
    public final @Nullable ScriptDate troubledate = null;
    public final @Nullable String recipients = null;
    public final @Nullable String shortDescr = null;
    public final @NotNull Servicetime$ScriptDtObject cFLServiceTime = null;
    public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject> rfcReason = null;
    public final @Nullable Vedorsdso$ScriptDtObject cNNvendor = null;
    public final @Nullable Vedorsdso$ScriptDtObject vendordso = null;
    public final @Nullable ObjectBase$ScriptDtObject relatedKEocs = null;
    /**
     * contractor is an AggregateContainerWrapper, like closedBy, solvedBy, responsible and client,
     * while contractor_ou and contractor_em further down are typed as Ou and Employee. The class
     * holds no logic that ties the wrapper to those typed fields.
     */
    public final @Nullable AggregateContainerWrapper contractor = null;
    public final @Nullable String clientName = null;
    public final @Nullable String cCheckComment = null;
    public final @Nullable Location$ScriptDtObject city = null;
    public final @Nullable OverDue$ScriptDtObject coloOverdue = null;
    public final @Nullable Icons$ScriptDtObject icon = null;
    /**
     * The three cCustomLink fields share the IHyperlink type and are independent of each other and
     * of cBaseURL, which is plain text.
     */
    public final @Nullable IHyperlink cCustomLink01 = null;
    public final @Nullable String filesMessage = null;
    public final @Nullable Agreement$ScriptDtObject cINCactiveSLA = null;
    public final @Nullable ScriptDate dateDecision = null;
    public final @Nullable ScriptDtOList<Catalogs$ScriptDtObject> nerpaRepair = null;
    public final @Nullable IHyperlink cCustomLink02 = null;
    public final @Nullable BackTimerDto overdue = null;
    public final @Nullable IHyperlink cCustomLink03 = null;
    public final @Nullable Scenario$ScriptDtObject scenario = null;
    public final @Nullable Location$ScriptDtObject cityreject = null;
    public final @Nullable ScriptDate postoponeTill = null;
    public final @Nullable Producer$ScriptDtObject vendor = null;
    public final @Nullable ScriptDate requestDate = null;
    public final @Nullable ScriptDtOList<ObjectBase$ScriptDtObject> KEs = null;
    public final @NotNull ScriptDate startTime = null;
    public final @Nullable Employee$ScriptDtObject solvedByEmployee = null;
    public final @Nullable ScriptDtOSet<Category$ScriptDtObject> categories = null;
    public final @NotNull DateTimeInterval resolutionTime = null;
    public final @Nullable Boolean commentAdded = null;
    public final @Nullable String cstring001 = null;
    public final @Nullable String descriptionInRTF = null;
    public final @Nullable Catalogs$ScriptDtObject cNN = null;
    public final @Nullable String cstring003 = null;
    public final @Nullable Compliance$ScriptDtObject complianceFL = null;
    public final @Nullable String cstring002 = null;
    public final @Nullable String descriptionRTF = null;
    public final @Nullable AdditCatalogs$ScriptDtObject cCatalogItem = null;
    public final @Nullable BackTimerDto slaFL = null;
    public final @Nullable Category$ScriptDtObject baseCategory = null;
    public final @Nullable Long resumptionSum = null;
    /**
     * parentSC is a single reference, while childSC is a list. Any consistency between a parent's
     * list and its children's parentSC is not enforced by this class.
     */
    public final @Nullable ServiceCall$ScriptDtObject parentSC = null;
    public final @Nullable Boolean removed = null;
    public final @Nullable String incomMailServ = null;
    public final @Nullable Team$ScriptDtObject clientTeam = null;
    public final @Nullable Ou$ScriptDtObject cCompanyLink = null;
    public final @Nullable String cnnName = null;
    public final @Nullable String cBaseURL = null;
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    public final @Nullable ScriptDtOSet<WorkType$ScriptDtObject> cWorkTypes = null;
    public final @Nullable ScriptDtOList<File$ScriptDtObject> documents = null;
    public final @Nullable String cKmCount = null;
    public final @NotNull ScriptDate deadLineTime = null;
    public final @Nullable Boolean rma = null;
    public final @Nullable String endusercontact = null;
    public final @Nullable ScriptDtOList<WorkRecord$ScriptDtObject> workRecords = null;
    public final @Nullable String wfProfile = null;
    public final @NotNull Servicetime$ScriptDtObject cServiceTime = null;
    public final @Nullable KB$ScriptDtObject KBtoAddArticle = null;
    public final @Nullable EquipmentType$ScriptDtObject equipType = null;
    public final @Nullable String originalSendTo = null;
    public final @Nullable ScriptDate registrationDate = null;
    /**
     * UUID is an ordinary String field whose name matches a JDK type name; a field name and a type
     * name live in separate namespaces, so reading it yields text.
     */
    public final @Nullable String UUID = null;
    public final @Nullable String cstring005 = null;
    public final @Nullable String cstring004 = null;
    public final @Nullable String resultDescr = null;
    public final @Nullable String cstring007 = null;
    public final @Nullable String softwareVer = null;
    public final @Nullable String cstring006 = null;
    public final @Nullable String clientEmail = null;
    public final @Nullable Employee$ScriptDtObject author = null;
    public final @Nullable Ou$ScriptDtObject contractor_ou = null;
    public final @Nullable BackTimerDto cResponceLimit = null;
    public final @Nullable String vendorsn = null;
    public final @Nullable String resReportData = null;
    public final @NotNull ScriptDate creationDate = null;
    public final @Nullable CatalogWfolder$ScriptDtObject serviceLevel = null;
    public final @Nullable WayAdressing$ScriptDtObject wayAddressing = null;
    public final @Nullable String clientPhone = null;
    public final @Nullable Team$ScriptDtObject responsibleTeam = null;
    public final @Nullable ScriptDate cDate001 = null;
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> followers = null;
    public final @Nullable HddType$ScriptDtObject ctype = null;
    public final @Nullable String titleKB = null;
    public final @Nullable Ou$ScriptDtObject cBOlink01 = null;
    public final @Nullable Boolean resumed = null;
    public final @Nullable String cNNdescription = null;
    public final @Nullable ScriptDtOList<Problem$ScriptDtObject> problems = null;
    public final @Nullable AggregateContainerWrapper closedBy = null;
    /**
     * metaClass carries the class identity as an IClassFqn, the one field typed from the metainfo
     * package.
     */
    public final @NotNull IClassFqn metaClass = null;
    public final @Nullable ClosureCode$ScriptDtObject codeOfClosing = null;
    public final @Nullable AggregateContainerWrapper solvedBy = null;
    public final @Nullable String cText001 = null;
    public final @NotNull String description = null;
    public final @Nullable ObjectBase$ScriptDtObject SPrelatedKEocs = null;
    public final @Nullable String remark = null;
    /**
     * null is not a constant expression, so javac does not copy these initial values into calling
     * code, and code compiled against this class reads each field at run time.
     */
    public final @NotNull String title = null;
    public final @NotNull ScriptDate stateStartTime = null;
    public final @Nullable ObjectBase$ScriptDtObject cRelatedCI = null;
    public final @Nullable ScriptDtOList<ObjectBase$ScriptDtObject> relatedKEs = null;
    public final @Nullable ObjectBase$ScriptDtObject activeContract = null;
    public final @Nullable Ou$ScriptDtObject clientOU = null;
    /**
     * massProblem, masterMassProblem and massProblemSlaves are three independent fields, a flag, a
     * single ServiceCall link and a list. The class does not keep them consistent with one
     * another.
     */
    public final @Nullable Boolean massProblem = null;
    public final @Nullable Urgency$ScriptDtObject urgency = null;
    public final @Nullable AggregateContainerWrapper responsible = null;
    public final @Nullable AggregateContainerWrapper client = null;
    public final @Nullable Compliance$ScriptDtObject complianceRT = null;
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> cSubscribers = null;
    public final @Nullable ScriptDate timeClosing24 = null;
    public final @Nullable Employee$ScriptDtObject contractor_em = null;
    public final @Nullable ScriptDate lastModifiedDate = null;
    public final @Nullable Long timeForAccept = null;
    /**
     * totalTimeTimer and processingTimeTimer are both TimerDto, unlike the BackTimerDto fields
     * above. Keep the distinction when adding timer attributes, since the two types are not
     * interchangeable in these declarations.
     */
    public final @Nullable TimerDto totalTimeTimer = null;
    public final @Nullable TimerDto processingTimeTimer = null;
    public final @Nullable String cString008 = null;
    public final @Nullable ScriptDtOList<Negotiation$ScriptDtObject> negotiations = null;
    public final @Nullable Employee$ScriptDtObject engineer = null;
    public final @Nullable Employee$ScriptDtObject assignedTO = null;
    /**
     * contractLevel and service share the SlmService$ScriptDtObject type but are separate
     * attributes, and either may be null on its own.
     */
    public final @Nullable SlmService$ScriptDtObject contractLevel = null;
    public final @Nullable System_icons$ScriptDtObject system_icon = null;
    public final @Nullable ScriptDate removalDate = null;
    public final @Nullable ServiceCall$ScriptDtObject masterMassProblem = null;
    public final @Nullable SlmService$ScriptDtObject service = null;
    public final @Nullable CatalogWfolder$ScriptDtObject addStatus = null;
    public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject> rfcResults = null;
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> massProblemSlaves = null;
    public final @Nullable String snGeneral = null;
    public final @Nullable ScriptDate responsibleStartTime = null;
    public final @Nullable String cnotifications = null;
    public final @Nullable Mark$ScriptDtObject mark = null;
    /**
     * responsibleEmployee sits alongside responsibleTeam and the responsible wrapper as three
     * separate fields with no link between them in this class, so script code must pick the one it
     * needs explicitly.
     */
    public final @Nullable Employee$ScriptDtObject responsibleEmployee = null;
}
