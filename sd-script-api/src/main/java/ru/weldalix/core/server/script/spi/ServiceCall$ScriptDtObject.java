package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.IHyperlink;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.TimerDto;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Запрос: атрибуты, общие для его типов
 */
public abstract class ServiceCall$ScriptDtObject implements IScriptDtObject
{
    /**
     * Кем закрыто
     */
    public final @Nullable Employee$ScriptDtObject closedByEmployee = null;

    /**
     * Класс оборудования
     */
    public final @Nullable EquipmentType$ScriptDtObject nntype = null;

    /**
     * Ответственный за информирование
     */
    public final @Nullable Employee$ScriptDtObject ocsNotifyCont = null;

    /**
     * ОКС 18. Согласованное дополнительное время решения
     */
    public final @Nullable DateTimeInterval cFLTime = null;

    /**
     * Код решения
     */
    public final @Nullable Catalogs$ScriptDtObject resolutionCode = null;

    /**
     * Необходимо внести информацию в базу знаний
     */
    public final @Nullable Boolean checkbox1 = null;

    /**
     * КБ должна быть добавлена
     */
    public final @Nullable Boolean addArtikle = null;

    /**
     * Решение передано в группу
     */
    public final @Nullable Team$ScriptDtObject solvedByTeam = null;

    /**
     * Критичность
     */
    public final @Nullable Impact$ScriptDtObject SeverityOCS = null;

    /**
     * Затраченное время, мин
     */
    public final @Nullable Long spentTime = null;

    /**
     * ДеньНедели:
     */
    public final @Nullable ScriptDate dayOftheWeek = null;

    /**
     * Маршрут BPM
     */
    public final @Nullable Bpm$ScriptDtObject bpmRoute = null;

    /**
     * Таймер по времени согласования
     */
    public final @Nullable BackTimerDto timeAllowanceTimer = null;

    /**
     * Идентификационный номер
     */
    public final @NotNull Long number = null;

    /**
     * Взять да и назначить
     */
    public final @Nullable Boolean assignMe = null;

    /**
     * Дочерние заявки
     */
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> childSC = null;

    /**
     * Информация о решении проблемы
     */
    public final @Nullable String serviceReport = null;

    /**
     * Закрыто группой
     */
    public final @Nullable Team$ScriptDtObject closedByTeam = null;

    /**
     * ОКС 17. Согласованное время решения
     */
    public final @Nullable DateTimeInterval responseLimit = null;

    /**
     * Состояние
     */
    public final @NotNull String state = null;

    /**
     * Поставить на паузу
     */
    public final @Nullable Boolean reportsOff = null;

    /**
     * Список задач
     */
    public final @Nullable ScriptDtOList<Task$ScriptDtObject> tasks = null;

    /**
     * Дата проверки
     */
    public final @Nullable ScriptDate cCheckDate = null;

    /**
     * Договор
     */
    public final @NotNull Agreement$ScriptDtObject agreement = null;

    /**
     * Подписчики
     */
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> subscribers = null;

    /**
     * Влияние
     */
    public final @Nullable Impact$ScriptDtObject impact = null;

    /**
     * Контактное лицо
     */
    public final @Nullable Employee$ScriptDtObject clientEmployee = null;

    /**
     * PN-номер по каталогу
     */
    public final @Nullable String cPartNumberNN = null;

    /**
     * Часовой пояс
     */
    public final @NotNull Timezone$ScriptDtObject timeZone = null;

    /**
     * Название клиента и линка
     */
    public final @Nullable String clientLinkName = null;

    /**
     * Показать всех КЕ
     */
    public final @Nullable Boolean showAllci = null;

    /**
     * Уровни поддержки
     */
    public final @Nullable SupportLevel$ScriptDtObject supportLevel = null;

    /**
     * Приоритет
     */
    public final @NotNull Priority$ScriptDtObject priority = null;

    /**
     * Регламент
     */
    public final @NotNull Servicetime$ScriptDtObject serviceTime = null;

    /**
     * Заявка уже в славе
     */
    public final @Nullable Boolean slaved = null;

    /**
     * Дата создания проблемы
     */
    public final @Nullable ScriptDate troubledate = null;

    /**
     * Кому отправлять
     */
    public final @Nullable String recipients = null;

    /**
     * Кратное описание
     */
    public final @Nullable String shortDescr = null;

    /**
     * ОКС 11. Регламент для учета работ по согласованию
     */
    public final @NotNull Servicetime$ScriptDtObject cFLServiceTime = null;

    /**
     * RFC для запросов на обслуживание
     */
    public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject> rfcReason = null;

