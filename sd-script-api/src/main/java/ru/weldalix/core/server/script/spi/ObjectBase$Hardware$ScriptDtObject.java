package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class ObjectBase$Hardware$ScriptDtObject implements IScriptDtObject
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
     * Port Number/Порядковый номер в порту
     */
    public final @Nullable Long number = null;

    /**
     * Номенклатура
     */
    public final @Nullable Catalogs$ScriptDtObject nomenclature = null;

    /**
     * Дочерние ОЕ
     */
    public final @Nullable ScriptDtOList<ObjectBase$ScriptDtObject> childBO = null;

    /**
     * Номер заказа на поставку
     */
    public final @Nullable String ocsPO = null;

    /**
     * Номер накладной
     */
    public final @Nullable String waybill = null;

    /**
     * Модель
     */
    public final @Nullable String model = null;

    /**
     * Статус
     */
    public final @NotNull String state = null;

    /**
     * Инщентификатор партийности
     */
    public final @Nullable String cString01 = null;

    /**
     * Партнер заказчика
     */
    public final @Nullable Ou$ScriptDtObject cCustomerAcc = null;

    /**
     * Применимые методы оплаты
     */
    public final @Nullable ScriptDtOSet<CatalogWfolder$ScriptDtObject> paycodeasc = null;

    /**
     * Height/Высота mm
     */
    public final @Nullable Double height = null;

    /**
     * ОЕ, на которую произведена замена
     */
    public final @Nullable ObjectBase$ScriptDtObject replacedto = null;

    /**
     * Собственник ОЕ
     */
    public final @Nullable ScriptDtOSet<Ou$ScriptDtObject> ciOwner = null;

    /**
     * Сервисная история
     */
    public final @Nullable ScriptDtOList<Catalogs$ScriptDtObject> serviceRecord = null;

    /**
     * Дата фактического начала работ
     */
    public final @Nullable ScriptDate relatedCend = null;

    /**
     * Дата прихода в ЗИП
     */
    public final @Nullable ScriptDate zipDateArrive = null;

    /**
     * Краткое наименование
     */
    public final @Nullable String nomenName = null;

    /**
     * Расчетная дата прихода ОЕ
     */
    public final @Nullable ScriptDate relatedFstart = null;

    /**
     * Требуется подтверждение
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
     * Запрос на изменение
     */
    public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequest = null;

    /**
     * КМс
     */
    public final @Nullable Long kms = null;

    /**
     * Новый договор
     */
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> cNewContract = null;

    /**
     * Сценарий обслуживания
     */
    public final @Nullable Scenario$ScriptDtObject scenario = null;

    /**
     * RPT Title
     */
    public final @Nullable String nrptitle = null;

    /**
     * Item note/Примечание пункта заказа
     */
    public final @Nullable String OCSnote = null;

    /**
     * Инвентарный номер
     */
    public final @Nullable String inventoryNumbe = null;

    /**
     * Оригинальный серийный номер
     */
    public final @Nullable String originalSN = null;

    /**
     * Мощность (ватт)
     */
    public final @Nullable Double power = null;

    /**
     * Город
     */
    public final @Nullable Location$ScriptDtObject cityObj = null;

    /**
     * Соглашения об уровнях сервиса
     */
    public final @Nullable ScriptDtOList<Agreement$ScriptDtObject> relatedSLA = null;

    /**
     * Сервисы
     */
    public final @Nullable ScriptDtOSet<SlmService$ScriptDtObject> cServices = null;

    /**
     * Дата ввода в эксплуатацию
     */
    public final @Nullable ScriptDate cdate01 = null;

    /**
     * Производитель
     */
    public final @Nullable Producer$ScriptDtObject cProducer = null;

    /**
     * Расчетная дата начала работ
     */
    public final @Nullable ScriptDate relatedCstrart = null;

    /**
     * Организация-партнер сервиса
     */
    public final @Nullable Ou$ScriptDtObject servicePartner = null;

    /**
     * Дата вывода из эксплуатации ОЕ
     */
    public final @Nullable ScriptDate cdate02 = null;

    /**
     * Игнорировать импорт
     */
    public final @Nullable Boolean ignoreimport = null;

    /**
     * Фактическая дата прихода ОЕ
     */
    public final @Nullable ScriptDate relatedEend = null;

    /**
     * Не найден при инвентаризации
     */
    public final @Nullable Boolean removed = null;

    /**
     * Вызовы обслуживания
     */
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> calls = null;

    /**
     * Собственник ТОП ОЕ
     */
    public final @Nullable Ou$ScriptDtObject CMDBciOwner = null;

    /**
     * Единицы ЗИП
     */
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> pcZIP = null;

    /**
     * Действие обслуживания
     */
    public final @Nullable CatalogWfolder$ScriptDtObject serviceAction = null;

    /**
     * Width/Ширина mm
     */
    public final @Nullable Double width = null;

    /**
     * БЕ, в составе которой находится ОЕ
     */
    public final @Nullable ObjectBase$ScriptDtObject parentBO = null;

    /**
     * Папки
     */
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    /**
     * Условия возврата
     */
    public final @Nullable ScriptDtOSet<AdditCatalogs$ScriptDtObject> relReturnCond = null;

    /**
     * Сервисный партнер
     */
    public final @Nullable Ou$ScriptDtObject OCSservicePart = null;

    /**
     * Реселлер
     */
    public final @Nullable Ou$ScriptDtObject relReseller = null;

    /**
     * Продуктовая линейка
     */
    public final @Nullable String nomenlineCode = null;

    /**
     * Стоимость запчастей
     */
    public final @Nullable Double partscost = null;

    /**
     * Код продукта
     */
    public final @Nullable String ocsProductcode = null;

    /**
     * Контакт
     */
    public final @Nullable String contact = null;

    /**
     * UUID
     */
    public final @Nullable String UUID = null;

    /**
     * Реселлер на ОЕ
     */
    public final @Nullable Ou$ScriptDtObject cReseller = null;

    /**
     * Партийный номер
     */
    public final @Nullable String batchNumber = null;

    /**
     * Серийный номер
     */
    public final @Nullable String serialNumber = null;

    /**
     * Серийный номер 2
     */
    public final @Nullable String serialNumber2 = null;

    /**
     * Автор
     */
    public final @Nullable Employee$ScriptDtObject author = null;

    /**
     * Плательщик
     */
    public final @Nullable Ou$ScriptDtObject relPayeer = null;

    /**
     * Дата создания
     */
    public final @NotNull ScriptDate creationDate = null;

    /**
     * Set of Catalogs objects. It may be null, and it is declared next to pcZIP, which has the
     * same element type. As a set, it holds no duplicate elements.
     */
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> pcCI = null;

    /**
     * Участники работ
     */
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> users = null;

    /**
     * Устройство является блоком
     */
    public final @Nullable Boolean unit = null;

    public final @Nullable Opstates$ScriptDtObject objState = null;

    /**
     * Цена
     */
    public final @Nullable Double Price = null;

    /**
     * Истекшие договоры
     */
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> expiredContrac = null;

    /**
     * Производитель
     */
    public final @Nullable String producer = null;

    /**
     * Связанные проблемы
     */
    public final @Nullable ScriptDtOList<Problem$ScriptDtObject> problems = null;

    /**
     * Код пункта
     */
    public final @Nullable String nn = null;

    /**
     * Стоимость доставки
     */
    public final @Nullable Double logistcost2 = null;

    /**
     * Запросы на обслуживание с данным ОК
     */
    public final @Nullable ScriptDtOSet<ServiceCall$ScriptDtObject> serviceCalls = null;

    /**
     * Номенклатура ru
     */
    public final @Nullable String nomenRuName = null;

    /**
     * Применимые методы оплаты
     */
    public final @Nullable ScriptDtOSet<CatalogWfolder$ScriptDtObject> paymentCodeZIP = null;

    /**
     * Класс
     */
    public final @NotNull IClassFqn metaClass = null;

    /**
     * Масса
     */
    public final @Nullable Double mass = null;

    /**
     * Описание ОЕ
     */
    public final @Nullable String description = null;

    /**
     * Наименование
     */
    public final @NotNull String title = null;

    /**
     * Состояние до
     */
    public final @Nullable ScriptDate stateStartTime = null;

    /**
     * Требуется возврат
     */
    public final @Nullable CatalogWfolder$ScriptDtObject retunrn = null;

    /**
     * Может работать только с оборудованием того же производителя
     */
    public final @Nullable Boolean mono = null;

    /**
     * Расчетная дата окончания работ на ОЕ
     */
    public final @Nullable ScriptDate relatedFend = null;

    /**
     * c_ИД участка
     */
    public final @Nullable String idHolder = null;

    /**
     * Филиал
     */
    public final @Nullable Ou$ScriptDtObject nerpaclientOU = null;

    /**
     * Активные инциденты
     */
    public final @Nullable KB$ScriptDtObject activeInc = null;

    /**
     * Активные договоры на ОЕ
     */
    public final @Nullable Agreement$ScriptDtObject cActiveContrac = null;

    /**
     * Организация-владелец ОЕ
     */
    public final @Nullable Ou$ScriptDtObject owner = null;

    /**
     * Дата последней модификации ОЕ
     */
    public final @Nullable ScriptDate lastModifiedDate = null;

    /**
     * Nullable ScriptDate. Its name follows the same related prefix as relatedEend, relatedFstart,
     * relatedFend and relatedCstrart. Like every field here, it is final and null as declared.
     */
    public final @Nullable ScriptDate relatedEstart = null;

    /**
     * Length/Длина mm
     */
    public final @Nullable Double length = null;

    /**
     * Уровень поддержки ОЕ
     */
    public final @Nullable ScriptDtOSet<SupportLevel$ScriptDtObject> supportLevels = null;

    /**
     * Стоимость доставки
     */
    public final @Nullable Double logistcost = null;

    /**
     * Код сервиса
     */
    public final @Nullable String ocsSO = null;

    /**
     * Иконка системы
     */
    public final @Nullable System_icons$ScriptDtObject system_icon = null;

    /**
     * Дата выведения
     */
    public final @Nullable ScriptDate removalDate = null;

    /**
     * Состояние гарантии
     */
    public final @Nullable CatalogWfolder$ScriptDtObject warrantyState = null;

    /**
     * Активные обращения
     */
    public final @Nullable ServiceCall$ScriptDtObject relactiveInc = null;

    /**
     * Размер в юнитах
     */
    public final @Nullable Long UnitHeight = null;

}
