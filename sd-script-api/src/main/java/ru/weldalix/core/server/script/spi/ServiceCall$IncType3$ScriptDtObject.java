package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.IHyperlink;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.TimerDto;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Класс тип 3 (Приложение)
 *
 */
@SuppressWarnings("all")
abstract public class ServiceCall$IncType3$ScriptDtObject implements IScriptDtObject
{
    /**
     * Закрыто инженером
     */
    @Nullable
    public final Employee$ScriptDtObject closedByEmployee = null;

    /**
     * Класс оборудования
     */
    @Nullable
    public final EquipmentType$ScriptDtObject nntype = null;

    /**
     * Ответственный за информирование
     */
    @Nullable
    public final Employee$ScriptDtObject ocsNotifyCont = null;

    /**
     * ОКС 18. Согласованное дополнительное время решения
     */
    @Nullable
    public final DateTimeInterval cFLTime = null;

    /**
     * Код решения
     */
    @Nullable
    public final Catalogs$ScriptDtObject resolutionCode = null;

    /**
     * Необходимо внести информацию в базу знаний
     */
    @Nullable
    public final Boolean checkbox1 = null;

    /**
     * КБ должна быть добавлена
     */
    @Nullable
    public final Boolean addArtikle = null;

    /**
     * Решение передано в группу
     */
    @Nullable
    public final Team$ScriptDtObject solvedByTeam = null;

    /**
     * Критичность
     */
    @Nullable
    public final Impact$ScriptDtObject SeverityOCS = null;

    /**
     * Затраченное время, мин
     */
    @Nullable
    public final Long spentTime = null;

    /**
     * ДеньНедели:
     */
    @Nullable
    public final ScriptDate dayOftheWeek = null;

    /**
     * mo4
     */
    @Nullable
    public final Bpm$ScriptDtObject bpmRoute = null;

    /**
     * Таймер по времени согласования
     */
    @Nullable
    public final BackTimerDto timeAllowanceTimer = null;

    /**
     * Идентификационный номер
     */
    @NotNull
    public final Long number = null;

    /**
     * Взять да и назначить
     */
    @Nullable
    public final Boolean assignMe = null;

    /**
     * Дочерние заявки
     */
    @Nullable
    public final ScriptDtOList<ServiceCall$ScriptDtObject> childSC = null;

    /**
     * Информация о решении проблемы
     */
    @Nullable
    public final String serviceReport = null;

    /**
     * Закрыто группой
     */
    @Nullable
    public final Team$ScriptDtObject closedByTeam = null;

    /**
     * ОКС 17. Согласованное время решения
     */
    @Nullable
    public final DateTimeInterval responseLimit = null;

    /**
     * Состояние
     */
    @NotNull
    public final String state = null;

    /**
     * Поставить на паузу
     */
    @Nullable
    public final Boolean reportsOff = null;

    /**
     * Список задач
     */
    @Nullable
    public final ScriptDtOList<Task$ScriptDtObject> tasks = null;

    /**
     * Дата проверки
     */
    @Nullable
    public final ScriptDate cCheckDate = null;

    /**
     * Договор
     */
    @NotNull
    public final Agreement$ScriptDtObject agreement = null;

    /**
     * Подписчики
     */
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> subscribers = null;

    /**
     * Влияние
     */
    @Nullable
    public final Impact$ScriptDtObject impact = null;

    /**
     * Контактное лицо
     */
    @Nullable
    public final Employee$ScriptDtObject clientEmployee = null;

    /**
     * Part number:
     */
    @Nullable
    public final String cPartNumberNN = null;

    /**
     * Часовой пояс
     */
    @NotNull
    public final Timezone$ScriptDtObject timeZone = null;

    /**
     * Название клиента и линка
     */
    @Nullable
    public final String clientLinkName = null;

    /**
     * Показать всех КЕ
     */
    @Nullable
    public final Boolean showAllci = null;

    /**
     * Уровни поддержки
     */
    @Nullable
    public final SupportLevel$ScriptDtObject supportLevel = null;

    /**
     * Приоритет
     */
    @NotNull
    public final Priority$ScriptDtObject priority = null;

    /**
     * Регламент
     */
    @NotNull
    public final Servicetime$ScriptDtObject serviceTime = null;

    /**
     * Заявка уже в славе
     */
    @Nullable
    public final Boolean slaved = null;

    /**
     * Дата создания проблемы
     */
    @Nullable
    public final ScriptDate troubledate = null;

    /**
     * Кому отправлять
     */
    @Nullable
    public final String recipients = null;

    /**
     * Кратное описание
     */
    @Nullable
    public final String shortDescr = null;

    /**
     * ОКС 11. Регламент для учета работ по согласованию
     */
    @NotNull
    public final Servicetime$ScriptDtObject cFLServiceTime = null;

