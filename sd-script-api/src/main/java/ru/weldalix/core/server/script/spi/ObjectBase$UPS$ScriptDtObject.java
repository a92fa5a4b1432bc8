/*
 * Declares the attributes of a UPS equipment object as public typed fields with nullability
 * annotations and Russian Javadoc labels. It has no methods, constructors or shared state, and so
 * no required call order. Single references use the matching ScriptDtObject types, and
 * multi-valued ones use ScriptDtOSet or ScriptDtOList. Compared with the switch class, it has
 * workTime, outputPower and voltage and lacks portsNumber, pclnterface and speed. Like the switch,
 * and unlike the spare-part class, it keeps nomenclature, batchNumber and serialNumber @Nullable.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class ObjectBase$UPS$ScriptDtObject implements IScriptDtObject
{
    /**
     * Номер накладной
     */
    public final @Nullable String nakladnaya = null;

    /**
     * Тип договора
     */
    public final @Nullable ContractType$ScriptDtObject contractType = null;

    /**
     * Дата отгрузки
     */
    public final @Nullable ScriptDate ocsShipDate = null;

    /**
     * Номер
     */
    public final @Nullable Long number = null;

    /**
     * Номенклатура
     */
    public final @Nullable Catalogs$ScriptDtObject nomenclature = null;

    /**
     * Дочерние оборудования
     */
    public final @Nullable ScriptDtOList<ObjectBase$ScriptDtObject > childBO = null;

    /**
     * PO
     */
    public final @Nullable String ocsPO = null;

    /**
     * Номер накладной
     */
    public final @Nullable String waybill = null;

    /**
     * Модель оборудования
     */
    public final @Nullable String model = null;

    /**
     * Статус
     */
    public final @NotNull String state = null;

    /**
     * Место размещение
     */
    public final @Nullable String cString01 = null;

    /**
     * Аккаунт клиента
     */
    public final @Nullable Ou$ScriptDtObject cCustomerAcc = null;

    /**
     * Платежные коды (по вхождению в адрес)
     */
    public final @Nullable ScriptDtOSet<CatalogWfolder$ScriptDtObject > paycodeasc = null;

    /**
     * Высота
     */
    public final @Nullable Double height = null;

    /**
     * В замену на
     */
    public final @Nullable ObjectBase$ScriptDtObject replacedto = null;

    /**
     * Ответственные
     */
    public final @Nullable ScriptDtOSet<Ou$ScriptDtObject > ciOwner = null;

    /**
     * Запись о гарантии
     */
    public final @Nullable ScriptDtOList<Catalogs$ScriptDtObject > serviceRecord = null;

    /**
     * Окончание
     */
    public final @Nullable ScriptDate relatedCend = null;

    /**
     * Дата поступления
     */
    public final @Nullable ScriptDate zipDateArrive = null;

    /**
     * Номенклатура
     */
    public final @Nullable String nomenName = null;

    /**
     * Начало
     */
    public final @Nullable ScriptDate relatedFstart = null;

    /**
     * Согласуется ли замена модуля.
     */
    public final @Nullable Boolean makeconfirm = null;

    /**
     * Иконка
     */
    public final @Nullable Icons$ScriptDtObject icon = null;

    /**
     * Дата заказа
     */
    public final @Nullable ScriptDate ocsOrddate = null;

    /**
     * Запросы на изменение
     */
    public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject > changeRequest = null;

    /**
     * КМ
     */
    public final @Nullable Long kms = null;

    /**
     * Новый договор
     */
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject > cNewContract = null;

    /**
     * Рекомендации для заявок от мониторинга
     */
    public final @Nullable Scenario$ScriptDtObject scenario = null;

    /**
     * Название на пакете
     */
    public final @Nullable String nrptitle = null;

    /**
     * Note/примечание
     */
    public final @Nullable String OCSnote = null;

    /**
     * Инвентарный номер
     */
    public final @Nullable String inventoryNumbe = null;

    /**
     * Серийный номер
     */
    public final @Nullable String originalSN = null;

    /**
     * Энергопотребление
     */
    public final @Nullable Double power = null;

    /**
     * Город
     */
    public final @Nullable Location$ScriptDtObject cityObj = null;

    /**
     * Связанные соглашения
     */
    public final @Nullable ScriptDtOList<Agreement$ScriptDtObject > relatedSLA = null;

    /**
     * СЕРВИССЫ
     */
    public final @Nullable ScriptDtOSet<SlmService$ScriptDtObject > cServices = null;

    /**
     * Дата
     */
    public final @Nullable ScriptDate cdate01 = null;

    /**
     * Производитель
     */
    public final @Nullable Producer$ScriptDtObject cProducer = null;

    /**
     * Начало
     */
    public final @Nullable ScriptDate relatedCstrart = null;

    /**
     * service partner
     */
    public final @Nullable Ou$ScriptDtObject servicePartner = null;

    /**
     * дата активации
     */
    public final @Nullable ScriptDate cdate02 = null;

    /**
     * Время работы
     */
    public final @Nullable Double workTime = null;

    /**
     * Has no Javadoc label. It is a Boolean wrapper with three states, so reading it as if
     * (ups.ignoreimport) throws NullPointerException when it is null.
     * Boolean.TRUE.equals(ups.ignoreimport) gives true, false and false for the values true, false
     * and null, so under that test an unset value behaves the same as false.
     */
    public final @Nullable Boolean ignoreimport = null;

    /**
     * Окончание
     */
    public final @Nullable ScriptDate relatedEend = null;

    /**
     * Удалено
     */
    public final @Nullable Boolean removed = null;

    /**
     * Вызовы по оборудованию
     */
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject > calls = null;

    /**
     * Ответственный
     */
    public final @Nullable Ou$ScriptDtObject CMDBciOwner = null;

    /**
     * Платежные коды (zip)
     */
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject > pcZIP = null;

    /**
     * Сервисный центр
     */
    public final @Nullable CatalogWfolder$ScriptDtObject serviceAction = null;

    /**
     * Ширина
     */
    public final @Nullable Double width = null;

    /**
     * Родитель
     */
    public final @Nullable ObjectBase$ScriptDtObject parentBO = null;

    /**
     * Выходная мощность
     */
    public final @Nullable Double outputPower = null;

    /**
     * Хранится в
     */
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject > folders = null;

    /**
     * Виды возвратов
     */
    public final @Nullable ScriptDtOSet<AdditCatalogs$ScriptDtObject > relReturnCond = null;

    /**
     * Service Partner
     */
    public final @Nullable Ou$ScriptDtObject OCSservicePart = null;

    /**
     * Поставщик
     */
    public final @Nullable Ou$ScriptDtObject relReseller = null;

    /**
     * Код номенклатуры
     */
    public final @Nullable String nomenlineCode = null;

    /**
     * Стоимость запчастей
     */
    public final @Nullable Double partscost = null;

    /**
     * Product code
     */
    public final @Nullable String ocsProductcode = null;

    /**
     * Контактные данные
     */
    public final @Nullable String contact = null;

    /**
     * UUID
     */
    public final @Nullable String UUID = null;

    /**
     * Поставщик (-)
     */
    public final @Nullable Ou$ScriptDtObject cReseller = null;

    /**
     * Номер партии
     */
    public final @Nullable String batchNumber = null;

    /**
     * SNnomer
     */
    public final @Nullable String serialNumber = null;

    /**
     * Дополнительный серийный номер
     */
    public final @Nullable String serialNumber2 = null;

    /**
     * Автор
     */
    public final @Nullable Employee$ScriptDtObject author = null;

    /**
     * Платильщик
     */
    public final @Nullable Ou$ScriptDtObject relPayeer = null;

    /**
     * Дата создания
     */
    public final @NotNull ScriptDate creationDate = null;

    /**
     * Платежные коды
     */
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject > pcCI = null;

    /**
     * Ответственные на площадке
     */
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject > users = null;

    /**
     * Юнит
     */
    public final @Nullable Boolean unit = null;

    /**
     * Состояние объекта
     */
    public final @Nullable Opstates$ScriptDtObject objState = null;

    /**
     * Цена
     */
    public final @Nullable Double Price = null;

    /**
     * Истекшие договора
     */
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject > expiredContrac = null;

    /**
     * Производитель
     */
    public final @Nullable String producer = null;

    /**
     * Проблемы
     */
    public final @Nullable ScriptDtOList<Problem$ScriptDtObject > problems = null;

    /**
     * номер
     */
    public final @Nullable String nn = null;

    /**
     * Стоимость перевозки
     */
    public final @Nullable Double logistcost2 = null;

    /**
     * Вызовы
     */
    public final @Nullable ScriptDtOSet<ServiceCall$ScriptDtObject > serviceCalls = null;

    /**
     * Номенклатура (Отчеты)
     */
    public final @Nullable String nomenRuName = null;

    /**
     * Платежные коды zip
     */
    public final @Nullable ScriptDtOSet<CatalogWfolder$ScriptDtObject > paymentCodeZIP = null;

    /**
     * Класс
     */
    public final @NotNull IClassFqn metaClass = null;

    /**
     * Масса
     */
    public final @Nullable Double mass = null;

    /**
     * Примечание
     */
    public final @Nullable String description = null;

    /**
     * Наименование
     */
    public final @NotNull String title = null;

    /**
     * Время начала текущего состояния
     */
    public final @Nullable ScriptDate stateStartTime = null;

    /**
     * Вернуть в
     */
    public final @Nullable CatalogWfolder$ScriptDtObject retunrn = null;

    /**
     * Also unlabelled. Converting it for display differs by call: String.valueOf(ups.mono) gives
     * the text null when the field is null, while ups.mono.toString() throws NullPointerException.
     * To keep an explicit false apart from an unset value, test Boolean.FALSE.equals(ups.mono),
     * which is false for null, rather than !Boolean.TRUE.equals(ups.mono), which is true for null.
     */
    public final @Nullable Boolean mono = null;

    /**
     * Окончание
     */
    public final @Nullable ScriptDate relatedFend = null;

    /**
     * ID дежурного
     */
    public final @Nullable String idHolder = null;

    /**
     * Юр.лицо клиента
     */
    public final @Nullable Ou$ScriptDtObject nerpaclientOU = null;

    /**
     * Активные заявки
     */
    public final @Nullable KB$ScriptDtObject activeInc = null;

    /**
     * Активные договоры
     */
    public final @Nullable Agreement$ScriptDtObject cActiveContrac = null;

    /**
     * Владелец
     */
    public final @Nullable Ou$ScriptDtObject owner = null;

    /**
     * Дата последнего редактирования
     */
    public final @Nullable ScriptDate lastModifiedDate = null;

    /**
     * Начало
     */
    public final @Nullable ScriptDate relatedEstart = null;

    /**
     * Длина
     */
    public final @Nullable Double length = null;

    /**
     * Уровни поддержки (C)
     */
    public final @Nullable ScriptDtOSet<SupportLevel$ScriptDtObject > supportLevels = null;

    /**
     * Стоимость перевозки
     */
    public final @Nullable Double logistcost = null;

    /**
     * Напряжение
     */
    public final @Nullable Double voltage = null;

    /**
     * SO
     */
    public final @Nullable String ocsSO = null;

    /**
     * Значок
     */
    public final @Nullable System_icons$ScriptDtObject system_icon = null;

    /**
     * Дата вывода
     */
    public final @Nullable ScriptDate removalDate = null;

    /**
     * Состояние гарантии
     */
    public final @Nullable CatalogWfolder$ScriptDtObject warrantyState = null;

    /**
     * Активная заявка
     */
    public final @Nullable ServiceCall$ScriptDtObject relactiveInc = null;

    /**
     * Высота юнита
     */
    public final @Nullable Long UnitHeight = null;
}
