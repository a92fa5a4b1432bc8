package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Описывает класс программное обеспечение в скриптах
 */
public abstract class ObjectBase$Software$ScriptDtObject implements IScriptDtObject
{
    /**
     * Накладная
     */
    public final @Nullable String nakladnaya = null;
    /**
     * Вид договора подключения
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
     * Дочерние ЕЮ
     */
    public final @Nullable ScriptDtOList<ObjectBase$ScriptDtObject> childBO = null;
    /**
     * номер PO
     */
    public final @Nullable String ocsPO = null;
    /**
     * номер накладной ZIP
     */
    public final @Nullable String waybill = null;
    /**
     * Модель
     */
    public final @Nullable String model = null;
    /**
     * Состояние
     */
    public final @NotNull String state = null;
    /**
     * Статус контракта
     */
    public final @Nullable String cString01 = null;
    /**
     * Контрагент
     */
    public final @Nullable Ou$ScriptDtObject cCustomerAcc = null;
    /**
     * Код оплаты ascender
     */
    public final @Nullable ScriptDtOSet<CatalogWfolder$ScriptDtObject> paycodeasc = null;
    /**
     * Высота(мм)
     */
    public final @Nullable Double height = null;
    /**
     * Тип ПО
     */
    public final @Nullable String sortwareType = null;
    /**
     * Заменяется создаваемым
     */
    public final @Nullable ObjectBase$ScriptDtObject replacedto = null;
    /**
     * Владельцы активов
     */
    public final @Nullable ScriptDtOSet<Ou$ScriptDtObject> ciOwner = null;
    /**
     * Сервисная запись
     */
    public final @Nullable ScriptDtOList<Catalogs$ScriptDtObject> serviceRecord = null;
    /**
     * Дата окончания связанной услуги
     */
    public final @Nullable ScriptDate relatedCend = null;
    /**
     * Версия
     */
    public final @Nullable String version = null;
    /**
     * Дата прихода ZIP
     */
    public final @Nullable ScriptDate zipDateArrive = null;
    /**
     * Название номенклатуры (en)
     */
    public final @Nullable String nomenName = null;
    /**
     * Дата начала действия связанной услуги
     */
    public final @Nullable ScriptDate relatedFstart = null;
    /**
     * Необходимо подтверждение
     */
    public final @Nullable Boolean makeconfirm = null;
    /**
     * Иконка
     */
    public final @Nullable Icons$ScriptDtObject icon = null;
    /**
     * дата заказа
     */
    public final @Nullable ScriptDate ocsOrddate = null;
    /**
     * Запрос на изменение
     */
    public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequest = null;
    /**
     * Дистрибутив
     */
    public final @Nullable String distribution = null;
    /**
     * Пробег(км)
     */
    public final @Nullable Long kms = null;
    /**
     * Ожидаемый фин. контракт
     */
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> cNewContract = null;
    /**
     * Сценарий
     */
    public final @Nullable Scenario$ScriptDtObject scenario = null;
    /**
     * Артикул номенклатуры
     */
    public final @Nullable String nrptitle = null;
    /**
     * Описание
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
     * Объект местоположения
     */
    public final @Nullable Location$ScriptDtObject cityObj = null;
    /**
     * SLA
     */
    public final @Nullable ScriptDtOList<Agreement$ScriptDtObject> relatedSLA = null;
    /**
     * Услуги
     */
    public final @Nullable ScriptDtOSet<SlmService$ScriptDtObject> cServices = null;
    /**
     * Дата связи с сервером
     */
    public final @Nullable ScriptDate cdate01 = null;
    /**
     * Производитель
     */
    public final @Nullable Producer$ScriptDtObject cProducer = null;
    /**
     * Дата начала действия связанного контракта Поставщика
     */
    public final @Nullable ScriptDate relatedCstrart = null;
    /**
     * Компания-сервис
     */
    public final @Nullable Ou$ScriptDtObject servicePartner = null;
    /**
     * Дата окончания аренды
     */
    public final @Nullable ScriptDate cdate02 = null;
    /**
     * Игнорировать импорт изменений из ZIP
     */
    public final @Nullable Boolean ignoreimport = null;
    /**
     * Дата окончания действия связанной услуги
     */
    public final @Nullable ScriptDate relatedEend = null;
    /**
     * Логически удалено
     */
    public final @Nullable Boolean removed = null;
    /**
     * Звонки
     */
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> calls = null;
    /**
     * Подразделение
     */
    public final @Nullable Ou$ScriptDtObject CMDBciOwner = null;
    /**
     * Связанные ZIP(страны)
     */
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> pcZIP = null;
    /**
     * Действие
     */
    public final @Nullable CatalogWfolder$ScriptDtObject serviceAction = null;
    /**
     * Ширина(мм)
     */
    public final @Nullable Double width = null;
    /**
     * Родительское ЕЮ
     */
    public final @Nullable ObjectBase$ScriptDtObject parentBO = null;
    /**
     * Папки
     */
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    /**
     * Условие возврата
     */
    public final @Nullable ScriptDtOSet<AdditCatalogs$ScriptDtObject> relReturnCond = null;
    /**
     * Сервисный партнер
     */
    public final @Nullable Ou$ScriptDtObject OCSservicePart = null;
    /**
     * Поставщик
     */
    public final @Nullable Ou$ScriptDtObject relReseller = null;
    /**
     * Код линейки номенклатуры
     */
    public final @Nullable String nomenlineCode = null;
    /**
     * Сумма по запчастям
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
     * Поставщик/Ответственное подразделение
     */
    public final @Nullable Ou$ScriptDtObject cReseller = null;
    /**
     * Номер партии
     */
    public final @Nullable String batchNumber = null;
    /**
     * Серийный номер
     */
    public final @Nullable String serialNumber = null;
    /**
     * Серийный номер
     */
    public final @Nullable String serialNumber2 = null;
    /**
     * Создал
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
     * Политики безопасности КЕ
     */
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> pcCI = null;
    /**
     * Пользователи
     */
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> users = null;
    /**
     * Лицензия
     */
    public final @Nullable String license = null;
    /**
     * Единица учета
     */
    public final @Nullable Boolean unit = null;
    /**
     * Текущее состояние
     */
    public final @Nullable Opstates$ScriptDtObject objState = null;
    /**
     * Цена(RUB)
     */
    public final @Nullable Double Price = null;
    /**
     * Контракт на устройства, истекающий
     */
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> expiredContrac = null;
    /**
     * Производитель
     */
    public final @Nullable String producer = null;
    /**
     * Причина ошибочной оприходовки
     */
    public final @Nullable ScriptDtOList<Problem$ScriptDtObject> problems = null;
    /**
     * N/N
     */
    public final @Nullable String nn = null;
    /**
     * Логистика местная
     */
    public final @Nullable Double logistcost2 = null;
    /**
     * Обращения по устройству
     */
    public final @Nullable ScriptDtOSet<ServiceCall$ScriptDtObject> serviceCalls = null;
    /**
     * Название номенклатуры (ru)
     */
    public final @Nullable String nomenRuName = null;
    /**
     * Зиповский код оплаты
     */
    public final @Nullable ScriptDtOSet<CatalogWfolder$ScriptDtObject> paymentCodeZIP = null;
    /**
     * Тип объекта
     */
    public final @NotNull IClassFqn metaClass = null;
    /**
     * Описание
     */
    public final @Nullable String description = null;
    /**
     * Наименование
     */
    public final @NotNull String title = null;
    /**
     * Время начала действия состояния
     */
    public final @Nullable ScriptDate stateStartTime = null;
    /**
     * Процесс возврата
     */
    public final @Nullable CatalogWfolder$ScriptDtObject retunrn = null;
    /**
     * Мультиенти карта
     */
    public final @Nullable Boolean mono = null;
    /**
     * Дата окончания действия связанных услуг
     */
    public final @Nullable ScriptDate relatedFend = null;
    /**
     * Идентификационные данные
     */
    public final @Nullable String idHolder = null;
    /**
     * ЕЮ рабочего места
     */
    public final @Nullable Ou$ScriptDtObject nerpaclientOU = null;
    /**
     * Инцидент
     */
    public final @Nullable KB$ScriptDtObject activeInc = null;
    /**
     * Действующий контракт
     */
    public final @Nullable Agreement$ScriptDtObject cActiveContrac = null;
    /**
     * Владелец
     */
    public final @Nullable Ou$ScriptDtObject owner = null;
    /**
     * Требования
     */
    public final @Nullable String requirements = null;
    /**
     * Дата последнего изменения
     */
    public final @Nullable ScriptDate lastModifiedDate = null;
    /**
     * Дата начала действия связанных текущих услуг
     */
    public final @Nullable ScriptDate relatedEstart = null;
    /**
     * Длина(мм)
     */
    public final @Nullable Double length = null;
    /**
     * Уровень поддержки
     */
    public final @Nullable ScriptDtOSet<SupportLevel$ScriptDtObject> supportLevels = null;
    /**
     * Логистика, сумма
     */
    public final @Nullable Double logistcost = null;
    /**
     * номер SO
     */
    public final @Nullable String ocsSO = null;
    /**
     * Иконка
     */
    public final @Nullable System_icons$ScriptDtObject system_icon = null;
    /**
     * Дата логического удаления
     */
    public final @Nullable ScriptDate removalDate = null;
    /**
     * Гарантия
     */
    public final @Nullable CatalogWfolder$ScriptDtObject warrantyState = null;
    /**
     * Текущий инцидент
     */
    public final @Nullable ServiceCall$ScriptDtObject relactiveInc = null;
    /**
     * Высота в юнитах
     */
    public final @Nullable Long UnitHeight = null;
}
