package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The transfer object-based representation of the entity class: Обращение.
 */
public abstract class ServiceCall$SpReturn$ScriptDtObject implements IScriptDtObject
{
    /**
     * Attribute code: closedByEmployee.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Employee$ScriptDtObject        closedByEmployee               = null;
    /**
     * Attribute code: nntype.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.EquipmentType$ScriptDtObject   nntype                          = null;
    /**
     * Attribute code: ocsNotifyCont.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Employee$ScriptDtObject        ocsNotifyCont                  = null;
    /**
     * Attribute code: cFLTime.
     */
    @Nullable
    public final ru.weldalix.common.shared.utils.DateTimeInterval                  cFLTime                        = null;
    /**
     * Attribute code: resolutionCode.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject        resolutionCode                 = null;
    /**
     * Attribute code: checkbox1.
     */
    @Nullable
    public final java.lang.Boolean                                               checkbox1                      = null;
    /**
     * Attribute code: addArtikle.
     */
    @Nullable
    public final java.lang.Boolean                                               addArtikle                     = null;
    /**
     * Attribute code: solvedByTeam.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Team$ScriptDtObject            solvedByTeam                   = null;
    /**
     * Attribute code: SeverityOCS.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Impact$ScriptDtObject          SeverityOCS                    = null;
    /**
     * Attribute code: spentTime.
     */
    @Nullable
    public final java.lang.Long                                                  spentTime                      = null;
    /**
     * Attribute code: dayOftheWeek.
     */
    @Nullable
    public final ScriptDate                                                      dayOftheWeek                   = null;
    /**
     * Attribute code: bpmRoute.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Bpm$ScriptDtObject             bpmRoute                       = null;
    /**
     * Attribute code: timeAllowanceTimer.
     */
    @Nullable
    public final ru.weldalix.core.shared.timer.BackTimerDto                        timeAllowanceTimer             = null;
    /**
     * Attribute code: number.
     */
    @NotNull
    public final java.lang.Long                                                  number                         = null;
    /**
     * Attribute code: assignMe.
     */
    @Nullable
    public final java.lang.Boolean                                               assignMe                       = null;
    /**
     * Attribute code: childSC.
     */
    @Nullable
    public final ScriptDtOList<ServiceCall$ScriptDtObject>                       childSC                        = null;
    /**
     * Attribute code: serviceReport.
     */
    @Nullable
    public final java.lang.String                                                serviceReport                  = null;
    /**
     * Attribute code: closedByTeam.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Team$ScriptDtObject            closedByTeam                   = null;
    /**
     * Attribute code: responseLimit.
     */
    @Nullable
    public final ru.weldalix.common.shared.utils.DateTimeInterval                  responseLimit                  = null;
    /**
     * Attribute code: state.
     */
    @NotNull
    public final java.lang.String                                                state                          = null;
    /**
     * Attribute code: reportsOff.
     */
    @Nullable
    public final java.lang.Boolean                                               reportsOff                     = null;
    /**
     * Attribute code: tasks.
     */
    @Nullable
    public final ScriptDtOList<Task$ScriptDtObject>                              tasks                          = null;
    /**
     * Attribute code: cCheckDate.
     */
    @Nullable
    public final ScriptDate                                                      cCheckDate                     = null;
    /**
     * Attribute code: agreement.
     */
    @NotNull
    public final ru.weldalix.core.server.script.spi.Agreement$ScriptDtObject       agreement                      = null;
    /**
     * Attribute code: subscribers.
     */
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject>                           subscribers                    = null;
    /**
     * Attribute code: impact.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Impact$ScriptDtObject          impact                         = null;
    /**
     * Attribute code: clientEmployee.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Employee$ScriptDtObject        clientEmployee                 = null;
    /**
     * Attribute code: cPartNumberNN.
     */
    @Nullable
    public final java.lang.String                                                cPartNumberNN                  = null;
    /**
     * Attribute code: timeZone.
     */
    @NotNull
    public final ru.weldalix.core.server.script.spi.Timezone$ScriptDtObject        timeZone                       = null;
    /**
     * Attribute code: clientLinkName.
     */
    @Nullable
    public final java.lang.String                                                clientLinkName                 = null;
    /**
     * Attribute code: showAllci.
     */
    @Nullable
    public final java.lang.Boolean                                               showAllci                      = null;
    /**
     * Attribute code: supportLevel.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.SupportLevel$ScriptDtObject    supportLevel                   = null;
    /**
     * Attribute code: priority.
     */
    @NotNull
    public final ru.weldalix.core.server.script.spi.Priority$ScriptDtObject        priority                       = null;
    /**
     * Attribute code: serviceTime.
     */
    @NotNull
    public final ru.weldalix.core.server.script.spi.Servicetime$ScriptDtObject     serviceTime                    = null;
    /**
     * Attribute code: slaved.
     */
    @Nullable
    public final java.lang.Boolean                                               slaved                         = null;
    /**
     * Attribute code: troubledate.
     */
    @Nullable
    public final ScriptDate                                                      troubledate                    = null;
    /**
     * Attribute code: recipients.
     */
    @Nullable
    public final java.lang.String                                                recipients                     = null;
    /**
     * Attribute code: shortDescr.
     */
    @Nullable
    public final java.lang.String                                                shortDescr                     = null;
    /**
     * Attribute code: cFLServiceTime.
     */
    @NotNull
    public final ru.weldalix.core.server.script.spi.Servicetime$ScriptDtObject     cFLServiceTime                 = null;
    /**
     * Attribute code: rfcReason.
     */
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject>                     rfcReason                      = null;
    /**
     * Attribute code: cNNvendor.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Vedorsdso$ScriptDtObject       cNNvendor                      = null;
    /**
     * Attribute code: vendordso.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Vedorsdso$ScriptDtObject       vendordso                      = null;
    /**
     * Attribute code: relatedKEocs.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject      relatedKEocs                   = null;
    /**
     * Attribute code: contractor.
     */
    @Nullable
    public final AggregateContainerWrapper                                       contractor                     = null;
    /**
     * Attribute code: clientName.
     */
    @Nullable
    public final java.lang.String                                                clientName                     = null;
    /**
     * Attribute code: cCheckComment.
     */
    @Nullable
    public final java.lang.String                                                cCheckComment                  = null;
    /**
     * Attribute code: city.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Location$ScriptDtObject        city                           = null;
    /**
     * Attribute code: coloOverdue.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.OverDue$ScriptDtObject         coloOverdue                    = null;
    /**
     * Attribute code: icon.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Icons$ScriptDtObject           icon                           = null;
    /**
     * Attribute code: cCustomLink01.
     */
    @Nullable
    public final ru.weldalix.common.shared.utils.IHyperlink                        cCustomLink01                  = null;
    /**
     * Attribute code: filesMessage.
     */
    @Nullable
    public final java.lang.String                                                filesMessage                   = null;
    /**
     * Attribute code: cINCactiveSLA.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Agreement$ScriptDtObject       cINCactiveSLA                  = null;
    /**
     * Attribute code: dateDecision.
     */
    @Nullable
    public final ScriptDate                                                      dateDecision                   = null;
    /**
     * Attribute code: nerpaRepair.
     */
    @Nullable
    public final ScriptDtOList<Catalogs$ScriptDtObject>                          nerpaRepair                    = null;
    /**
     * Attribute code: cCustomLink02.
     */
    @Nullable
    public final ru.weldalix.common.shared.utils.IHyperlink                        cCustomLink02                  = null;
    /**
     * Attribute code: overdue.
     */
    @Nullable
    public final ru.weldalix.core.shared.timer.BackTimerDto                        overdue                        = null;
    /**
     * Attribute code: cCustomLink03.
     */
    @Nullable
    public final ru.weldalix.common.shared.utils.IHyperlink                        cCustomLink03                  = null;
    /**
     * Attribute code: scenario.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Scenario$ScriptDtObject        scenario                       = null;
    /**
     * Attribute code: cityreject.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Location$ScriptDtObject        cityreject                     = null;
    /**
     * Attribute code: postoponeTill.
     */
    @Nullable
    public final ScriptDate                                                      postoponeTill                  = null;
    /**
     * Attribute code: vendor.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Producer$ScriptDtObject        vendor                         = null;
    /**
     * Attribute code: requestDate.
     */
    @Nullable
    public final ScriptDate                                                      requestDate                    = null;
    /**
     * Attribute code: KEs.
     */
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject>                        KEs                            = null;
    /**
     * Attribute code: startTime.
     */
    @NotNull
    public final ScriptDate                                                      startTime                      = null;
    /**
     * Attribute code: solvedByEmployee.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Employee$ScriptDtObject        solvedByEmployee               = null;
    /**
     * Attribute code: categories.
     */
    @Nullable
    public final ScriptDtOSet<Category$ScriptDtObject>                           categories                     = null;
    /**
     * Attribute code: resolutionTime.
     */
    @NotNull
    public final ru.weldalix.common.shared.utils.DateTimeInterval                  resolutionTime                 = null;
    /**
     * Attribute code: commentAdded.
     */
    @Nullable
    public final java.lang.Boolean                                               commentAdded                   = null;
    /**
     * Attribute code: cstring001.
     */
    @Nullable
    public final java.lang.String                                                cstring001                     = null;
    /**
     * Attribute code: descriptionInRTF.
     */
    @Nullable
    public final java.lang.String                                                descriptionInRTF               = null;
    /**
     * Attribute code: cNN.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject        cNN                            = null;
    /**
     * Attribute code: cstring003.
     */
    @Nullable
    public final java.lang.String                                                cstring003                     = null;
    /**
     * Attribute code: complianceFL.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Compliance$ScriptDtObject      complianceFL                   = null;
    /**
     * Attribute code: cstring002.
     */
    @Nullable
    public final java.lang.String                                                cstring002                     = null;
    /**
     * Attribute code: descriptionRTF.
     */
    @Nullable
    public final java.lang.String                                                descriptionRTF                 = null;
    /**
     * Attribute code: cCatalogItem.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.AdditCatalogs$ScriptDtObject   cCatalogItem                   = null;
    /**
     * Attribute code: slaFL.
     */
    @Nullable
    public final ru.weldalix.core.shared.timer.BackTimerDto                        slaFL                          = null;
    /**
     * Attribute code: baseCategory.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Category$ScriptDtObject        baseCategory                   = null;
    /**
     * Attribute code: resumptionSum.
     */
    @Nullable
    public final java.lang.Long                                                  resumptionSum                  = null;
    /**
     * Attribute code: parentSC.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject     parentSC                       = null;
    /**
     * Attribute code: removed.
     */
    @Nullable
    public final java.lang.Boolean                                               removed                        = null;
    /**
     * Attribute code: incomMailServ.
     */
    @Nullable
    public final java.lang.String                                                incomMailServ                  = null;
    /**
     * Attribute code: clientTeam.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Team$ScriptDtObject            clientTeam                     = null;
    /**
     * Attribute code: cCompanyLink.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject              cCompanyLink                   = null;
    /**
     * Attribute code: cnnName.
     */
    @Nullable
    public final java.lang.String                                                cnnName                        = null;
    /**
     * Attribute code: cBaseURL.
     */
    @Nullable
    public final java.lang.String                                                cBaseURL                       = null;
    /**
     * Attribute code: folders.
     */
    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject>                             folders                        = null;
    /**
     * Attribute code: cWorkTypes.
     */
    @Nullable
    public final ScriptDtOSet<WorkType$ScriptDtObject>                           cWorkTypes                     = null;
    /**
     * Attribute code: documents.
     */
    @Nullable
    public final ScriptDtOList<File$ScriptDtObject>                              documents                      = null;
    /**
     * Attribute code: cKmCount.
     */
    @Nullable
    public final java.lang.String                                                cKmCount                       = null;
    /**
     * Attribute code: deadLineTime.
     */
    @NotNull
    public final ScriptDate                                                      deadLineTime                   = null;
    /**
     * Attribute code: rma.
     */
    @Nullable
    public final java.lang.Boolean                                               rma                            = null;
    /**
     * Attribute code: endusercontact.
     */
    @Nullable
    public final java.lang.String                                                endusercontact                 = null;
    /**
     * Attribute code: workRecords.
     */
    @Nullable
    public final ScriptDtOList<WorkRecord$ScriptDtObject>                        workRecords                    = null;
    /**
     * Attribute code: wfProfile.
     */
    @Nullable
    public final java.lang.String                                                wfProfile                      = null;
    /**
     * Attribute code: cServiceTime.
     */
    @NotNull
    public final ru.weldalix.core.server.script.spi.Servicetime$ScriptDtObject     cServiceTime                   = null;
    /**
     * Attribute code: KBtoAddArticle.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.KB$ScriptDtObject              KBtoAddArticle                 = null;
    /**
     * Attribute code: equipType.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.EquipmentType$ScriptDtObject   equipType                      = null;
    /**
     * Attribute code: originalSendTo.
     */
    @Nullable
    public final java.lang.String                                                originalSendTo                 = null;
    /**
     * Attribute code: registrationDate.
     */
    @Nullable
    public final ScriptDate                                                      registrationDate               = null;
    /**
     * Attribute code: UUID.
     */
    @Nullable
    public final java.lang.String                                                UUID                           = null;
    /**
     * Attribute code: cstring005.
     */
    @Nullable
    public final java.lang.String                                                cstring005                     = null;
    /**
     * Attribute code: cstring004.
     */
    @Nullable
    public final java.lang.String                                                cstring004                     = null;
    /**
     * Attribute code: resultDescr.
     */
    @Nullable
    public final java.lang.String                                                resultDescr                    = null;
    /**
     * Attribute code: cstring007.
     */
    @Nullable
    public final java.lang.String                                                cstring007                     = null;
    /**
     * Attribute code: softwareVer.
     */
    @Nullable
    public final java.lang.String                                                softwareVer                    = null;
    /**
     * Attribute code: cstring006.
     */
    @Nullable
    public final java.lang.String                                                cstring006                     = null;
    /**
     * Attribute code: clientEmail.
     */
    @Nullable
    public final java.lang.String                                                clientEmail                    = null;
    /**
     * Attribute code: author.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Employee$ScriptDtObject        author                         = null;
    /**
     * Attribute code: contractor_ou.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject              contractor_ou                  = null;
    /**
     * Attribute code: cResponceLimit.
     */
    @Nullable
    public final ru.weldalix.core.shared.timer.BackTimerDto                        cResponceLimit                 = null;
    /**
     * Attribute code: vendorsn.
     */
    @Nullable
    public final java.lang.String                                                vendorsn                       = null;
    /**
     * Attribute code: resReportData.
     */
    @Nullable
    public final java.lang.String                                                resReportData                  = null;
    /**
     * Attribute code: creationDate.
     */
    @NotNull
    public final ScriptDate                                                      creationDate                   = null;
    /**
     * Attribute code: serviceLevel.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject  serviceLevel                   = null;
    /**
     * Attribute code: wayAddressing.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.WayAdressing$ScriptDtObject    wayAddressing                  = null;
    /**
     * Attribute code: clientPhone.
     */
    @Nullable
    public final java.lang.String                                                clientPhone                    = null;
    /**
     * Attribute code: responsibleTeam.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Team$ScriptDtObject            responsibleTeam                = null;
    /**
     * Attribute code: cDate001.
     */
    @NotNull
    public final ScriptDate                                                      cDate001                       = null;
    /**
     * Attribute code: followers.
     */
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject>                           followers                      = null;
    /**
     * Attribute code: ctype.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.HddType$ScriptDtObject         ctype                          = null;
    /**
     * Attribute code: titleKB.
     */
    @Nullable
    public final java.lang.String                                                titleKB                        = null;
    /**
     * Attribute code: cBOlink01.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject              cBOlink01                      = null;
    /**
     * Attribute code: resumed.
     */
    @Nullable
    public final java.lang.Boolean                                               resumed                        = null;
    /**
     * Attribute code: cNNdescription.
     */
    @Nullable
    public final java.lang.String                                                cNNdescription                 = null;
    /**
     * Attribute code: problems.
     */
    @Nullable
    public final ScriptDtOList<Problem$ScriptDtObject>                           problems                       = null;
    /**
     * Attribute code: closedBy.
     */
    @Nullable
    public final AggregateContainerWrapper                                       closedBy                       = null;
    /**
     * FQN код метакласса.
     */
    @NotNull
    public final ru.weldalix.metainfo.shared.IClassFqn                             metaClass                      = null;
    /**
     * Attribute code: codeOfClosing.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ClosureCode$ScriptDtObject     codeOfClosing                  = null;
    /**
     * Attribute code: solvedBy.
     */
    @Nullable
    public final AggregateContainerWrapper                                       solvedBy                       = null;
    /**
     * Attribute code: cText001.
     */
    @Nullable
    public final java.lang.String                                                cText001                       = null;
    /**
     * Attribute code: description.
     */
    @NotNull
    public final java.lang.String                                                description                    = null;
    /**
     * Attribute code: SPrelatedKEocs.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject      SPrelatedKEocs                 = null;
    /**
     * Attribute code: remark.
     */
    @Nullable
    public final java.lang.String                                                remark                         = null;
    /**
     * Attribute code: title.
     */
    @NotNull
    public final java.lang.String                                                title                          = null;
    /**
     * Attribute code: stateStartTime.
     */
    @NotNull
    public final ScriptDate                                                      stateStartTime                 = null;
    /**
     * Attribute code: cRelatedCI.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject      cRelatedCI                     = null;
    /**
     * Attribute code: relatedKEs.
     */
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject>                        relatedKEs                     = null;
    /**
     * Attribute code: activeContract.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject      activeContract                 = null;
    /**
     * Attribute code: clientOU.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject              clientOU                       = null;
    /**
     * Attribute code: massProblem.
     */
    @Nullable
    public final java.lang.Boolean                                               massProblem                    = null;
    /**
     * Attribute code: urgency.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Urgency$ScriptDtObject         urgency                        = null;
    /**
     * Attribute code: responsible.
     */
    @Nullable
    public final AggregateContainerWrapper                                       responsible                    = null;
    /**
     * Attribute code: client.
     */
    @Nullable
    public final AggregateContainerWrapper                                       client                         = null;
    /**
     * Attribute code: complianceRT.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Compliance$ScriptDtObject      complianceRT                   = null;
    /**
     * Attribute code: cSubscribers.
     */
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject>                           cSubscribers                   = null;
    /**
     * Attribute code: timeClosing24.
     */
    @Nullable
    public final ScriptDate                                                      timeClosing24                  = null;
    /**
     * Attribute code: contractor_em.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Employee$ScriptDtObject        contractor_em                  = null;
    /**
     * Attribute code: lastModifiedDate.
     */
    @Nullable
    public final ScriptDate                                                      lastModifiedDate               = null;
    /**
     * Attribute code: timeForAccept.
     */
    @Nullable
    public final java.lang.Long                                                  timeForAccept                  = null;
    /**
     * Attribute code: totalTimeTimer.
     */
    @Nullable
    public final ru.weldalix.core.shared.timer.TimerDto                            totalTimeTimer                 = null;
    /**
     * Attribute code: processingTimeTimer.
     */
    @Nullable
    public final ru.weldalix.core.shared.timer.TimerDto                            processingTimeTimer            = null;
    /**
     * Attribute code: cString009.
     */
    @Nullable
    public final java.lang.String                                                cString009                     = null;
    /**
     * Attribute code: cString008.
     */
    @NotNull
    public final java.lang.String                                                cString008                     = null;
    /**
     * Attribute code: negotiations.
     */
    @Nullable
    public final ScriptDtOList<Negotiation$ScriptDtObject>                       negotiations                   = null;
    /**
     * Attribute code: engineer.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Employee$ScriptDtObject        engineer                       = null;
    /**
     * Attribute code: assignedTO.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Employee$ScriptDtObject        assignedTO                     = null;
    /**
     * Attribute code: contractLevel.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.SlmService$ScriptDtObject      contractLevel                  = null;
    /**
     * Attribute code: system_icon.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.System_icons$ScriptDtObject    system_icon                    = null;
    /**
     * Attribute code: removalDate.
     */
    @Nullable
    public final ScriptDate                                                      removalDate                    = null;
    /**
     * Attribute code: masterMassProblem.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject     masterMassProblem              = null;
    /**
     * Attribute code: service.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.SlmService$ScriptDtObject       service                        = null;
    /**
     * Attribute code: addStatus.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject  addStatus                      = null;
    /**
     * Attribute code: rfcResults.
     */
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject>                     rfcResults                     = null;
    /**
     * Attribute code: massProblemSlaves.
     */
    @Nullable
    public final ScriptDtOList<ServiceCall$ScriptDtObject>                       massProblemSlaves              = null;
    /**
     * Attribute code: snGeneral.
     */
    @Nullable
    public final java.lang.String                                                snGeneral                      = null;
    /**
     * Attribute code: responsibleStartTime.
     */
    @Nullable
    public final ScriptDate                                                      responsibleStartTime           = null;
    /**
     * Attribute code: cnotifications.
     */
    @Nullable
    public final java.lang.String                                                cnotifications                 = null;
    /**
     * Attribute code: mark.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Mark$ScriptDtObject            mark                           = null;
    /**
     * Attribute code: responsibleEmployee.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Employee$ScriptDtObject        responsibleEmployee            = null;
}
