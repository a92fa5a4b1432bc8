package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Описывает класс sid-системной сущности в скриптах
 */
public abstract class ObjectBase$SidSysFolder$ScriptDtObject implements IScriptDtObject
{
    /**
     * Папки
     */
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    /**
     * Накладная
     */
    public final @Nullable String nakladnaya = null;
    /**
     * Сервисный партнер
     */
    public final @Nullable Ou$ScriptDtObject OCSservicePart = null;
    /**
     * Код линейки номенклатуры
     */
    public final @Nullable String nomenlineCode = null;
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
     * Сумма по запчастям
     */
    public final @Nullable Double partscost = null;
    /**
     * номер PO
     */
    public final @Nullable String ocsPO = null;
    /**
     * номер накладной ZIP
     */
    public final @Nullable String waybill = null;
    /**
     * Состояние
     */
    public final @NotNull String state = null;
    /**
     * Статус контракта
     */
    public final @Nullable String cString01 = null;
    /**
     * UUID
     */
    public final @Nullable String UUID = null;
    /**
     * Контрагент
     */
    public final @Nullable Ou$ScriptDtObject cCustomerAcc = null;
    /**
     * Поставщик/Ответственное подразделение
     */
    public final @Nullable Ou$ScriptDtObject cReseller = null;
    /**
     * Создал
     */
    public final @Nullable Employee$ScriptDtObject author = null;
    /**
     * Заменяется создаваемым
     */
    public final @Nullable ObjectBase$ScriptDtObject replacedto = null;
    /**
     * Дата создания
     */
    public final @NotNull ScriptDate creationDate = null;
    /**
     * Сервисная запись
     */
    public final @Nullable ScriptDtOList<Catalogs$ScriptDtObject> serviceRecord = null;
    /**
     * Контракт на устройства, истекающий
     */
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> expiredContrac = null;
    /**
     * Название номенклатуры (en)
     */
    public final @Nullable String nomenName = null;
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
     * Тип объекта
     */
    public final @NotNull IClassFqn metaClass = null;
    /**
     * Иконка
     */
    public final @Nullable Icons$ScriptDtObject icon = null;
    /**
     * Наименование
     */
    public final @NotNull String title = null;
    /**
     * Время начала действия состояния
     */
    public final @Nullable ScriptDate stateStartTime = null;
    /**
     * Запрос на изменение
     */
    public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequest = null;
    /**
     * Мультиенти карта
     */
    public final @Nullable Boolean mono = null;
    /**
     * Идентификационные данные
     */
    public final @Nullable String idHolder = null;
    /**
     * Ожидаемый фин. контракт
     */
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> cNewContract = null;
    /**
     * Сценарий
     */
    public final @Nullable Scenario$ScriptDtObject scenario = null;
    /**
     * Инцидент
     */
    public final @Nullable KB$ScriptDtObject activeInc = null;
    /**
     * Действующий контракт
     */
    public final @Nullable Agreement$ScriptDtObject cActiveContrac = null;
    /**
     * Описание
     */
    public final @Nullable String OCSnote = null;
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
     * Дата последнего изменения
     */
    public final @Nullable ScriptDate lastModifiedDate = null;
    /**
     * Услуги
     */
    public final @Nullable ScriptDtOSet<SlmService$ScriptDtObject> cServices = null;
    /**
     * Дата связи с сервером
     */
    public final @Nullable ScriptDate cdate01 = null;
    /**
     * Дата окончания аренды
     */
    public final @Nullable ScriptDate cdate02 = null;
    /**
     * Уровень поддержки
     */
    public final @Nullable ScriptDtOSet<SupportLevel$ScriptDtObject> supportLevels = null;
    /**
     * Логистика, сумма
     */
    public final @Nullable Double logistcost = null;
    /**
     * Игнорировать импорт изменений из ZIP
     */
    public final @Nullable Boolean ignoreimport = null;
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
     * Родительское ЕЮ
     */
    public final @Nullable ObjectBase$ScriptDtObject parentBO = null;
    /**
     * Гарантия
     */
    public final @Nullable CatalogWfolder$ScriptDtObject warrantyState = null;
    /**
     * Текущий инцидент
     */
    public final @Nullable ServiceCall$ScriptDtObject relactiveInc = null;
}