    /**
     * Вендор по NN
     */
    public final @Nullable Vedorsdso$ScriptDtObject cNNvendor = null;

    /**
     * Вендор
     */
    public final @Nullable Vedorsdso$ScriptDtObject vendordso = null;

    /**
     * Связанные КЕ ОКС
     */
    public final @Nullable ObjectBase$ScriptDtObject relatedKEocs = null;

    /**
     * Контрагент
     */
    public final @Nullable AggregateContainerWrapper contractor = null;

    /**
     * конечный клиент
     */
    public final @Nullable String clientName = null;

    /**
     * Результат проверки
     */
    public final @Nullable String cCheckComment = null;

    /**
     * Город
     */
    public final @Nullable Location$ScriptDtObject city = null;

    /**
     * Таймаут по SLA
     */
    public final @Nullable OverDue$ScriptDtObject coloOverdue = null;

    /**
     * Иконка услуги
     */
    public final @Nullable Icons$ScriptDtObject icon = null;

    /**
     * Ссылка на СД клиента
     */
    public final @Nullable IHyperlink cCustomLink01 = null;

    /**
     * Сформировать сообщение
     */
    public final @Nullable String filesMessage = null;

    /**
     * Действующий SLA
     */
    public final @Nullable Agreement$ScriptDtObject cINCactiveSLA = null;

    /**
     * Дата решения
     */
    public final @Nullable ScriptDate dateDecision = null;

    /**
     * Выполнявшиеся работы
     */
    public final @Nullable ScriptDtOList<Catalogs$ScriptDtObject> nerpaRepair = null;

    /**
     * Ссылка на инцидент OCS
     */
    public final @Nullable IHyperlink cCustomLink02 = null;

    /**
     * Overdue (Просрочено)
     */
    public final @Nullable BackTimerDto overdue = null;

    /**
     * Ссылка на SD INC
     */
    public final @Nullable IHyperlink cCustomLink03 = null;

    /**
     * Сценарий
     */
    public final @Nullable Scenario$ScriptDtObject scenario = null;

    /**
     * Город высыла по запросу
     */
    public final @Nullable Location$ScriptDtObject cityreject = null;

    /**
     * Запрос на отложение до
     */
    public final @Nullable ScriptDate postoponeTill = null;

    /**
     * Производитель
     */
    public final @Nullable Producer$ScriptDtObject vendor = null;

    /**
     * Дата регистрации запроса
     */
    public final @Nullable ScriptDate requestDate = null;

    /**
     * КЕ
     */
    public final @Nullable ScriptDtOList<ObjectBase$ScriptDtObject> KEs = null;

    /**
     * Время начала
     */
    public final @NotNull ScriptDate startTime = null;

    /**
     * Ответственный сотрудник
     */
    public final @Nullable Employee$ScriptDtObject solvedByEmployee = null;

    /**
     * Услуги
     */
    public final @Nullable ScriptDtOSet<Category$ScriptDtObject> categories = null;

    /**
     * Время разрешения
     */
    public final @NotNull DateTimeInterval resolutionTime = null;

    /**
     * Автоматическое добавление записи при смене инициатора в обратной связи
     */
    public final @Nullable Boolean commentAdded = null;

    /**
     * Количество времени через WF
     */
    public final @Nullable String cstring001 = null;

    /**
     * Содержание заявки
     */
    public final @Nullable String descriptionInRTF = null;

    /**
     * Каталог услуг NN
     */
    public final @Nullable Catalogs$ScriptDtObject cNN = null;

    /**
     * Время отправки нотификаций
     */
    public final @Nullable String cstring003 = null;

    /**
     * Запрашиваемое время решения
     */
    public final @Nullable Compliance$ScriptDtObject complianceFL = null;

    /**
     * Позиция в Bpm
     */
    public final @Nullable String cstring002 = null;

    /**
     * Описание RTF
     */
    public final @Nullable String descriptionRTF = null;

    /**
     * Каталог услуг
     */
    public final @Nullable AdditCatalogs$ScriptDtObject cCatalogItem = null;

    /**
     * ОКС 12. Таймер по учету работ согласования
     */
    public final @Nullable BackTimerDto slaFL = null;

    /**
     * Категория
     */
    public final @Nullable Category$ScriptDtObject baseCategory = null;

    /**
     * Сумма восстановления (сек)
     */
    public final @Nullable Long resumptionSum = null;

    /**
     * Родительская заявка
     */
    public final @Nullable ServiceCall$ScriptDtObject parentSC = null;

    /**
     * Удалено
     */
    public final @Nullable Boolean removed = null;

    /**
     * Почтовый сервис, куда пришла заявка
     */
    public final @Nullable String incomMailServ = null;

