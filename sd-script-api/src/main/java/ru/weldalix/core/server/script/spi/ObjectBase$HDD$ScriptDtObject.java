package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

//HDD
public abstract class ObjectBase$HDD$ScriptDtObject implements IScriptDtObject
{
    // НАкладная доставки оборудования
    public final @Nullable String nakladnaya = null;

    // Тип договора
    public final @Nullable ContractType$ScriptDtObject contractType = null;

    // Дата отгрузки
    public final @Nullable ScriptDate ocsShipDate = null;

    // Номер по порядку
    public final @Nullable Long number = null;

    // Номенклатура
    public final @Nullable Catalogs$ScriptDtObject nomenclature = null;

    // Дочерние объекты
    public final @Nullable ScriptDtOList<ObjectBase$ScriptDtObject> childBO = null;

    // НОмер PO
    public final @Nullable String ocsPO = null;

    // Номер накладной поставки
    public final @Nullable String waybill = null;

    // Модель
    public final @Nullable String model = null;

    // Состояние
    public final @NotNull String state = null;

    // Оператор
    public final @Nullable String cString01 = null;

    // Заказчик счета
    public final @Nullable Ou$ScriptDtObject cCustomerAcc = null;

    // Коды платежа настоящие
    public final @Nullable ScriptDtOSet<CatalogWfolder$ScriptDtObject> paycodeasc = null;

    // Высота
    public final @Nullable Double height = null;

    // Заменяется на...
    public final @Nullable ObjectBase$ScriptDtObject replacedto = null;

    // Владельцы УНК
    public final @Nullable ScriptDtOSet<Ou$ScriptDtObject> ciOwner = null;

    // Записи о ремонтах/проверках
    public final @Nullable ScriptDtOList<Catalogs$ScriptDtObject> serviceRecord = null;

    // Срок оплаты (Роль КИ)
    public final @Nullable ScriptDate relatedCend = null;

    // Дата прихода ЗИПа
    public final @Nullable ScriptDate zipDateArrive = null;

    // Наименование номенклатуры
    public final @Nullable String nomenName = null;

    // Дата начала использования
    public final @Nullable ScriptDate relatedFstart = null;

    // Сделан акт согласования
    public final @Nullable Boolean makeconfirm = null;

    // Иконка
    public final @Nullable Icons$ScriptDtObject icon = null;

    // Дата заказа
    public final @Nullable ScriptDate ocsOrddate = null;

    // Change request
    public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequest = null;

    // Количество КМ
    public final @Nullable Long kms = null;

    // Договор поставки нового оборудования
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> cNewContract = null;

    // Сценарий
    public final @Nullable Scenario$ScriptDtObject scenario = null;

    // Короткое наименование номенклатуры
    public final @Nullable String nrptitle = null;

    // Заметки/примечания
    public final @Nullable String OCSnote = null;

    // Инвентарный номер
    public final @Nullable String inventoryNumbe = null;

    // Оригинальный серийный номер
    public final @Nullable String originalSN = null;

    // Мощность
    public final @Nullable Double power = null;

    // Город
    public final @Nullable Location$ScriptDtObject cityObj = null;

    // Связанные SLA
    public final @Nullable ScriptDtOList<Agreement$ScriptDtObject> relatedSLA = null;

    // Сервисы/услуги
    public final @Nullable ScriptDtOSet<SlmService$ScriptDtObject> cServices = null;

    // Дата 1-й проверки
    public final @Nullable ScriptDate cdate01 = null;

    // Производитель
    public final @Nullable Producer$ScriptDtObject cProducer = null;

    // Дата старта (Роль КИ)
    public final @Nullable ScriptDate relatedCstrart = null;

    // Сервисный партнер
    public final @Nullable Ou$ScriptDtObject servicePartner = null;

    // Периодичность сервисных визитов
    public final @Nullable ScriptDate cdate02 = null;

    // Не импортировать в АСУ ИТ
    public final @Nullable Boolean ignoreimport = null;

    // Срок окончания сопровождения Роли
    public final @Nullable ScriptDate relatedEend = null;

    // Удалено
    public final @Nullable Boolean removed = null;

    // Заявки
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> calls = null;

    // Владелец УНК
    public final @Nullable Ou$ScriptDtObject CMDBciOwner = null;

    // Код платежа Z(ип)
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> pcZIP = null;

    // Действие упрощенного сервиса
    public final @Nullable CatalogWfolder$ScriptDtObject serviceAction = null;

    //Ширина
    public final @Nullable Double width = null;

    // Родительский объект
    public final @Nullable ObjectBase$ScriptDtObject parentBO = null;