    /**
     * RFC для запросов на обслуживание
     */
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject> rfcReason = null;

    /**
     * Вендор по NN
     */
    @Nullable
    public final Vedorsdso$ScriptDtObject cNNvendor = null;

    /**
     * Вендор
     */
    @Nullable
    public final Vedorsdso$ScriptDtObject vendordso = null;

    /**
     * Связанные КЕ ОКС
     */
    @Nullable
    public final ObjectBase$ScriptDtObject relatedKEocs = null;

    /**
     * Контрагент
     */
    @Nullable
    public final AggregateContainerWrapper contractor = null;

    /**
     * конечный клиент
     */
    @Nullable
    public final String clientName = null;

    /**
     * Результат проверки
     */
    @Nullable
    public final String cCheckComment = null;

    /**
     * Город
     */
    @Nullable
    public final Location$ScriptDtObject city = null;

    /**
     * Overdue
     */
    @Nullable
    public final OverDue$ScriptDtObject coloOverdue = null;

    /**
     * Иконка услуги
     */
    @Nullable
    public final Icons$ScriptDtObject icon = null;

    /**
     * Ссылка на СД клиента
     */
    @Nullable
    public final IHyperlink cCustomLink01 = null;

    /**
     * Сформировать сообщение
     */
    @Nullable
    public final String filesMessage = null;

    /**
     * Действующий SLA
     */
    @Nullable
    public final Agreement$ScriptDtObject cINCactiveSLA = null;

    /**
     * Дата решения
     */
    @Nullable
    public final ScriptDate dateDecision = null;

    /**
     * Выполнявшиеся работы
     */
    @Nullable
    public final ScriptDtOList<Catalogs$ScriptDtObject> nerpaRepair = null;

    /**
     * Ссылка на инцидент OCS
     */
    @Nullable
    public final IHyperlink cCustomLink02 = null;

    /**
     * Overdue (Просрочено)
     */
    @Nullable
    public final BackTimerDto overdue = null;

    /**
     * Ссылка на SD INC
     */
    @Nullable
    public final IHyperlink cCustomLink03 = null;

    /**
     * Сценарий
     */
    @Nullable
    public final Scenario$ScriptDtObject scenario = null;

    /**
     * Город высыла по запросу
     */
    @Nullable
    public final Location$ScriptDtObject cityreject = null;

    /**
     * Запрос на отложение до
     */
    @Nullable
    public final ScriptDate postoponeTill = null;

    /**
     * Производитель
     */
    @Nullable
    public final Producer$ScriptDtObject vendor = null;

    /**
     * Дата регистрации запроса
     */
    @Nullable
    public final ScriptDate requestDate = null;

    /**
     * КЕ
     */
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject> KEs = null;

    /**
     * Время начала
     */
    @NotNull
    public final ScriptDate startTime = null;

    /**
     * Ответственный сотрудник
     */
    @Nullable
    public final Employee$ScriptDtObject solvedByEmployee = null;

    /**
     * Услуги
     */
    @Nullable
    public final ScriptDtOSet<Category$ScriptDtObject> categories = null;

    /**
     * Время разрешения
     */
    @NotNull
    public final DateTimeInterval resolutionTime = null;

    /**
     * Автоматическое добавление записи при смене инициатора в обратной связи
     */
    @Nullable
    public final Boolean commentAdded = null;

    /**
     * Sys use
     */
    @Nullable
    public final String cstring001 = null;

    /**
     * Содержание заявки
     */
    @Nullable
    public final String descriptionInRTF = null;

    /**
     * Каталог услуг NN
     */
    @Nullable
    public final Catalogs$ScriptDtObject cNN = null;

    /**
     * Internal Project ID
     */
    @Nullable
    public final String cstring003 = null;

    /**
     * Запрашиваемое время решения
     */
    @Nullable
    public final Compliance$ScriptDtObject complianceFL = null;

    /**
     * Numeric ID
     */
    @Nullable
    public final String cstring002 = null;

    /**
     * Описание RTF
     */
    @Nullable
    public final String descriptionRTF = null;

    /**
     * Каталог услуг
     */
    @Nullable
    public final AdditCatalogs$ScriptDtObject cCatalogItem = null;

    /**
     * ОКС 12. Таймер по учету работ согласования
     */
    @Nullable
    public final BackTimerDto slaFL = null;

    /**
     * Категория
     */
    @Nullable
    public final Category$ScriptDtObject baseCategory = null;

    /**
     * Сумма восстановления (сек)
     */
    @Nullable
    public final Long resumptionSum = null;

    /**
     * Родительская заявка
     */
    @Nullable
    public final ServiceCall$ScriptDtObject parentSC = null;

    /**
     * Удалено
     */
    @Nullable
    public final Boolean removed = null;

    /**
     * Почтовый сервис, куда пришла заявка
     */
    @Nullable
    public final String incomMailServ = null;

