/*
 * Declares, as public typed fields with no behavior, the attributes a script can read from an
 * object of this kind, and implements IScriptDtObject so it fits wherever that interface is
 * expected. Every field is final and initialized to null, so its content is just its declared Java
 * type and its @Nullable or @NotNull annotation. A reference to another object is typed with that
 * object's $ScriptDtObject class, and a multi-valued attribute is typed with ScriptDtOList or
 * ScriptDtOSet. Timers, intervals, dates and hyperlinks use shared DTO and utility types. The
 * class is abstract and declares no constructor or methods, so it cannot be instantiated directly
 * and needs no order of calls.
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
 * Suppresses all compiler warnings for the class. Since the body holds only field declarations,
 * this covers those declarations and their annotations.
 */
@SuppressWarnings({"all"})
public abstract class ServiceCall$SpareParts$ScriptDtObject
    implements IScriptDtObject
{
    // A single-object reference is typed with the referenced object's $ScriptDtObject class, so a
    // script reaching through it sees that type's own declared members.
    @Nullable
    public final Employee$ScriptDtObject closedByEmployee = null;
    @Nullable
    public final EquipmentType$ScriptDtObject nntype = null;
    @Nullable
    public final Employee$ScriptDtObject ocsNotifyCont = null;
    // Durations of this kind use DateTimeInterval. By contrast, spentTime and timeForAccept are
    // plain Long values with no unit declared, so the two kinds cannot be swapped without changing
    // their type.
    @Nullable
    public final DateTimeInterval cFLTime = null;
    @Nullable
    public final Catalogs$ScriptDtObject resolutionCode = null;
    // Flags are boxed Boolean so they can hold null as well as true and false. A primitive boolean
    // could not hold null, which the @Nullable annotation allows.
    @Nullable
    public final Boolean checkbox1 = null;
    @Nullable
    public final Boolean addArtikle = null;
    @Nullable
    public final Team$ScriptDtObject solvedByTeam = null;
    @Nullable
    public final Impact$ScriptDtObject SeverityOCS = null;
    @Nullable
    public final Long spentTime = null;
    @Nullable
    public final ScriptDate dayOftheWeek = null;
    @Nullable
    public final Bpm$ScriptDtObject bpmRoute = null;
    // Four fields use BackTimerDto: timeAllowanceTimer, overdue, slaFL and cResponceLimit. Only
    // totalTimeTimer and processingTimeTimer use TimerDto. Changing a field's declared timer type
    // changes what is reachable through it.
    @Nullable
    public final BackTimerDto timeAllowanceTimer = null;
    // Marked @NotNull, so readers may treat it as present under that annotation's contract. It is
    // a boxed Long, like the other numeric fields.
    @NotNull
    public final Long number = null;
    @Nullable
    public final Boolean assignMe = null;
    // Multi-valued references are parameterized by element type, so each element comes back
    // already typed. childSC, parentSC, masterMassProblem and massProblemSlaves all refer to
    // ServiceCall$ScriptDtObject.
    @Nullable
    public final ScriptDtOList<ServiceCall$ScriptDtObject> childSC = null;
    @Nullable
    public final String serviceReport = null;
    @Nullable
    public final Team$ScriptDtObject closedByTeam = null;
    @Nullable
    public final DateTimeInterval responseLimit = null;
    @NotNull
    public final String state = null;
    @Nullable
    public final Boolean reportsOff = null;
    @Nullable
    public final ScriptDtOList<Task$ScriptDtObject> tasks = null;
    @Nullable
    public final ScriptDate cCheckDate = null;
    @NotNull
    public final Agreement$ScriptDtObject agreement = null;
    // subscribers, followers and cSubscribers are three separate sets of Employee$ScriptDtObject.
    // Nothing in this class derives one from another.
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> subscribers = null;
    @Nullable
    public final Impact$ScriptDtObject impact = null;
    @Nullable
    public final Employee$ScriptDtObject clientEmployee = null;
    @Nullable
    public final String cPartNumberNN = null;
    @NotNull
    public final Timezone$ScriptDtObject timeZone = null;
    @Nullable
    public final String clientLinkName = null;
    @Nullable
    public final Boolean showAllci = null;
    @Nullable
    public final SupportLevel$ScriptDtObject supportLevel = null;
    @NotNull
    public final Priority$ScriptDtObject priority = null;
    @NotNull
    public final Servicetime$ScriptDtObject serviceTime = null;
    @Nullable
    public final Boolean slaved = null;
    @Nullable
    public final ScriptDate troubledate = null;
    @Nullable
    public final String recipients = null;
    @Nullable
    public final String shortDescr = null;
    // serviceTime, cFLServiceTime and cServiceTime are the three Servicetime fields, and all three
    // are @NotNull.
    @NotNull
    public final Servicetime$ScriptDtObject cFLServiceTime = null;
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject> rfcReason = null;
    @Nullable
    public final Vedorsdso$ScriptDtObject cNNvendor = null;
    @Nullable
    public final Vedorsdso$ScriptDtObject vendordso = null;
    @Nullable
    public final ObjectBase$ScriptDtObject relatedKEocs = null;
    // contractor, closedBy, solvedBy, responsible and client are the five
    // AggregateContainerWrapper fields. Each sits beside separately typed fields such as
    // contractor_ou and contractor_em or closedByEmployee and closedByTeam, and nothing here links
    // their values.
    @Nullable
    public final AggregateContainerWrapper contractor = null;
    @Nullable
    public final String clientName = null;
    @Nullable
    public final String cCheckComment = null;
    @Nullable
    public final Location$ScriptDtObject city = null;
    @Nullable
    public final OverDue$ScriptDtObject coloOverdue = null;
    @Nullable
    public final Icons$ScriptDtObject icon = null;
    // cCustomLink01, cCustomLink02 and cCustomLink03 are the only IHyperlink fields. The fields
    // are public, so scripts refer to them by these exact names, and renaming one breaks those
    // references.
    @Nullable
    public final IHyperlink cCustomLink01 = null;
    @Nullable
    public final String filesMessage = null;
    @Nullable
    public final Agreement$ScriptDtObject cINCactiveSLA = null;
    @Nullable
    public final ScriptDate dateDecision = null;
    @Nullable
    public final ScriptDtOList<Catalogs$ScriptDtObject> nerpaRepair = null;
    @Nullable
    public final IHyperlink cCustomLink02 = null;
    @Nullable
    public final BackTimerDto overdue = null;
    @Nullable
    public final IHyperlink cCustomLink03 = null;
    @Nullable
    public final Scenario$ScriptDtObject scenario = null;
    @Nullable
    public final Location$ScriptDtObject cityreject = null;
    @Nullable
    public final ScriptDate postoponeTill = null;
    @Nullable
    public final Producer$ScriptDtObject vendor = null;
    @Nullable
    public final ScriptDate requestDate = null;
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject> KEs = null;
    // Dates use ScriptDate. startTime, deadLineTime, creationDate and stateStartTime are the only
    // ScriptDate fields marked @NotNull; every other ScriptDate field allows null.
    @NotNull
    public final ScriptDate startTime = null;
    @Nullable
    public final Employee$ScriptDtObject solvedByEmployee = null;
    @Nullable
    public final ScriptDtOSet<Category$ScriptDtObject> categories = null;
    // resolutionTime is the only DateTimeInterval marked @NotNull; cFLTime and responseLimit allow
    // null.
    @NotNull
    public final DateTimeInterval resolutionTime = null;
    @Nullable
    public final Boolean commentAdded = null;
    @Nullable
    public final String cstring001 = null;
    @Nullable
    public final String descriptionInRTF = null;
    @Nullable
    public final Catalogs$ScriptDtObject cNN = null;
    @Nullable
    public final String cstring003 = null;
    @Nullable
    public final Compliance$ScriptDtObject complianceFL = null;
    @Nullable
    public final String cstring002 = null;
    @Nullable
    public final String descriptionRTF = null;
    @Nullable
    public final AdditCatalogs$ScriptDtObject cCatalogItem = null;
    @Nullable
    public final BackTimerDto slaFL = null;
    @Nullable
    public final Category$ScriptDtObject baseCategory = null;
    @Nullable
    public final Long resumptionSum = null;
    @Nullable
    public final ServiceCall$ScriptDtObject parentSC = null;
    // removed and removalDate are independent fields, so the flag and the date can each be null
    // regardless of the other.
    @Nullable
    public final Boolean removed = null;
    @Nullable
    public final String incomMailServ = null;
    @Nullable
    public final Team$ScriptDtObject clientTeam = null;
    @Nullable
    public final Ou$ScriptDtObject cCompanyLink = null;
    @Nullable
    public final String cnnName = null;
    @Nullable
    public final String cBaseURL = null;
    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    @Nullable
    public final ScriptDtOSet<WorkType$ScriptDtObject> cWorkTypes = null;
    @Nullable
    public final ScriptDtOList<File$ScriptDtObject> documents = null;
    @Nullable
    public final String cKmCount = null;
    @NotNull
    public final ScriptDate deadLineTime = null;
    @Nullable
    public final Boolean rma = null;
    @Nullable
    public final String endusercontact = null;
    @Nullable
    public final ScriptDtOList<WorkRecord$ScriptDtObject> workRecords = null;
    @Nullable
    public final String wfProfile = null;
    @NotNull
    public final Servicetime$ScriptDtObject cServiceTime = null;
    @Nullable
    public final KB$ScriptDtObject KBtoAddArticle = null;
    @Nullable
    public final EquipmentType$ScriptDtObject equipType = null;
    @Nullable
    public final String originalSendTo = null;
    @Nullable
    public final ScriptDate registrationDate = null;
    // Declared as a plain String rather than java.util.UUID, so the type enforces no format on the
    // value.
    @Nullable
    public final String UUID = null;
    @Nullable
    public final String cstring005 = null;
    @Nullable
    public final String cstring004 = null;
    @Nullable
    public final String resultDescr = null;
    @Nullable
    public final String cstring007 = null;
    @Nullable
    public final String softwareVer = null;
    @Nullable
    public final String cstring006 = null;
    @Nullable
    public final String clientEmail = null;
    @Nullable
    public final Employee$ScriptDtObject author = null;
    @Nullable
    public final Ou$ScriptDtObject contractor_ou = null;
    @Nullable
    public final BackTimerDto cResponceLimit = null;
    @Nullable
    public final String vendorsn = null;
    @Nullable
    public final String resReportData = null;
    @NotNull
    public final ScriptDate creationDate = null;
    @Nullable
    public final CatalogWfolder$ScriptDtObject serviceLevel = null;
    @Nullable
    public final WayAdressing$ScriptDtObject wayAddressing = null;
    @Nullable
    public final String clientPhone = null;
    @Nullable
    public final Team$ScriptDtObject responsibleTeam = null;
    @Nullable
    public final ScriptDate cDate001 = null;
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> followers = null;
    @Nullable
    public final HddType$ScriptDtObject ctype = null;
    @Nullable
    public final String titleKB = null;
    @Nullable
    public final Ou$ScriptDtObject cBOlink01 = null;
    @Nullable
    public final Boolean resumed = null;
    @Nullable
    public final String cNNdescription = null;
    @Nullable
    public final ScriptDtOList<Problem$ScriptDtObject> problems = null;
    @Nullable
    public final AggregateContainerWrapper closedBy = null;
    // The only field typed with IClassFqn from the metainfo package, and it is marked @NotNull.
    @NotNull
    public final IClassFqn metaClass = null;
    @Nullable
    public final ClosureCode$ScriptDtObject codeOfClosing = null;
    @Nullable
    public final AggregateContainerWrapper solvedBy = null;
    @Nullable
    public final String cText001 = null;
    @NotNull
    public final String description = null;
    @Nullable
    public final ObjectBase$ScriptDtObject SPrelatedKEocs = null;
    @Nullable
    public final String remark = null;
    @NotNull
    public final String title = null;
    @NotNull
    public final ScriptDate stateStartTime = null;
    @Nullable
    public final ObjectBase$ScriptDtObject cRelatedCI = null;
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject> relatedKEs = null;
    @Nullable
    public final ObjectBase$ScriptDtObject activeContract = null;
    @Nullable
    public final Ou$ScriptDtObject clientOU = null;
    // massProblem, masterMassProblem and massProblemSlaves are separate fields, and nothing in
    // this class keeps them consistent with each other.
    @Nullable
    public final Boolean massProblem = null;
    @Nullable
    public final Urgency$ScriptDtObject urgency = null;
    @Nullable
    public final AggregateContainerWrapper responsible = null;
    @Nullable
    public final AggregateContainerWrapper client = null;
    @Nullable
    public final Compliance$ScriptDtObject complianceRT = null;
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> cSubscribers = null;
    @Nullable
    public final ScriptDate timeClosing24 = null;
    @Nullable
    public final Employee$ScriptDtObject contractor_em = null;
    @Nullable
    public final ScriptDate lastModifiedDate = null;
    @Nullable
    public final Long timeForAccept = null;
    @Nullable
    public final TimerDto totalTimeTimer = null;
    @Nullable
    public final TimerDto processingTimeTimer = null;
    @Nullable
    public final String cString009 = null;
    @Nullable
    public final String cString008 = null;
    @Nullable
    public final ScriptDtOList<Negotiation$ScriptDtObject> negotiations = null;
    @Nullable
    public final Employee$ScriptDtObject engineer = null;
    @Nullable
    public final Employee$ScriptDtObject assignedTO = null;
    @Nullable
    public final SlmService$ScriptDtObject contractLevel = null;
    @Nullable
    public final System_icons$ScriptDtObject system_icon = null;
    @Nullable
    public final ScriptDate removalDate = null;
    @Nullable
    public final ServiceCall$ScriptDtObject masterMassProblem = null;
    @Nullable
    public final SlmService$ScriptDtObject service = null;
    @Nullable
    public final CatalogWfolder$ScriptDtObject addStatus = null;
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject> rfcResults = null;
    @Nullable
    public final ScriptDtOList<ServiceCall$ScriptDtObject> massProblemSlaves = null;
    @Nullable
    public final String snGeneral = null;
    @Nullable
    public final ScriptDate responsibleStartTime = null;
    @Nullable
    public final String cnotifications = null;
    @Nullable
    public final Mark$ScriptDtObject mark = null;
    // Fields are public and final, so scripts read them directly and nothing reassigns them after
    // initialization. A subclass constructor cannot assign them either, because each already has
    // an initializer. Adding an attribute means adding another declaration with the matching type
    // and nullability annotation.
    @Nullable
    public final Employee$ScriptDtObject responsibleEmployee = null;
}
