/*
 * Describes, for scripts, the attributes of a port-type object as typed public final fields, each
 * with a nullability annotation. It shares many attributes with the phone classes in this package,
 * such as state, nomenclature, contracts, service calls and dates. It drops their physical and
 * pricing fields, such as height, width, length, mass, power, model, Price and UnitHeight. It adds
 * the port links connectToPort and userByChannel.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

@SuppressWarnings("all")
public abstract class ObjectBase$Port$ScriptDtObject implements IScriptDtObject
{
    /**
            Папки
        
    */
    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    /**
            Код УПД, полученный из контрагента, формат: КОД_ОТГРУЗКИ, например: 145ЗЭОАРГ
        
    */
    @Nullable
    public final String nakladnaya = null;

    /**
            Партнер OCS, осуществляющий сервисное обслуживание
        
    */
    @Nullable
    public final Ou$ScriptDtObject OCSservicePart = null;

    /**
            Номенклатурный номер линии
        
    */
    @Nullable
    public final String nomenlineCode = null;

    /**
            Номер
        
    */
    @Nullable
    public final Long number = null;

    /**
            Номенклатура
        
    */
    @Nullable
    public final Catalogs$ScriptDtObject nomenclature = null;

    /**
            Дочерние ОЕ
        
    */
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject> childBO = null;

    /**
            Стоимость запасных частей
        
    */
    @Nullable
    public final Double partscost = null;

    /**
            Номер ПО в OCS
        
    */
    @Nullable
    public final String ocsPO = null;

    /**
            Номер накладной
        
    */
    @Nullable
    public final String waybill = null;

    /**
            Состояние
        
    */
    @NotNull
    public final String state = null;

    /**
            Лицевой счет
        
    */
    @Nullable
    public final String cString01 = null;

    /**
            Global id
        
    */
    @Nullable
    public final String UUID = null;

    /**
            Собственник лицевого счета
        
    */
    @Nullable
    public final Ou$ScriptDtObject cCustomerAcc = null;

    /**
            Реселлер
        
    */
    @Nullable
    public final Ou$ScriptDtObject cReseller = null;

    /**
            Комутация к порту
        
    */
    @Nullable
    public final ObjectBase$ScriptDtObject connectToPort = null;

    /**
            Добавил
        
    */
    @Nullable
    public final Employee$ScriptDtObject author = null;

    /**
            Новая ОЕ
        
    */
    @Nullable
    public final ObjectBase$ScriptDtObject replacedto = null;

    /**
            Дата создания
        
    */
    @NotNull
    public final ScriptDate creationDate = null;

    /**
            Элементы обслуживания
        
    */
    @Nullable
    public final ScriptDtOList<Catalogs$ScriptDtObject> serviceRecord = null;

    /**
            Просроченные договоры
        
    */
    @Nullable
    public final ScriptDtOSet<Agreement$ScriptDtObject> expiredContrac = null;

    /**
            Номенклатура (наименование English)
        
    */
    @Nullable
    public final String nomenName = null;

    /**
            Проблемы
        
    */
    @Nullable
    public final ScriptDtOList<Problem$ScriptDtObject> problems = null;

    /**
            Номер
        
    */
    @Nullable
    public final String nn = null;

    /**
            Стоимость доставки 2
        
    */
    @Nullable
    public final Double logistcost2 = null;

    /**
            Обращения
        
    */
    @Nullable
    public final ScriptDtOSet<ServiceCall$ScriptDtObject> serviceCalls = null;

    /**
            Номенклатура (наименование русское)
        
    */
    @Nullable
    public final String nomenRuName = null;

    /**
            MetaClass ID
        
    */
    @NotNull
    public final IClassFqn metaClass = null;

    /**
            Иконка
        
    */
    @Nullable
    public final Icons$ScriptDtObject icon = null;

    /**
            Заголовок
        
    */
    @NotNull
    public final String title = null;

    /**
            Время установки состояния
        
    */
    @Nullable
    public final ScriptDate stateStartTime = null;

    /**
            Связанные запросы на изменение
        
    */
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequest = null;

    /**
            Является ли номенклатура моноблоком
        
    */
    @Nullable
    public final Boolean mono = null;

    /**
            ID Holder
        
    */
    @Nullable
    public final String idHolder = null;

    /**
            Пользователи, которых используют канал 
        
    */
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject> userByChannel = null;

    /**
            Связанный договор
        
    */
    @Nullable
    public final ScriptDtOSet<Agreement$ScriptDtObject> cNewContract = null;

    /**
            Сценарий
        
    */
    @Nullable
    public final Scenario$ScriptDtObject scenario = null;

    /**
            Активная проблема
        
    */
    @Nullable
    public final KB$ScriptDtObject activeInc = null;

    /**
            Действующий договор
        
    */
    @Nullable
    public final Agreement$ScriptDtObject cActiveContrac = null;

    /**
            Примечание OCS
        
    */
    @Nullable
    public final String OCSnote = null;

    /**
            Оригинальный серийный номер
        
    */
    @Nullable
    public final String originalSN = null;

    /**
            Город(местоположение)
        
    */
    @Nullable
    public final Location$ScriptDtObject cityObj = null;

    /**
            Смежный сервисный уровень
        
    */
    @Nullable
    public final ScriptDtOList<Agreement$ScriptDtObject> relatedSLA = null;

    /**
            Последнее изменение
        
    */
    @Nullable
    public final ScriptDate lastModifiedDate = null;

    /**
            Услуги
        
    */
    @Nullable
    public final ScriptDtOSet<SlmService$ScriptDtObject> cServices = null;

    /**
            Дата окончания действия ОЕ
        
    */
    @Nullable
    public final ScriptDate cdate01 = null;

    /**
            Дата начала действия ОЕ
        
    */
    @Nullable
    public final ScriptDate cdate02 = null;

    /**
            Уровень поддержки
        
    */
    @Nullable
    public final ScriptDtOSet<SupportLevel$ScriptDtObject> supportLevels = null;

    /**
            Стоимость доставки 1
        
    */
    @Nullable
    public final Double logistcost = null;

    /**
            Игнорировать загрузку
        
    */
    @Nullable
    public final Boolean ignoreimport = null;

    /**
            Код в OCS
        
    */
    @Nullable
    public final String ocsSO = null;

    /**
            system_icon
        
    */
    @Nullable
    public final System_icons$ScriptDtObject system_icon = null;

    /**
            Дата демонтажа
        
    */
    @Nullable
    public final ScriptDate removalDate = null;

    /**
            Удалено
        
    */
    @Nullable
    public final Boolean removed = null;

    /**
            Вызовы
        
    */
    @Nullable
    public final ScriptDtOList<ServiceCall$ScriptDtObject> calls = null;

    /**
            Владелец в CMDB
        
    */
    @Nullable
    public final Ou$ScriptDtObject CMDBciOwner = null;

    /**
            Старая ОЕ
        
    */
    @Nullable
    public final ObjectBase$ScriptDtObject parentBO = null;

    /**
            Состояние гарантии
        
    */
    @Nullable
    public final CatalogWfolder$ScriptDtObject warrantyState = null;

    /**
            Активная проблема
        
    */
    @Nullable
    public final ServiceCall$ScriptDtObject relactiveInc = null;

}