    // Папки
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    // Условия возврата
    public final @Nullable ScriptDtOSet<AdditCatalogs$ScriptDtObject> relReturnCond = null;

    // Сервисный партнер
    public final @Nullable Ou$ScriptDtObject OCSservicePart = null;

    // Реселлер
    public final @Nullable Ou$ScriptDtObject relReseller = null;

    // Наименование номенклатуры  PO
    public final @Nullable String nomenlineCode = null;

    // Стоимость запчастей
    public final @Nullable Double partscost = null;

    // Код изделия
    public final @Nullable String ocsProductcode = null;

    // Имя конт лица на площадке
    public final @Nullable String contact = null;

    //Тип
    public final @Nullable String hddType = null;

    // UUID
    public final @Nullable String UUID = null;

    // Реселлер
    public final @Nullable Ou$ScriptDtObject cReseller = null;

    // Номер партии
    public final @Nullable String batchNumber = null;

    // Серийный номер KG
    public final @Nullable String serialNumber = null;

    // Серийный номер
    public final @Nullable String serialNumber2 = null;

    // Автор
    public final @Nullable Employee$ScriptDtObject author = null;

    // Плательщик (ОрРоль КИ)
    public final @Nullable Ou$ScriptDtObject relPayeer = null;

    // Дата создания
    public final @NotNull ScriptDate creationDate = null;

    // Коды платежа D
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> pcCI = null;

    // Пользователи
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> users = null;

    // Юнит
    public final @Nullable Boolean unit = null;

    // Текущее состояние
    public final @Nullable Opstates$ScriptDtObject objState = null;

    // Стоимость
    public final @Nullable Double Price = null;

    // Истекшие договоры
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> expiredContrac = null;

    // Производитель
    public final @Nullable String producer = null;

    // Проблемы
    public final @Nullable ScriptDtOList<Problem$ScriptDtObject> problems = null;

    // Номер PO
    public final @Nullable String nn = null;

    // Стоимость доставки1
    public final @Nullable Double logistcost2 = null;

    // Заявки
    public final @Nullable ScriptDtOSet<ServiceCall$ScriptDtObject> serviceCalls = null;

    // Наименование номенклатуры RU
    public final @Nullable String nomenRuName = null;

    // Коды платежа Z(АСК)
    public final @Nullable ScriptDtOSet<CatalogWfolder$ScriptDtObject> paymentCodeZIP = null;

    // Класс
    public final @NotNull IClassFqn metaClass = null;

    // Масса
    public final @Nullable Double mass = null;

    // Описание
    public final @Nullable String description = null;

    // Наименование
    public final @NotNull String title = null;

    // Дата переход в состояние
    public final @Nullable ScriptDate stateStartTime = null;

    // Код платежа R(ИП)
    public final @Nullable CatalogWfolder$ScriptDtObject retunrn = null;

    // Моноблок
    public final @Nullable Boolean mono = null;

    // Срок окончания сопровождения (Роль КИ)
    public final @Nullable ScriptDate relatedFend = null;

    // Id Держателя конфигурации
    public final @Nullable String idHolder = null;

    // Клиентское подразделение
    public final @Nullable Ou$ScriptDtObject nerpaclientOU = null;

    // Активные инциденты
    public final @Nullable KB$ScriptDtObject activeInc = null;

    // Активный договор
    public final @Nullable Agreement$ScriptDtObject cActiveContrac = null;

    // Владелец
    public final @Nullable Ou$ScriptDtObject owner = null;

    //Объем
    public final @Nullable Long hddVolume = null;

    // Дата обновления
    public final @Nullable ScriptDate lastModifiedDate = null;

    // Дата начала действия (Роль КИ)
    public final @Nullable ScriptDate relatedEstart = null;

    // Длина
    public final @Nullable Double length = null;

    // Уровень поддержки
    public final @Nullable ScriptDtOSet<SupportLevel$ScriptDtObject> supportLevels = null;

    // Стоимость доставки
    public final @Nullable Double logistcost = null;

    // Номер SO
    public final @Nullable String ocsSO = null;

    // Системная иконка
    public final @Nullable System_icons$ScriptDtObject system_icon = null;

    // Дата списания
    public final @Nullable ScriptDate removalDate = null;

    // Состояние по гарантии
    public final @Nullable CatalogWfolder$ScriptDtObject warrantyState = null;

    // Инцидент, которому требуется УНК
    public final @Nullable ServiceCall$ScriptDtObject relactiveInc = null;

    // Высота стойки
    public final @Nullable Long UnitHeight = null;

}