    /**
     * Конечная группа
     */
    @Nullable
    public final Team$ScriptDtObject clientTeam = null;

    /**
     * Указатель на клиента OU в DSO
     */
    @Nullable
    public final Ou$ScriptDtObject cCompanyLink = null;

    /**
     * HelpDesk link to Mail
     */
    @Nullable
    public final String cnnName = null;

    /**
     * HelpDesk URL
     */
    @Nullable
    public final String cBaseURL = null;

    /**
     * Проекты
     */
    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    /**
     * Типы работ
     */
    @Nullable
    public final ScriptDtOSet<WorkType$ScriptDtObject> cWorkTypes = null;

    /**
     * Файлы
     */
    @Nullable
    public final ScriptDtOList<File$ScriptDtObject> documents = null;

    /**
     * КМ - кол-во продаваемых км
     */
    @Nullable
    public final String cKmCount = null;

    /**
     * Время срока исполнения
     */
    @NotNull
    public final ScriptDate deadLineTime = null;

    /**
     * RMA
     */
    @Nullable
    public final Boolean rma = null;

    /**
     * Конечный клиент
     */
    @Nullable
    public final String endusercontact = null;

    /**
     * Трудозатраты
     */
    @Nullable
    public final ScriptDtOList<WorkRecord$ScriptDtObject> workRecords = null;

    /**
     * Профиль WF
     */
    @Nullable
    public final String wfProfile = null;

    /**
     * Время обслуживания
     */
    @NotNull
    public final Servicetime$ScriptDtObject cServiceTime = null;

    /**
     * КБ для добавления
     */
    @Nullable
    public final KB$ScriptDtObject KBtoAddArticle = null;

    /**
     * Сист. класс (ENT)
     */
    @Nullable
    public final EquipmentType$ScriptDtObject equipType = null;

    /**
     * Оригинальный получатель
     */
    @Nullable
    public final String originalSendTo = null;

    /**
     * Зарегистрировано
     */
    @Nullable
    public final ScriptDate registrationDate = null;

    /**
     * UUID (для ENT)
     */
    @Nullable
    public final String UUID = null;

    /**
     * Project ID
     */
    @Nullable
    public final String cstring005 = null;

    /**
     * External ID
     */
    @Nullable
    public final String cstring004 = null;

    /**
     * Описание результата (да, нет,)
     */
    @Nullable
    public final String resultDescr = null;

    /**
     * Vendor Priority
     */
    @Nullable
    public final String cstring007 = null;

    /**
     * Версия D+
     */
    @Nullable
    public final String softwareVer = null;

    /**
     * WFNumber
     */
    @Nullable
    public final String cstring006 = null;

    /**
     * E-mail контактного лица
     */
    @Nullable
    public final String clientEmail = null;

    /**
     * Регистратор
     */
    @Nullable
    public final Employee$ScriptDtObject author = null;

    /**
     * Контрагент OU
     */
    @Nullable
    public final Ou$ScriptDtObject contractor_ou = null;

    /**
     * Кафе-шеф: Таймер реагирования
     */
    @Nullable
    public final BackTimerDto cResponceLimit = null;

    /**
     * Серийный номер вендора
     */
    @Nullable
    public final String vendorsn = null;

    /**
     * Данные из отчёта
     */
    @Nullable
    public final String resReportData = null;

    /**
     * Дата регистрации
     */
    @NotNull
    public final ScriptDate creationDate = null;

    /**
     * Уровень
     */
    @Nullable
    public final CatalogWfolder$ScriptDtObject serviceLevel = null;

    /**
     * Способ обращения
     */
    @Nullable
    public final WayAdressing$ScriptDtObject wayAddressing = null;

    /**
     * Телефон контактного лица
     */
    @Nullable
    public final String clientPhone = null;

    /**
     * Группа
     */
    @Nullable
    public final Team$ScriptDtObject responsibleTeam = null;

    /**
     * Доставлено
     */
    @Nullable
    public final ScriptDate cDate001 = null;

    /**
     * Доп. участники
     */
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> followers = null;

    /**
     * Тип сервиса
     */
    @Nullable
    public final HddType$ScriptDtObject ctype = null;

    /**
     * CI Vendor
     */
    @Nullable
    public final Producer$ScriptDtObject cCIvendor = null;

    /**
     * Название КБ
     */
    @Nullable
    public final String titleKB = null;

    /**
     * Связанное обслуживание
     */
    @Nullable
    public final Ou$ScriptDtObject cBOlink01 = null;

    /**
     * Восстановлено
     */
    @Nullable
    public final Boolean resumed = null;

    /**
     * Описание проблемы
     */
    @Nullable
    public final String cNNdescription = null;

    /**
     * Связанная проблема
     */
    @Nullable
    public final ScriptDtOList<Problem$ScriptDtObject> problems = null;