    /**
     * Конечная группа
     */
    public final @Nullable Team$ScriptDtObject clientTeam = null;

    /**
     * Указатель на клиента OU в DSO
     */
    public final @Nullable Ou$ScriptDtObject cCompanyLink = null;

    /**
     * Имя шлюза
     */
    public final @Nullable String cnnName = null;

    /**
     * This field has no description. It is a plain String, unlike the cCustomLink fields, which
     * are typed as IHyperlink.
     */
    public final @Nullable String cBaseURL = null;

    /**
     * Проекты
     */
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    /**
     * Типы работ
     */
    public final @Nullable ScriptDtOSet<WorkType$ScriptDtObject> cWorkTypes = null;

    /**
     * Файлы
     */
    public final @Nullable ScriptDtOList<File$ScriptDtObject> documents = null;

    /**
     * КМ - кол-во продаваемых км
     */
    public final @Nullable String cKmCount = null;

    /**
     * Время срока исполнения
     */
    public final @NotNull ScriptDate deadLineTime = null;

    /**
     * Выезжал инженер
     */
    public final @Nullable Boolean rma = null;

    /**
     * Конечный клиент
     */
    public final @Nullable String endusercontact = null;

    /**
     * Трудозатраты
     */
    public final @Nullable ScriptDtOList<WorkRecord$ScriptDtObject> workRecords = null;

    /**
     * Профиль WF
     */
    public final @Nullable String wfProfile = null;

    /**
     * Время обслуживания
     */
    public final @NotNull Servicetime$ScriptDtObject cServiceTime = null;

    /**
     * КБ для добавления
     */
    public final @Nullable KB$ScriptDtObject KBtoAddArticle = null;

    /**
     * Сист. класс (ENT)
     */
    public final @Nullable EquipmentType$ScriptDtObject equipType = null;

    /**
     * Оригинальный получатель
     */
    public final @Nullable String originalSendTo = null;

    /**
     * Зарегистрировано
     */
    public final @Nullable ScriptDate registrationDate = null;

    /**
     * UUID (для ENT)
     */
    public final @Nullable String UUID = null;

    /**
     * Номер SO(CODE)
     */
    public final @Nullable String cstring005 = null;

    /**
     * Контактные данные
     */
    public final @Nullable String cstring004 = null;

    /**
     * Описание результата (да, нет,)
     */
    public final @Nullable String resultDescr = null;

    /**
     * Код демо-лицензии
     */
    public final @Nullable String cstring007 = null;

    /**
     * Версия D+
     */
    public final @Nullable String softwareVer = null;

    /**
     * Номер KM(CODE)
     */
    public final @Nullable String cstring006 = null;

    /**
     * E-mail контактного лица
     */
    public final @Nullable String clientEmail = null;

    /**
     * Регистратор
     */
    public final @Nullable Employee$ScriptDtObject author = null;

    /**
     * Контрагент OU
     */
    public final @Nullable Ou$ScriptDtObject contractor_ou = null;

    /**
     * Кафе-шеф: Таймер реагирования
     */
    public final @Nullable BackTimerDto cResponceLimit = null;

    /**
     * Серийный номер вендора
     */
    public final @Nullable String vendorsn = null;

    /**
     * Данные из отчёта
     */
    public final @Nullable String resReportData = null;

    /**
     * Дата регистрации
     */
    public final @NotNull ScriptDate creationDate = null;

    /**
     * Уровень
     */
    public final @Nullable CatalogWfolder$ScriptDtObject serviceLevel = null;

    /**
     * Способ обращения
     */
    public final @Nullable WayAdressing$ScriptDtObject wayAddressing = null;

    /**
     * Телефон контактного лица
     */
    public final @Nullable String clientPhone = null;

    /**
     * Группа
     */
    public final @Nullable Team$ScriptDtObject responsibleTeam = null;

    /**
     * Доставлено
     */
    public final @Nullable ScriptDate cDate001 = null;

    /**
     * Доп. участники
     */
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> followers = null;

    /**
     * Тип сервиса
     */
    public final @Nullable HddType$ScriptDtObject ctype = null;

    /**
     * Название КБ
     */
    public final @Nullable String titleKB = null;

    /**
     * Связанное обслуживание
     */
    public final @Nullable Ou$ScriptDtObject cBOlink01 = null;

    /**
     * Восстановлено
     */
    public final @Nullable Boolean resumed = null;

    /**
     * Описание проблемы
     */
    public final @Nullable String cNNdescription = null;

    /**
     * Связанная проблема
     */
    public final @Nullable ScriptDtOList<Problem$ScriptDtObject> problems = null;

