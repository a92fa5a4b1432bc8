/*
 * Describes, for scripts, the attributes of a phone-type object as a typed shape: each public
 * final field carries one attribute, with its Java type and a nullability annotation. Plain values
 * use String, Long, Double, Boolean or ScriptDate. A single link to another object uses that
 * object's ScriptDtObject type. Multi-valued links use ScriptDtOList or ScriptDtOSet. The class
 * has no constructors or methods, so reading and filling these fields is left to whatever
 * implements or handles IScriptDtObject.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

@SuppressWarnings("all")
public abstract class ObjectBase$Phone$ScriptDtObject implements IScriptDtObject
{
    /**
            Код УПД, полученный из контрагента, формат: КОД_ОТГРУЗКИ, например: 145ЗЭОАРГ
        
    */
    @Nullable
    public final String nakladnaya = null;

    /**
            Вид договора
        
    */
    @Nullable
    public final ContractType$ScriptDtObject contractType = null;

    /**
            Дата отгрузки
        
    */
    @Nullable
    public final ScriptDate ocsShipDate = null;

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
            Модель
        
    */
    @Nullable
    public final String model = null;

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
            Собственник лицевого счета
        
    */
    @Nullable
    public final Ou$ScriptDtObject cCustomerAcc = null;

    /**
            Код платежа(по проекту)
        
    */
    @Nullable
    public final ScriptDtOSet<CatalogWfolder$ScriptDtObject> paycodeasc = null;

    /**
            Высота
        
    */
    @Nullable
    public final Double height = null;

    /**
            Новая ОЕ
        
    */
    @Nullable
    public final ObjectBase$ScriptDtObject replacedto = null;

    /**
            Владелец
        
    */
    @Nullable
    public final ScriptDtOSet<Ou$ScriptDtObject> ciOwner = null;

    /**
            Элементы обслуживания
        
    */
    @Nullable
    public final ScriptDtOList<Catalogs$ScriptDtObject> serviceRecord = null;

    /**
            Дата окончания действия типа
        
    */
    @Nullable
    public final ScriptDate relatedCend = null;

    /**
            Дата получения ZIP файла
        
    */
    @Nullable
    public final ScriptDate zipDateArrive = null;

    /**
            Номенклатура (наименование English)
        
    */
    @Nullable
    public final String nomenName = null;

    /**
            Дата начала действия смежного типа
        
    */
    @Nullable
    public final ScriptDate relatedFstart = null;

    /**
            Есть ли возможность согласования
        
    */
    @Nullable
    public final Boolean makeconfirm = null;

    /**
            Иконка
        
    */
    @Nullable
    public final Icons$ScriptDtObject icon = null;

    /**
            Дата заказа в OCS
        
    */
    @Nullable
    public final ScriptDate ocsOrddate = null;

    /**
            Связанные запросы на изменение
        
    */
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequest = null;

    /**
            км
        
    */
    @Nullable
    public final Long kms = null;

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
            Номенклатура (наименование русское)
        
    */
    @Nullable
    public final String nrptitle = null;

    /**
            Примечание OCS
        
    */
    @Nullable
    public final String OCSnote = null;

    /**
            Инвентарный номер
        
    */
    @Nullable
    public final String inventoryNumbe = null;

    /**
            Оригинальный серийный номер
        
    */
    @Nullable
    public final String originalSN = null;

    /**
            Мощность
        
    */
    @Nullable
    public final Double power = null;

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
            Производитель
        
    */
    @Nullable
    public final Producer$ScriptDtObject cProducer = null;

    /**
            Дата начала действия типа
        
    */
    @Nullable
    public final ScriptDate relatedCstrart = null;

    /**
            Партнер, осуществляющий сервисное обслуживание
        
    */
    @Nullable
    public final Ou$ScriptDtObject servicePartner = null;

    /**
            Дата начала действия ОЕ
        
    */
    @Nullable
    public final ScriptDate cdate02 = null;

    /**
            Игнорировать загрузку
        
    */
    @Nullable
    public final Boolean ignoreimport = null;

    /**
            Дата окончания действия смежного типа
        
    */
    @Nullable
    public final ScriptDate relatedEend = null;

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
            Элементы обслуживания дерева
        
    */
    @Nullable
    public final ScriptDtOSet<Catalogs$ScriptDtObject> pcZIP = null;

    /**
            Действие
        
    */
    @Nullable
    public final CatalogWfolder$ScriptDtObject serviceAction = null;

    /**
            Ширина
        
    */
    @Nullable
    public final Double width = null;

    /**
            Старая ОЕ
        
    */
    @Nullable
    public final ObjectBase$ScriptDtObject parentBO = null;

    /**
            Папки
        
    */
    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    /**
            Возвратное условие
        
    */
    @Nullable
    public final ScriptDtOSet<AdditCatalogs$ScriptDtObject> relReturnCond = null;

    /**
            Партнер OCS, осуществляющий сервисное обслуживание
        
    */
    @Nullable
    public final Ou$ScriptDtObject OCSservicePart = null;

    /**
            Реселер
        
    */
    @Nullable
    public final Ou$ScriptDtObject relReseller = null;

    /**
            Номенклатурный номер линии
        
    */
    @Nullable
    public final String nomenlineCode = null;

    /**
            Стоимость запасных частей
        
    */
    @Nullable
    public final Double partscost = null;

    /**
            Артикул в OCS
        
    */
    @Nullable
    public final String ocsProductcode = null;

    /**
            Контакт
        
    */
    @Nullable
    public final String contact = null;

    /**
            Global id
        
    */
    @Nullable
    public final String UUID = null;

    /**
            Реселлер
        
    */
    @Nullable
    public final Ou$ScriptDtObject cReseller = null;

    /**
            Партия
        
    */
    @Nullable
    public final String batchNumber = null;

    /**
            Серийный №
        
    */
    @Nullable
    public final String serialNumber = null;

    /**
            Серийный № 2
        
    */
    @Nullable
    public final String serialNumber2 = null;

    /**
            Добавил
        
    */
    @Nullable
    public final Employee$ScriptDtObject author = null;

    /**
            Плательщик
        
    */
    @Nullable
    public final Ou$ScriptDtObject relPayeer = null;

    /**
            Дата создания
        
    */
    @NotNull
    public final ScriptDate creationDate = null;

    /**
            Позиции дерева
        
    */
    @Nullable
    public final ScriptDtOSet<Catalogs$ScriptDtObject> pcCI = null;

    /**
            Пользователи
        
    */
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> users = null;

    /**
            Неделимый
        
    */
    @Nullable
    public final Boolean unit = null;

    /**
            Состояние OCS
        
    */
    @Nullable
    public final Opstates$ScriptDtObject objState = null;

    /**
            Цена
        
    */
    @Nullable
    public final Double Price = null;

    /**
            Просроченные договоры
        
    */
    @Nullable
    public final ScriptDtOSet<Agreement$ScriptDtObject> expiredContrac = null;

    /**
            Производитель
        
    */
    @Nullable
    public final String producer = null;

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
            Классификация по проекту
        
    */
    @Nullable
    public final ScriptDtOSet<CatalogWfolder$ScriptDtObject> paymentCodeZIP = null;

    /**
            MetaClass ID
        
    */
    @NotNull
    public final IClassFqn metaClass = null;

    /**
            Масса
        
    */
    @Nullable
    public final Double mass = null;

    /**
            Примечание
        
    */
    @Nullable
    public final String description = null;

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
            Возвратная категория
        
    */
    @Nullable
    public final CatalogWfolder$ScriptDtObject retunrn = null;

    /**
            Является ли номенклатура моноблоком
        
    */
    @Nullable
    public final Boolean mono = null;

    /**
            Дата окончания действия связи со сценарием
        
    */
    @Nullable
    public final ScriptDate relatedFend = null;

    /**
            ID Holder
        
    */
    @Nullable
    public final String idHolder = null;

    /**
            Организация из NERP
        
    */
    @Nullable
    public final Ou$ScriptDtObject nerpaclientOU = null;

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
            Организация-владелец
        
    */
    @Nullable
    public final Ou$ScriptDtObject owner = null;

    /**
            Последнее изменение
        
    */
    @Nullable
    public final ScriptDate lastModifiedDate = null;

    /**
            Дата начала действия связи со сценарием
        
    */
    @Nullable
    public final ScriptDate relatedEstart = null;

    /**
            Длина
        
    */
    @Nullable
    public final Double length = null;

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
            Состояние гарантии
        
    */
    @Nullable
    public final CatalogWfolder$ScriptDtObject warrantyState = null;

    /**
            Активная проблема
        
    */
    @Nullable
    public final ServiceCall$ScriptDtObject relactiveInc = null;

    /**
            UnitHeight
        
    */
    @Nullable
    public final Long UnitHeight = null;

}
