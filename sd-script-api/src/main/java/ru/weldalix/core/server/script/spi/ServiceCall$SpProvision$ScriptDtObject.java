package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.IHyperlink;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.TimerDto;
import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class ServiceCall$SpProvision$ScriptDtObject implements IScriptDtObject
{
    // The closed by employee.
    public final @Nullable ru.weldalix.core.server.script.spi.Employee$ScriptDtObject closedByEmployee = null;
    
    // The attribute <i>nntype</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.EquipmentType$ScriptDtObject nntype = null;
    
    // The attribute <i>ocsNotifyCont</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Employee$ScriptDtObject ocsNotifyCont = null;
    
    // The attribute <i>cFLTime</i>.
    public final @Nullable ru.weldalix.common.shared.utils.DateTimeInterval cFLTime = null;
    
    // The attribute <i>resolutionCode</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject resolutionCode = null;
    
    // The attribute <i>checkbox1</i>.
    public final @Nullable Boolean checkbox1 = null;
    
    // The attribute <i>addArtikle</i>.
    public final @Nullable Boolean addArtikle = null;
    
    // The attribute <i>solvedByTeam</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Team$ScriptDtObject solvedByTeam = null;
    
    // The attribute <i>SeverityOCS</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Impact$ScriptDtObject SeverityOCS = null;
    
    // The attribute <i>spentTime</i>.
    public final @Nullable Long spentTime = null;
    
    // The attribute <i>dayOftheWeek</i>.
    public final @Nullable ScriptDate dayOftheWeek = null;
    
    // The attribute <i>bpmRoute</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Bpm$ScriptDtObject bpmRoute = null;
    
    // The attribute <i>timeAllowanceTimer</i>.
    public final @Nullable ru.weldalix.core.shared.timer.BackTimerDto timeAllowanceTimer = null;
    
    // The number.
    public final @NotNull Long number = null;
    
    // The attribute <i>assignMe</i>.
    public final @Nullable Boolean assignMe = null;
    
    // The attribute <i>childSC</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOList<ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject> childSC = null;
    
    // The service report.
    public final @Nullable String serviceReport = null;
    
    // The attribute <i>closedByTeam</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Team$ScriptDtObject closedByTeam = null;
    
    // The response limit.
    public final @Nullable ru.weldalix.common.shared.utils.DateTimeInterval responseLimit = null;
    
    // The state.
    public final @NotNull String state = null;
    
    // The attribute <i>reportsOff</i>.
    public final @Nullable Boolean reportsOff = null;
    
    // The attribute <i>tasks</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOList<ru.weldalix.core.server.script.spi.Task$ScriptDtObject> tasks = null;
    
    // The <i>Date</i> attribute <i>cCheckDate</i>.
    public final @Nullable ScriptDate cCheckDate = null;
    
    // The attribute <i>addressSet</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Zipaddresses$ScriptDtObject addressSet = null;
    
    // The attribute <i>agreement</i>.
    public final @NotNull ru.weldalix.core.server.script.spi.Agreement$ScriptDtObject agreement = null;
    
    // The attribute <i>subscribers</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOSet<ru.weldalix.core.server.script.spi.Employee$ScriptDtObject> subscribers = null;
    
    // The impact.
    public final @Nullable ru.weldalix.core.server.script.spi.Impact$ScriptDtObject impact = null;
    
    // The attribute <i>clientEmployee</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Employee$ScriptDtObject clientEmployee = null;
    
    // The attribute <i>cPartNumberNN</i>.
    public final @Nullable String cPartNumberNN = null;
    
    // The time zone.
    public final @NotNull ru.weldalix.core.server.script.spi.Timezone$ScriptDtObject timeZone = null;
    
    // The attribute <i>clientLinkName</i>.
    public final @Nullable String clientLinkName = null;
    
    // The attribute <i>showAllci</i>.
    public final @Nullable Boolean showAllci = null;
    
    // The attribute <i>supportLevel</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.SupportLevel$ScriptDtObject supportLevel = null;
    
    // The priority.
    public final @NotNull ru.weldalix.core.server.script.spi.Priority$ScriptDtObject priority = null;
    
    // The service time.
    public final @NotNull ru.weldalix.core.server.script.spi.Servicetime$ScriptDtObject serviceTime = null;
    
    // The attribute <i>slaved</i>.
    public final @Nullable Boolean slaved = null;
    
    // The attribute <i>troubledate</i>.
    public final @Nullable ScriptDate troubledate = null;
    
    // The attribute <i>recipients</i>.
    public final @Nullable String recipients = null;
    
    // The short description.
    public final @Nullable String shortDescr = null;
    
    // The attribute <i>cFLServiceTime</i>.
    public final @NotNull ru.weldalix.core.server.script.spi.Servicetime$ScriptDtObject cFLServiceTime = null;
    
    // The attribute <i>rfcReason</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOList<ru.weldalix.core.server.script.spi.ChangeRequest$ScriptDtObject> rfcReason = null;
    
    // The attribute <i>cNNvendor</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Vedorsdso$ScriptDtObject cNNvendor = null;
    
    // The attribute <i>vendordso</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Vedorsdso$ScriptDtObject vendordso = null;
    
    // The attribute <i>relatedKEocs</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject relatedKEocs = null;
    
    // The attribute <i>contractor</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.AggregateContainerWrapper contractor = null;
    
    // The client name.
    public final @Nullable String clientName = null;
    
    // The attribute <i>cCheckComment</i>.
    public final @Nullable String cCheckComment = null;
    
    // The attribute <i>city</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Location$ScriptDtObject city = null;
    
    // The attribute <i>coloOverdue</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.OverDue$ScriptDtObject coloOverdue = null;
    
    // The attribute <i>icon</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Icons$ScriptDtObject icon = null;
    
    // The <i>Link</i> attribute <i>cCustomLink01</i>.
    public final @Nullable ru.weldalix.common.shared.utils.IHyperlink cCustomLink01 = null;
    
    // The attribute <i>filesMessage</i>.
    public final @Nullable String filesMessage = null;
    
    // The attribute <i>cINCactiveSLA</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Agreement$ScriptDtObject cINCactiveSLA = null;
    
    // The attribute <i>dateDecision</i>.
    public final @Nullable ScriptDate dateDecision = null;
    
    // The attribute <i>nerpaRepair</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOList<ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject> nerpaRepair = null;
    
    // The <i>Link</i> attribute <i>cCustomLink02</i>.
    public final @Nullable ru.weldalix.common.shared.utils.IHyperlink cCustomLink02 = null;
    
    // The overdue.
    public final @Nullable ru.weldalix.core.shared.timer.BackTimerDto overdue = null;
    
    // The <i>Link</i> attribute <i>cCustomLink03</i>.
    public final @Nullable ru.weldalix.common.shared.utils.IHyperlink cCustomLink03 = null;
    
    // The attribute <i>scenario</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Scenario$ScriptDtObject scenario = null;
    
    // The attribute <i>cityreject</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Location$ScriptDtObject cityreject = null;
    
    // The postpone date.
    public final @Nullable ScriptDate postoponeTill = null;
    
    // The attribute <i>vendor</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Producer$ScriptDtObject vendor = null;
    
    // The request date.
    public final @Nullable ScriptDate requestDate = null;
    
    // The attribute <i>KEs</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOList<ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject> KEs = null;
    
    // The start time.
    public final @NotNull ScriptDate startTime = null;
    
    // The attribute <i>solvedByEmployee</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Employee$ScriptDtObject solvedByEmployee = null;
    
    // The attribute <i>categories</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOSet<ru.weldalix.core.server.script.spi.Category$ScriptDtObject> categories = null;
    
    // The resolution time.
    public final @NotNull ru.weldalix.common.shared.utils.DateTimeInterval resolutionTime = null;
    
    // The attribute <i>commentAdded</i>.
    public final @Nullable Boolean commentAdded = null;
    
    // The string customization 1.
    public final @Nullable String cstring001 = null;
    
    // The <i>RTF</i> attribute <i>descriptionInRTF</i>.
    public final @Nullable String descriptionInRTF = null;
    
    // The attribute <i>cNN</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject cNN = null;
    
    // The string customization 3.
    public final @Nullable String cstring003 = null;
    
    // The attribute <i>complianceFL</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Compliance$ScriptDtObject complianceFL = null;
    
    // The string customization 2.
    public final @Nullable String cstring002 = null;
    
    // The <i>RTF</i> attribute <i>descriptionRTF</i>.
    public final @Nullable String descriptionRTF = null;
    
    // The attribute <i>cCatalogItem</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.AdditCatalogs$ScriptDtObject cCatalogItem = null;
    
    // The attribute <i>slaFL</i>.
    public final @Nullable ru.weldalix.core.shared.timer.BackTimerDto slaFL = null;
    
    // The category.
    public final @Nullable ru.weldalix.core.server.script.spi.Category$ScriptDtObject baseCategory = null;
    
    // The attribute <i>resumptionSum</i>.
    public final @Nullable Long resumptionSum = null;
    
    // The attribute <i>parentSC</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject parentSC = null;
    
    // The deleted.
    public final @Nullable Boolean removed = null;
    
    // The attribute <i>incomMailServ</i>.
    public final @Nullable String incomMailServ = null;
    
    // The attribute <i>clientTeam</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Team$ScriptDtObject clientTeam = null;
    
    // The attribute <i>cCompanyLink</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Ou$ScriptDtObject cCompanyLink = null;
    
    // The attribute <i>cnnName</i>.
    public final @Nullable String cnnName = null;
    
    // The attribute <i>cBaseURL</i>.
    public final @Nullable String cBaseURL = null;
    
    // The attribute <i>folders</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOSet<ru.weldalix.core.server.script.spi.Folder$ScriptDtObject> folders = null;
    
    // The worktype.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOSet<ru.weldalix.core.server.script.spi.WorkType$ScriptDtObject> cWorkTypes = null;
    
    // The attached documents.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOList<ru.weldalix.core.server.script.spi.File$ScriptDtObject> documents = null;
    
    // The attribute <i>cKmCount</i>.
    public final @Nullable String cKmCount = null;
    
    // The deadline.
    public final @NotNull ScriptDate deadLineTime = null;
    
    // The attribute <i>rma</i>.
    public final @Nullable Boolean rma = null;
    
    // The attribute <i>endusercontact</i>.
    public final @Nullable String endusercontact = null;
    
    // The attribute <i>workRecords</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOList<ru.weldalix.core.server.script.spi.WorkRecord$ScriptDtObject> workRecords = null;
    
    // The attribute <i>wfProfile</i>.
    public final @Nullable String wfProfile = null;
    
    // The attribute <i>cServiceTime</i>.
    public final @NotNull ru.weldalix.core.server.script.spi.Servicetime$ScriptDtObject cServiceTime = null;
    
    // The attribute <i>KBtoAddArticle</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.KB$ScriptDtObject KBtoAddArticle = null;
    
    // The attribute <i>equipType</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.EquipmentType$ScriptDtObject equipType = null;
    
    // The attribute <i>originalSendTo</i>.
    public final @Nullable String originalSendTo = null;
    
    // The registration date.
    public final @Nullable ScriptDate registrationDate = null;
    
    // The attribute <i>UUID</i>.
    public final @Nullable String UUID = null;
    
    // The string customization 5.
    public final @Nullable String cstring005 = null;
    
    // The string customization 4.
    public final @Nullable String cstring004 = null;
    
    // The attribute <i>resultDescr</i>.
    public final @Nullable String resultDescr = null;
    
    // The string customization 7.
    public final @Nullable String cstring007 = null;
    
    // The attribute <i>softwareVer</i>.
    public final @Nullable String softwareVer = null;
    
    // The string customization 6.
    public final @Nullable String cstring006 = null;
    
    // The client e-mail.
    public final @Nullable String clientEmail = null;
    
    // The service call author.
    public final @Nullable ru.weldalix.core.server.script.spi.Employee$ScriptDtObject author = null;
    
    // The attribute <i>contractor_ou</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Ou$ScriptDtObject contractor_ou = null;
    
    // The attribute <i>cResponceLimit</i>.
    public final @Nullable ru.weldalix.core.shared.timer.BackTimerDto cResponceLimit = null;
    
    // The attribute <i>vendorsn</i>.
    public final @Nullable String vendorsn = null;
    
    // The attribute <i>resReportData</i>.
    public final @Nullable String resReportData = null;
    
    // The creation date.
    public final @NotNull ScriptDate creationDate = null;
    
    // The attribute <i>serviceLevel</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject serviceLevel = null;
    
    // The attribute <i>wayAddressing</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.WayAdressing$ScriptDtObject wayAddressing = null;
    
    // The client phone.
    public final @Nullable String clientPhone = null;
    
    // The attribute <i>responsibleTeam</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Team$ScriptDtObject responsibleTeam = null;
    
    // The <i>Date</i> attribute <i>cDate001</i>.
    public final @NotNull ScriptDate cDate001 = null;
    
    // The attribute <i>followers</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOSet<ru.weldalix.core.server.script.spi.Employee$ScriptDtObject> followers = null;
    
    // The attribute <i>ctype</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.HddType$ScriptDtObject ctype = null;
    
    // The title of knowledge base article.
    public final @Nullable String titleKB = null;
    
    // The attribute <i>cBOlink01</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Ou$ScriptDtObject cBOlink01 = null;
    
    // The attribute <i>resumed</i>.
    public final @Nullable Boolean resumed = null;
    
    // The attribute <i>cNNdescription</i>.
    public final @Nullable String cNNdescription = null;
    
    // The attribute <i>problems</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOList<ru.weldalix.core.server.script.spi.Problem$ScriptDtObject> problems = null;
    
    // The attribute <i>closedBy</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.AggregateContainerWrapper closedBy = null;
    
    // The metaclass.
    public final @NotNull IClassFqn metaClass = null;
    
    // The attribute <i>codeOfClosing</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ClosureCode$ScriptDtObject codeOfClosing = null;
    
    // The attribute <i>solvedBy</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.AggregateContainerWrapper solvedBy = null;
    
    // The attribute <i>cText001</i>.
    public final @Nullable String cText001 = null;
    
    // The description.
    public final @NotNull String description = null;
    
    // The attribute <i>SPrelatedKEocs</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject SPrelatedKEocs = null;
    
    // The remark.
    public final @Nullable String remark = null;
    
    // The title.
    public final @NotNull String title = null;
    
    // The attribute <i>stateStartTime</i>.
    public final @NotNull ScriptDate stateStartTime = null;
    
    // The attribute <i>cRelatedCI</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject cRelatedCI = null;
    
    // The attribute <i>relatedKEs</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOList<ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject> relatedKEs = null;
    
    // The attribute <i>activeContract</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject activeContract = null;
    
    // The attribute <i>clientOU</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Ou$ScriptDtObject clientOU = null;
    
    // The attribute <i>massProblem</i>.
    public final @Nullable Boolean massProblem = null;
    
    // The urgency.
    public final @Nullable ru.weldalix.core.server.script.spi.Urgency$ScriptDtObject urgency = null;
    
    // The attribute <i>responsible</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.AggregateContainerWrapper responsible = null;
    
    // The attribute <i>client</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.AggregateContainerWrapper client = null;
    
    // The attribute <i>complianceRT</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Compliance$ScriptDtObject complianceRT = null;
    
    // The subscribers.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOSet<ru.weldalix.core.server.script.spi.Employee$ScriptDtObject> cSubscribers = null;
    
    // The attribute <i>timeClosing24</i>.
    public final @Nullable ScriptDate timeClosing24 = null;
    
    // The attribute <i>contractor_em</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Employee$ScriptDtObject contractor_em = null;
    
    // The attribute <i>lastModifiedDate</i>.
    public final @Nullable ScriptDate lastModifiedDate = null;
    
    // The attribute <i>timeForAccept</i>.
    public final @Nullable Long timeForAccept = null;
    
    // The attribute <i>totalTimeTimer</i>.
    public final @Nullable ru.weldalix.core.shared.timer.TimerDto totalTimeTimer = null;
    
    // The attribute <i>processingTimeTimer</i>.
    public final @Nullable ru.weldalix.core.shared.timer.TimerDto processingTimeTimer = null;
    
    // The string customization 9.
    public final @Nullable String cString009 = null;
    
    // The string customization 8.
    public final @Nullable String cString008 = null;
    
    // The attribute <i>negotiations</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOList<ru.weldalix.core.server.script.spi.Negotiation$ScriptDtObject> negotiations = null;
    
    // The attribute <i>engineer</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Employee$ScriptDtObject engineer = null;
    
    // The assigned to.
    public final @Nullable ru.weldalix.core.server.script.spi.Employee$ScriptDtObject assignedTO = null;
    
    // The attribute <i>contractLevel</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.SlmService$ScriptDtObject contractLevel = null;
    
    // The attribute <i>system_icon</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.System_icons$ScriptDtObject system_icon = null;
    
    // The attribute <i>removalDate</i>.
    public final @Nullable ScriptDate removalDate = null;
    
    // The attribute <i>masterMassProblem</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject masterMassProblem = null;
    
    // The service.
    public final @Nullable ru.weldalix.core.server.script.spi.SlmService$ScriptDtObject service = null;
    
    // The addStatus.
    public final @Nullable ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject addStatus = null;
    
    // The attribute <i>rfcResults</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOList<ru.weldalix.core.server.script.spi.ChangeRequest$ScriptDtObject> rfcResults = null;
    
    // The attribute <i>massProblemSlaves</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.ScriptDtOList<ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject> massProblemSlaves = null;
    
    // The date of postponing.
    public final @Nullable ScriptDate postponeDate = null;
    
    // The serial number.
    public final @Nullable String snGeneral = null;
    
    // The attribute <i>responsibleStartTime</i>.
    public final @Nullable ScriptDate responsibleStartTime = null;
    
    // The attribute <i>cnotifications</i>.
    public final @Nullable String cnotifications = null;
    
    // The attribute <i>mark</i>.
    public final @Nullable ru.weldalix.core.server.script.spi.Mark$ScriptDtObject mark = null;
    
    // The responsible employee.
    public final @Nullable ru.weldalix.core.server.script.spi.Employee$ScriptDtObject responsibleEmployee = null;
}
