package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.IHyperlink;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.TimerDto;
import ru.weldalix.metainfo.shared.IClassFqn;

/** БД ИК */
public abstract class ServiceCall$Nerpaunit$ScriptDtObject implements IScriptDtObject
{
    /** кем закрыто */
    @Nullable
    public final Employee$ScriptDtObject closedByEmployee = null;
    /** Тип службы */
    @Nullable
    public final EquipmentType$ScriptDtObject nntype = null;
    /** Ответственный-контакт в OCS */
    @Nullable
    public final Employee$ScriptDtObject ocsNotifyCont = null;
    /** Время работы по каналу линии */
    @Nullable
    public final DateTimeInterval cFLTime = null;
    /** Код классификации */
    @Nullable
    public final Catalogs$ScriptDtObject resolutionCode = null;
    /** Дефектный */
    @Nullable
    public final java.lang.Boolean checkbox1 = null;
    /** Отправить отчет для добавления статьи в базу знаний */
    @Nullable
    public final java.lang.Boolean addArtikle = null;
    /** кем решено команда */
    @Nullable
    public final Team$ScriptDtObject solvedByTeam = null;
    /** Критичность OCS */
    @Nullable
    public final Impact$ScriptDtObject SeverityOCS = null;
    /** Время обработки, мин */
    @Nullable
    public final java.lang.Long spentTime = null;
    /** День недели */
    @Nullable
    public final ScriptDate dayOftheWeek = null;
    /** Маршрут BPM */
    @Nullable
    public final Bpm$ScriptDtObject bpmRoute = null;
    @Nullable
    public final BackTimerDto timeAllowanceTimer = null;
    /** Номер ИК */
    @NotNull
    public final java.lang.Long number = null;
    /** Взять себе */
    @Nullable
    public final java.lang.Boolean assignMe = null;
    /** Связанные ИК */
    @Nullable
    public final ScriptDtOList<ServiceCall$ScriptDtObject> childSC = null;
    /** Отчет по выполнению протоколов (REPORT) */
    @Nullable
    public final String serviceReport = null;
    /** кем закрыто команда */
    @Nullable
    public final Team$ScriptDtObject closedByTeam = null;
    /** Срок реагирования на линиях SLA, в минутах */
    @Nullable
    public final DateTimeInterval responseLimit = null;
    /** Состояние */
    @NotNull
    public final java.lang.String state = null;
    /** Отключить базу отчетов */
    @Nullable
    public final java.lang.Boolean reportsOff = null;
    /** Родительские задачи-запросы */
    @Nullable
    public final ScriptDtOList<Task$ScriptDtObject> tasks = null;
    /** Дата проверки */
    @Nullable
    public final ScriptDate cCheckDate = null;
    /** SLA */
    @NotNull
    public final Agreement$ScriptDtObject agreement = null;
    /** Дополнительные наблюдатели */
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> subscribers = null;
    /** Критичность */
    @Nullable
    public final Impact$ScriptDtObject impact = null;
    /** Инициатор-контакт */
    @Nullable
    public final Employee$ScriptDtObject clientEmployee = null;
    /** PN-номер по каталогу */
    @Nullable
    public final String cPartNumberNN = null;
    /** Часовой пояс инициатора */
    @NotNull
    public final Timezone$ScriptDtObject timeZone = null;
    /** Контактная информация */
    @Nullable
    public final String clientLinkName = null;
    /** Показать все КЕ конфигурации связанные с обьектом */
    @Nullable
    public final java.lang.Boolean showAllci = null;
    /** Уровень линии технической поддержки */
    @Nullable
    public final SupportLevel$ScriptDtObject supportLevel = null;
    /** Приоритет */
    @NotNull
    public final Priority$ScriptDtObject priority = null;
    /** Расписание ожидания */
    @NotNull
    public final Servicetime$ScriptDtObject serviceTime = null;
    /** Сбой в СЛО */
    @Nullable
    public final java.lang.Boolean slaved = null;
    /** Дата и время возникновения проблемы */
    @Nullable
    public final ScriptDate troubledate = null;
    /** Список получателей */
    @Nullable
    public final String recipients = null;
    /** Краткое описание */
    @Nullable
    public final String shortDescr = null;
    /** Параметр бизнес-времени по СЛО Линия */
    @NotNull
    public final Servicetime$ScriptDtObject cFLServiceTime = null;
    /** Указание на работы в рамках регламента */
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject> rfcReason = null;
    /** Вендор КЭС-а */
    @Nullable
    public final Vedorsdso$ScriptDtObject cNNvendor = null;
    /** Вендор оборудования */
    @Nullable
    public final Vedorsdso$ScriptDtObject vendordso = null;
    /** Связанные (ссылочные) КЕ */
    @Nullable
    public final ObjectBase$ScriptDtObject relatedKEocs = null;
    /** Исполнитель */
    @Nullable
    public final AggregateContainerWrapper contractor = null;
    /**
     * Plain nullable String, kept apart from the client reference (AggregateContainerWrapper) and
     * clientEmployee. Text here is not linked to those objects and can be read without resolving
     * any reference.
     */
    @Nullable
    public final String clientName = null;
    /** Комментарий проверки */
    @Nullable
    public final String cCheckComment = null;
    /** Город */
    @Nullable
    public final Location$ScriptDtObject city = null;
    /** Таймаут по SLA */
    @Nullable
    public final OverDue$ScriptDtObject coloOverdue = null;
    /** Иконки обьекта */
    @Nullable
    public final Icons$ScriptDtObject icon = null;
    /** Ссылка на портал */
    @Nullable
    public final IHyperlink cCustomLink01 = null;
    /**
     * Nullable String that stores text only. The attached files themselves are in documents as a
     * ScriptDtOList of File$ScriptDtObject.
     */
    @Nullable
    public final String filesMessage = null;
    /** SLA, определенный инц-м SLA */
    @Nullable
    public final Agreement$ScriptDtObject cINCactiveSLA = null;
    /** Дата принятия решения по гарантии */
    @Nullable
    public final ScriptDate dateDecision = null;
    /** Производитель в качестве ремонтщика */
    @Nullable
    public final ScriptDtOList<Catalogs$ScriptDtObject> nerpaRepair = null;
    /** Линк на портал для Мобильного клиента */
    @Nullable
    public final IHyperlink cCustomLink02 = null;
    /** Превышение часов обработки */
    @Nullable
    public final BackTimerDto overdue = null;
    /** Линк для ЮЛ */
    @Nullable
    public final IHyperlink cCustomLink03 = null;
    /**
     * Nullable reference typed as Scenario$ScriptDtObject. Callers must handle null before
     * following it.
     */
    @Nullable
    public final Scenario$ScriptDtObject scenario = null;
    /** Город (Отклонение) */
    @Nullable
    public final Location$ScriptDtObject cityreject = null;
    /** Получать почту после закрытия заявки до */
    @Nullable
    public final ScriptDate postoponeTill = null;
    /** Фирма-поставщик имущества */
    @Nullable
    public final Producer$ScriptDtObject vendor = null;
    /** Дата предоставления услуги */
    @Nullable
    public final ScriptDate requestDate = null;
    /** Конфигурационные единицы */
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject> KEs = null;
    /** Дата начала работ, собственно приступили к выполнению */
    @NotNull
    public final ScriptDate startTime = null;
    @Nullable
    public final Employee$ScriptDtObject solvedByEmployee = null;
    /** Путь классификации */
    @Nullable
    public final ScriptDtOSet<Category$ScriptDtObject> categories = null;
    /** Диапазон времени на решение, часов */
    @NotNull
    public final DateTimeInterval resolutionTime = null;
    /**
     * A boxed Boolean that may be null, so null, false and true are three separate states.
     * Unboxing it directly in an if condition or with the ! operator throws NullPointerException
     * when it is null. Compare with Boolean.TRUE.equals(commentAdded) when null should count as
     * false.
     */
    @Nullable
    public final java.lang.Boolean commentAdded = null;
    /** Количество времени через WF */
    @Nullable
    public final String cstring001 = null;
    /** Дополнительное описание в RTF-редакторе */
    @Nullable
    public final String descriptionInRTF = null;
    /** Номенклатурный номер Ru ATO */
    @Nullable
    public final Catalogs$ScriptDtObject cNN = null;
    /** Время отправки нотификаций */
    @Nullable
    public final String cstring003 = null;
    /** Выполнение в рамках соглашения */
    @Nullable
    public final Compliance$ScriptDtObject complianceFL = null;
    /** Позиция в Bpm */
    @Nullable
    public final String cstring002 = null;
    /** Описание проблемы 2000 символов */
    @Nullable
    public final String descriptionRTF = null;
    /** Каталожный номер */
    @Nullable
    public final AdditCatalogs$ScriptDtObject cCatalogItem = null;
    /**
     * Another nullable BackTimerDto. It shares the FL suffix with cFLTime and cFLServiceTime, but
     * the types differ: DateTimeInterval, Servicetime$ScriptDtObject and BackTimerDto. Values
     * cannot be copied between these fields without conversion.
     */
    @Nullable
    public final BackTimerDto slaFL = null;
    /** Категория 1 уровня */
    @Nullable
    public final Category$ScriptDtObject baseCategory = null;
    /** время возобновления, сек */
    @Nullable
    public final java.lang.Long resumptionSum = null;
    /** Родительский ИК */
    @Nullable
    public final ServiceCall$ScriptDtObject parentSC = null;
    /** Удалено */
    @Nullable
    public final java.lang.Boolean removed = null;
    /** Почтовый сервер */
    @Nullable
    public final String incomMailServ = null;
    /** каким командам принадлежит */
    @Nullable
    public final Team$ScriptDtObject clientTeam = null;
    /** Битрикс ссылка на компанию */
    @Nullable
    public final Ou$ScriptDtObject cCompanyLink = null;
    /** Имя шлюза */
    @Nullable
    public final String cnnName = null;
    /** Url */
    @Nullable
    public final String cBaseURL = null;
    /** Папки ИК */
    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    /** Тип работ */
    @Nullable
    public final ScriptDtOSet<WorkType$ScriptDtObject> cWorkTypes = null;
    /** Документы */
    @Nullable
    public final ScriptDtOList<File$ScriptDtObject> documents = null;
    /** KM истории */
    @Nullable
    public final String cKmCount = null;
    /** Время на выполнение (рабочее) */
    @NotNull
    public final ScriptDate deadLineTime = null;
    /** Выезжал инженер */
    @Nullable
    public final java.lang.Boolean rma = null;
    /** Контактная информация */
    @Nullable
    public final String endusercontact = null;
    /** Журнал работы */
    @Nullable
    public final ScriptDtOList<WorkRecord$ScriptDtObject> workRecords = null;
    /** Идентификатор профиля потока, к которому принадлежит заявка */
    @Nullable
    public final String wfProfile = null;
    /** Расписание выполнения */
    @NotNull
    public final Servicetime$ScriptDtObject cServiceTime = null;
    /** База знаний для добавления статьи */
    @Nullable
    public final KB$ScriptDtObject KBtoAddArticle = null;
    /** Тип оборудования */
    @Nullable
    public final EquipmentType$ScriptDtObject equipType = null;
    /** отправлено: */
    @Nullable
    public final String originalSendTo = null;
    /** Первоначальное создание в ОП */
    @Nullable
    public final ScriptDate registrationDate = null;
    @Nullable
    public final String UUID = null;
    /** Номер SO(CODE) */
    @Nullable
    public final String cstring005 = null;
    /** Контактные данные */
    @Nullable
    public final String cstring004 = null;
    /** Результат решения */
    @Nullable
    public final String resultDescr = null;
    /** Код демо-лицензии */
    @Nullable
    public final String cstring007 = null;
    /** Версия ПО */
    @Nullable
    public final String softwareVer = null;
    /** Номер KM(CODE) */
    @Nullable
    public final String cstring006 = null;
    /** E-mail источника | Клиента */
    @Nullable
    public final String clientEmail = null;
    /** Регистрация */
    @Nullable
    public final Employee$ScriptDtObject author = null;
    /** Бригада исполнитель по умолчанию (служебная) */
    @Nullable
    public final Ou$ScriptDtObject contractor_ou = null;
    /** Диагностика */
    @Nullable
    public final BackTimerDto cResponceLimit = null;
    /** Серийный номер */
    @Nullable
    public final String vendorsn = null;
    /** Отчет по выполнению протоколов */
    @Nullable
    public final String resReportData = null;
    /** Первоначальное создание в ПО */
    @NotNull
    public final ScriptDate creationDate = null;
    /** Налаживание связи | Уровень SLA */
    @Nullable
    public final CatalogWfolder$ScriptDtObject serviceLevel = null;
    /** Подразделение | СЛО */
    @Nullable
    public final WayAdressing$ScriptDtObject wayAddressing = null;
    /** Контактный телефон | Телефон Клиента */
    @Nullable
    public final String clientPhone = null;
    /** команда исполнитель */
    @Nullable
    public final Team$ScriptDtObject responsibleTeam = null;
    /** Дата поступления на линию */
    @Nullable
    public final ScriptDate cDate001 = null;
    /** Наблюдатели */
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> followers = null;
    /** Тип диска */
    @Nullable
    public final HddType$ScriptDtObject ctype = null;
    /** Статья базы */
    @Nullable
    public final String titleKB = null;
    /** Битрикс ссылка на пользователя контактное лицо */
    @Nullable
    public final Ou$ScriptDtObject cBOlink01 = null;
    /** Признак возобновления проблемы */
    @Nullable
    public final java.lang.Boolean resumed = null;
    /** Номенклатурный номер описание */
    @Nullable
    public final String cNNdescription = null;
    /** Связанные проблемы */
    @Nullable
    public final ScriptDtOList<Problem$ScriptDtObject> problems = null;
    /** Закрыто */
    @Nullable
    public final AggregateContainerWrapper closedBy = null;
    /** Метакласс */
    @NotNull
    public final IClassFqn metaClass = null;
    /** Код закрытия */
    @Nullable
    public final ClosureCode$ScriptDtObject codeOfClosing = null;
    /** Решение */
    @Nullable
    public final AggregateContainerWrapper solvedBy = null;
    /** IP-адреса, связанные с проблемой */
    @Nullable
    public final String cText001 = null;
    /** Описание */
    @NotNull
    public final String description = null;
    /** SP CI */
    @Nullable
    public final ObjectBase$ScriptDtObject SPrelatedKEocs = null;
    /** Примечание */
    @Nullable
    public final String remark = null;
    /** Наименование */
    @NotNull
    public final String title = null;
    @NotNull
    public final ScriptDate stateStartTime = null;
    /** КЕ ЦОД, связанный с обьектом */
    @Nullable
    public final ObjectBase$ScriptDtObject cRelatedCI = null;
    /** Связанные обьекты */
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject> relatedKEs = null;
    /** Договор SLA */
    @Nullable
    public final ObjectBase$ScriptDtObject activeContract = null;
    /** Клиент */
    @Nullable
    public final Ou$ScriptDtObject clientOU = null;
    /** Массовая проблема */
    @Nullable
    public final java.lang.Boolean massProblem = null;
    /** Срочность */
    @Nullable
    public final Urgency$ScriptDtObject urgency = null;
    /** Ответственный */
    @Nullable
    public final AggregateContainerWrapper responsible = null;
    /** Инициатор */
    @Nullable
    public final AggregateContainerWrapper client = null;
    /** Выполнение в рамках SLA */
    @Nullable
    public final Compliance$ScriptDtObject complianceRT = null;
    /** Битрикс ответственные сотрудники */
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> cSubscribers = null;
    /** Время закрытия 24 часа */
    @Nullable
    public final ScriptDate timeClosing24 = null;
    /** Исполнитель сотрудник по умолчанию (служебная) */
    @Nullable
    public final Employee$ScriptDtObject contractor_em = null;
    /** Дата последней модификации редактирования */
    @Nullable
    public final ScriptDate lastModifiedDate = null;
    /** Срок принятия | Сумма в минутах */
    @Nullable
    public final java.lang.Long timeForAccept = null;
    /** Общее время */
    @Nullable
    public final TimerDto totalTimeTimer = null;
    /** Время обработки */
    @Nullable
    public final TimerDto processingTimeTimer = null;
    /** Помощь клиенту | Номер SIP канала */
    @Nullable
    public final String cString008 = null;
    /** Переговоры */
    @Nullable
    public final ScriptDtOList<Negotiation$ScriptDtObject> negotiations = null;
    /** ФИО ответственного инженера | Исполнитель */
    @Nullable
    public final Employee$ScriptDtObject engineer = null;
    /** Исполнитель за проблему | Принято */
    @Nullable
    public final Employee$ScriptDtObject assignedTO = null;
    /** Уровень оказания услуг */
    @Nullable
    public final SlmService$ScriptDtObject contractLevel = null;
    /** Иконки */
    @Nullable
    public final System_icons$ScriptDtObject system_icon = null;
    /** Дата удаления | Дата снятия с поддержки */
    @Nullable
    public final ScriptDate removalDate = null;
    /** массовая проблема | Основная проблема */
    @Nullable
    public final ServiceCall$ScriptDtObject masterMassProblem = null;
    /** SLA по услуге */
    @Nullable
    public final SlmService$ScriptDtObject service = null;
    /** Добавить статус | Линейка статусов */
    @Nullable
    public final CatalogWfolder$ScriptDtObject addStatus = null;
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject> rfcResults = null;
    /** операционная массовая проблема */
    @Nullable
    public final ScriptDtOList<ServiceCall$ScriptDtObject> massProblemSlaves = null;
    /** Производитель, Модель, Серийный номер */
    @Nullable
    public final String snGeneral = null;
    /** Дата установки статуса Выполнение */
    @Nullable
    public final ScriptDate responsibleStartTime = null;
    /** Номер SIP линии */
    @Nullable
    public final String cnotifications = null;
    /** Оценка исполнения */
    @Nullable
    public final Mark$ScriptDtObject mark = null;
    /** Выполняет ОП | Ответственный | Кто обратился */
    @Nullable
    public final Employee$ScriptDtObject responsibleEmployee = null;
}