    /**
     * Закрыто пользователем
     */
    @Nullable
    public final AggregateContainerWrapper closedBy = null;

    /**
     * Тип заявки
     */
    @NotNull
    public final IClassFqn metaClass = null;

    /**
     * Код закрытия
     */
    @Nullable
    public final ClosureCode$ScriptDtObject codeOfClosing = null;

    /**
     * Решение передано пользователю
     */
    @Nullable
    public final AggregateContainerWrapper solvedBy = null;

    /**
     * Internal Task ID
     */
    @Nullable
    public final String cText001 = null;

    /**
     * Текст заявки
     */
    @NotNull
    public final String description = null;

    /**
     * Связанная КЕ
     */
    @Nullable
    public final ObjectBase$ScriptDtObject SPrelatedKEocs = null;

    /**
     * Примечание
     */
    @Nullable
    public final String remark = null;

    /**
     * Заголовок
     */
    @NotNull
    public final String title = null;

    /**
     * Время изменения состояния
     */
    @NotNull
    public final ScriptDate stateStartTime = null;

    /**
     * Связанная КЕ ОС
     */
    @Nullable
    public final ObjectBase$ScriptDtObject cRelatedCI = null;

    /**
     * Связанные КЕ
     */
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject> relatedKEs = null;

    /**
     * Активный контракт
     */
    @Nullable
    public final ObjectBase$ScriptDtObject activeContract = null;

    /**
     * OU Контактного лица
     */
    @Nullable
    public final Ou$ScriptDtObject clientOU = null;

    /**
     * Массовая проблема
     */
    @Nullable
    public final Boolean massProblem = null;

    /**
     * Срочность
     */
    @Nullable
    public final Urgency$ScriptDtObject urgency = null;

    /**
     * Ответственный
     */
    @Nullable
    public final AggregateContainerWrapper responsible = null;

    /**
     * Клиент
     */
    @Nullable
    public final AggregateContainerWrapper client = null;

    /**
     * Запрашиваемое время восстановления
     */
    @Nullable
    public final Compliance$ScriptDtObject complianceRT = null;

    /**
     * Участники
     */
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> cSubscribers = null;

    /**
     * Время закрытия +24 часа
     */
    @Nullable
    public final ScriptDate timeClosing24 = null;

    /**
     * Инженер заявки
     */
    @Nullable
    public final Employee$ScriptDtObject contractor_em = null;

    /**
     * Дата посл. изменения
     */
    @Nullable
    public final ScriptDate lastModifiedDate = null;

    /**
     * Время принятия
     */
    @Nullable
    public final Long timeForAccept = null;

    /**
     * Время общее
     */
    @Nullable
    public final TimerDto totalTimeTimer = null;

    /**
     * Время обработки
     */
    @Nullable
    public final TimerDto processingTimeTimer = null;

    /**
     * NumID
     */
    @Nullable
    public final String cString008 = null;

    /**
     * Переговоры
     */
    @Nullable
    public final ScriptDtOList<Negotiation$ScriptDtObject> negotiations = null;

    /**
     * Ответственный инженер
     */
    @Nullable
    public final Employee$ScriptDtObject engineer = null;

    /**
     * Ответственный
     */
    @Nullable
    public final Employee$ScriptDtObject assignedTO = null;

    /**
     * Контракт
     */
    @Nullable
    public final SlmService$ScriptDtObject contractLevel = null;

    /**
     * Сист. инцидент
     */
    @Nullable
    public final System_icons$ScriptDtObject system_icon = null;

    /**
     * Время для снятия
     */
    @Nullable
    public final ScriptDate removalDate = null;

    /**
     * Заявка - родитель в массовой проблеме
     */
    @Nullable
    public final ServiceCall$ScriptDtObject masterMassProblem = null;

    /**
     * Доп. признак
     */
    @Nullable
    public final SlmService$ScriptDtObject service = null;

    /**
     * Состояние профиля
     */
    @Nullable
    public final CatalogWfolder$ScriptDtObject addStatus = null;

    /**
     * RFC для данного инцидента
     */
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject> rfcResults = null;

    /**
     * Заявки - слейвы в массовой проблеме
     */
    @Nullable
    public final ScriptDtOList<ServiceCall$ScriptDtObject> massProblemSlaves = null;

    /**
     * Серил номер
     */
    @Nullable
    public final String snGeneral = null;

    /**
     * Время взятия
     */
    @Nullable
    public final ScriptDate responsibleStartTime = null;

    /**
     * Уведомления
     */
    @Nullable
    public final String cnotifications = null;

    /**
     * Название миниатюры с "маркой"
     */
    @Nullable
    public final Mark$ScriptDtObject mark = null;

    /**
     * Инженер - исполнитель
     */
    @Nullable
    public final Employee$ScriptDtObject responsibleEmployee = null;
}