    /**
     * Закрыто пользователем
     */
    public final @Nullable AggregateContainerWrapper closedBy = null;

    /**
     * Тип заявки
     */
    public final @NotNull IClassFqn metaClass = null;

    /**
     * Код закрытия
     */
    public final @Nullable ClosureCode$ScriptDtObject codeOfClosing = null;

    /**
     * Решение передано пользователю
     */
    public final @Nullable AggregateContainerWrapper solvedBy = null;

    /**
     * IP-адреса, связанные с проблемой
     */
    public final @Nullable String cText001 = null;

    /**
     * Текст заявки
     */
    public final @NotNull String description = null;

    /**
     * Связанная КЕ
     */
    public final @Nullable ObjectBase$ScriptDtObject SPrelatedKEocs = null;

    /**
     * Примечание
     */
    public final @Nullable String remark = null;

    /**
     * Заголовок
     */
    public final @NotNull String title = null;

    /**
     * Время изменения состояния
     */
    public final @NotNull ScriptDate stateStartTime = null;

    /**
     * Связанная КЕ ОС
     */
    public final @Nullable ObjectBase$ScriptDtObject cRelatedCI = null;

    /**
     * Связанные КЕ
     */
    public final @Nullable ScriptDtOList<ObjectBase$ScriptDtObject> relatedKEs = null;

    /**
     * Активный контракт
     */
    public final @Nullable ObjectBase$ScriptDtObject activeContract = null;

    /**
     * OU Контактного лица
     */
    public final @Nullable Ou$ScriptDtObject clientOU = null;

    /**
     * Массовая проблема
     */
    public final @Nullable Boolean massProblem = null;

    /**
     * Срочность
     */
    public final @Nullable Urgency$ScriptDtObject urgency = null;

    /**
     * Ответственный
     */
    public final @Nullable AggregateContainerWrapper responsible = null;

    /**
     * Клиент
     */
    public final @Nullable AggregateContainerWrapper client = null;

    /**
     * Запрашиваемое время восстановления
     */
    public final @Nullable Compliance$ScriptDtObject complianceRT = null;

    /**
     * Участники
     */
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> cSubscribers = null;

    /**
     * Время закрытия +24 часа
     */
    public final @Nullable ScriptDate timeClosing24 = null;

    /**
     * Инженер заявки
     */
    public final @Nullable Employee$ScriptDtObject contractor_em = null;

    /**
     * Дата посл. изменения
     */
    public final @Nullable ScriptDate lastModifiedDate = null;

    /**
     * Время принятия
     */
    public final @Nullable Long timeForAccept = null;

    /**
     * Время общее
     */
    public final @Nullable TimerDto totalTimeTimer = null;

    /**
     * Время обработки
     */
    public final @Nullable TimerDto processingTimeTimer = null;

    /**
     * Помощь клиенту | Номер SIP канала
     */
    public final @Nullable String cString008 = null;

    /**
     * Переговоры
     */
    public final @Nullable ScriptDtOList<Negotiation$ScriptDtObject> negotiations = null;

    /**
     * Ответственный инженер
     */
    public final @Nullable Employee$ScriptDtObject engineer = null;

    /**
     * Ответственный
     */
    public final @Nullable Employee$ScriptDtObject assignedTO = null;

    /**
     * Контракт
     */
    public final @Nullable SlmService$ScriptDtObject contractLevel = null;

    /**
     * Сист. инцидент
     */
    public final @Nullable System_icons$ScriptDtObject system_icon = null;

    /**
     * Время для снятия
     */
    public final @Nullable ScriptDate removalDate = null;

    /**
     * Заявка - родитель в массовой проблеме
     */
    public final @Nullable ServiceCall$ScriptDtObject masterMassProblem = null;

    /**
     * Доп. признак
     */
    public final @Nullable SlmService$ScriptDtObject service = null;

    /**
     * Состояние профиля
     */
    public final @Nullable CatalogWfolder$ScriptDtObject addStatus = null;

    /**
     * RFC для данного инцидента
     */
    public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject> rfcResults = null;

    /**
     * Заявки - слейвы в массовой проблеме
     */
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> massProblemSlaves = null;

    /**
     * Серил номер
     */
    public final @Nullable String snGeneral = null;

    /**
     * Время взятия
     */
    public final @Nullable ScriptDate responsibleStartTime = null;

    /**
     * Уведомления
     */
    public final @Nullable String cnotifications = null;

    /**
     * Название миниатюры с "маркой"
     */
    public final @Nullable Mark$ScriptDtObject mark = null;

    /**
     * Инженер - исполнитель
     */
    public final @Nullable Employee$ScriptDtObject responsibleEmployee = null;
}
