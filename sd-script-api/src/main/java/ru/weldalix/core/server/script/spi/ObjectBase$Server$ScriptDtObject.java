/*
 * Declares, as an abstract type implementing IScriptDtObject, the typed fields of an ObjectBase
 * Server script object. Each field is public, final and set to null at its declaration, and
 * carries a JetBrains nullability mark; there are no methods or constructors. The class repeats
 * every field of ObjectBase$ScriptDtObject without extending it, so Server objects are not
 * statically of that type. Compared with ObjectBase$Scanner$ScriptDtObject, it has the same fields
 * in the same order, except that it lacks wifi and adds ram, cpu and hdd.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Автоматически сгенерированный класс
 * 
 */
@SuppressWarnings("unused")
public abstract class ObjectBase$Server$ScriptDtObject implements IScriptDtObject
{
    @Nullable
    public final String nakladnaya = null;

    @Nullable
    public final ContractType$ScriptDtObject contractType = null;

    @Nullable
    public final ScriptDate ocsShipDate = null;

    /**
     * Номер. Используется для уникальной идентификации объекта у соответствующего родителя. Определяется автоматически, исходя из
     * значения в счетчике
     * 
     */
    @Nullable
    public final Long number = null;

    /**
     * Номенклатура
     * 
     */
    @Nullable
    public final Catalogs$ScriptDtObject nomenclature = null;

    /**
     * Elements are typed as the base ObjectBase$ScriptDtObject rather than this Server class, so
     * the static type of a child does not say which variant it is.
     */
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject> childBO = null;

    @Nullable
    public final String ocsPO = null;

    @Nullable
    public final String waybill = null;

    @Nullable
    public final String model = null;

    /**
     * Состояние
     * 
     */
    @NotNull
    public final String state = null;

    @Nullable
    public final String cString01 = null;

    /**
     * One of many fields typed Ou$ScriptDtObject, along with cReseller, servicePartner, relPayeer,
     * owner, relReseller, OCSservicePart, nerpaclientOU and CMDBciOwner; ciOwner is a set of that
     * type.
     */
    @Nullable
    public final Ou$ScriptDtObject cCustomerAcc = null;

    @Nullable
    public final ScriptDtOSet<CatalogWfolder$ScriptDtObject> paycodeasc = null;

    /**
     * Высота
     * 
     */
    @Nullable
    public final Double height = null;

    /**
     * ОЗУ
     * 
     */
    @Nullable
    public final Long ram = null;

    /**
     * Refers to the base ObjectBase$ScriptDtObject, as parentBO and childBO do, not to this Server
     * type.
     */
    @Nullable
    public final ObjectBase$ScriptDtObject replacedto = null;

    @Nullable
    public final ScriptDtOSet<Ou$ScriptDtObject> ciOwner = null;

    @Nullable
    public final ScriptDtOList<Catalogs$ScriptDtObject> serviceRecord = null;

    @Nullable
    public final ScriptDate relatedCend = null;

    @Nullable
    public final ScriptDate zipDateArrive = null;

    @Nullable
    public final String nomenName = null;

    @Nullable
    public final ScriptDate relatedFstart = null;

    /**
     * Согласовать потребность.
     *  
     * Если признак не установлен, то заказ называется а стадию "Контракт принят".
     *  
     * Если флаг установлен, заказу присваивается стадия "Согласование".
     *  
     * Автоматически сбрасывается.
     * 
     */
    @Nullable
    public final Boolean makeconfirm = null;

    @Nullable
    public final Icons$ScriptDtObject icon = null;

    @Nullable
    public final ScriptDate ocsOrddate = null;

    /**
     * ПО
     * 
     */
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequest = null;

    /**
     * A boxed Long, like number, ram, hdd and UnitHeight. Unboxing a null value into a long throws
     * NullPointerException.
     */
    @Nullable
    public final Long kms = null;

    @Nullable
    public final ScriptDtOSet<Agreement$ScriptDtObject> cNewContract = null;

    @Nullable
    public final Scenario$ScriptDtObject scenario = null;

    @Nullable
    public final String nrptitle = null;

    @Nullable
    public final String OCSnote = null;

    @Nullable
    public final String inventoryNumbe = null;

    @Nullable
    public final String originalSN = null;

    /**
     * Boxed Double. Arithmetic on it needs a null check, because unboxing null throws
     * NullPointerException.
     */
    @Nullable
    public final Double power = null;

    @Nullable
    public final Location$ScriptDtObject cityObj = null;

    @Nullable
    public final ScriptDtOList<Agreement$ScriptDtObject> relatedSLA = null;

    @Nullable
    public final ScriptDtOSet<SlmService$ScriptDtObject> cServices = null;

    @Nullable
    public final ScriptDate cdate01 = null;

    @Nullable
    public final Producer$ScriptDtObject cProducer = null;

    @Nullable
    public final ScriptDate relatedCstrart = null;

    @Nullable
    public final Ou$ScriptDtObject servicePartner = null;

    @Nullable
    public final ScriptDate cdate02 = null;

    @Nullable
    public final Boolean ignoreimport = null;

    @Nullable
    public final ScriptDate relatedEend = null;

    @Nullable
    public final Boolean removed = null;

    @Nullable
    public final ScriptDtOList<ServiceCall$ScriptDtObject> calls = null;

    @Nullable
    public final Ou$ScriptDtObject CMDBciOwner = null;

    @Nullable
    public final ScriptDtOSet<Catalogs$ScriptDtObject> pcZIP = null;

    @Nullable
    public final CatalogWfolder$ScriptDtObject serviceAction = null;

    @Nullable
    public final Double width = null;

    /**
     * Typed as the base class, so following the parent link loses the Server-specific fields
     * unless the value is checked with instanceof and cast.
     */
    @Nullable
    public final ObjectBase$ScriptDtObject parentBO = null;

    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    @Nullable
    public final ScriptDtOSet<AdditCatalogs$ScriptDtObject> relReturnCond = null;

    @Nullable
    public final Ou$ScriptDtObject OCSservicePart = null;

    @Nullable
    public final Ou$ScriptDtObject relReseller = null;

    @Nullable
    public final String nomenlineCode = null;

    @Nullable
    public final Double partscost = null;

    @Nullable
    public final String ocsProductcode = null;

    @Nullable
    public final String contact = null;

    @Nullable
    public final String UUID = null;

    @Nullable
    public final Ou$ScriptDtObject cReseller = null;

    @Nullable
    public final String batchNumber = null;

    @Nullable
    public final String serialNumber = null;

    @Nullable
    public final String serialNumber2 = null;

    @Nullable
    public final Employee$ScriptDtObject author = null;

    @Nullable
    public final Ou$ScriptDtObject relPayeer = null;

    /**
     * Процессор
     * 
     */
    @Nullable
    public final String cpu = null;

    /**
     * Дата создания
     * 
     */
    @NotNull
    public final ScriptDate creationDate = null;

    @Nullable
    public final ScriptDtOSet<Catalogs$ScriptDtObject> pcCI = null;

    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> users = null;

    /**
     * Неразрывная
     * 
     */
    @Nullable
    public final Boolean unit = null;

    /**
     * Статус
     * 
     */
    @Nullable
    public final Opstates$ScriptDtObject objState = null;

    /**
     * Стоимость
     * 
     */
    @Nullable
    public final Double Price = null;

    @Nullable
    public final ScriptDtOSet<Agreement$ScriptDtObject> expiredContrac = null;

    @Nullable
    public final String producer = null;

    /**
     * Проблемы
     * 
     */
    @Nullable
    public final ScriptDtOList<Problem$ScriptDtObject> problems = null;

    @Nullable
    public final String nn = null;

    @Nullable
    public final Double logistcost2 = null;

    @Nullable
    public final ScriptDtOSet<ServiceCall$ScriptDtObject> serviceCalls = null;

    @Nullable
    public final String nomenRuName = null;

    /**
     * Another set of CatalogWfolder$ScriptDtObject, the same element type as paycodeasc.
     * serviceAction, retunrn and warrantyState hold single values of that type.
     */
    @Nullable
    public final ScriptDtOSet<CatalogWfolder$ScriptDtObject> paymentCodeZIP = null;

    /**
     * Класс
     *  
     * Используемый во время выполнения доступа идентификатор мета класса.
     * 
     */
    @NotNull
    public final IClassFqn metaClass = null;

    @Nullable
    public final Double mass = null;

    @Nullable
    public final String description = null;

    /**
     * Название. Используется в качестве заголовка записи.
     * 
     */
    @NotNull
    public final String title = null;

    @Nullable
    public final ScriptDate stateStartTime = null;

    @Nullable
    public final CatalogWfolder$ScriptDtObject retunrn = null;

    /**
     * Черно белый
     * 
     */
    @Nullable
    public final Boolean mono = null;

    @Nullable
    public final ScriptDate relatedFend = null;

    @Nullable
    public final String idHolder = null;

    @Nullable
    public final Ou$ScriptDtObject nerpaclientOU = null;

    @Nullable
    public final KB$ScriptDtObject activeInc = null;

    @Nullable
    public final Agreement$ScriptDtObject cActiveContrac = null;

    @Nullable
    public final Ou$ScriptDtObject owner = null;

    @Nullable
    public final ScriptDate lastModifiedDate = null;

    @Nullable
    public final ScriptDate relatedEstart = null;

    @Nullable
    public final Double length = null;

    @Nullable
    public final ScriptDtOSet<SupportLevel$ScriptDtObject> supportLevels = null;

    /**
     * HDD
     * 
     */
    @Nullable
    public final Long hdd = null;

    @Nullable
    public final Double logistcost = null;

    @Nullable
    public final String ocsSO = null;

    @Nullable
    public final System_icons$ScriptDtObject system_icon = null;

    @Nullable
    public final ScriptDate removalDate = null;

    /**
     * Single-valued reference to a CatalogWfolder$ScriptDtObject, not a collection, unlike
     * paycodeasc and paymentCodeZIP.
     */
    @Nullable
    public final CatalogWfolder$ScriptDtObject warrantyState = null;

    /**
     * Точка отказа
     * 
     */
    @Nullable
    public final ServiceCall$ScriptDtObject relactiveInc = null;

    /**
     * Declared as Long while height, width and length are Double, so these dimensions unbox to
     * different primitive types.
     */
    @Nullable
    public final Long UnitHeight = null;
}
