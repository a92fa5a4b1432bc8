/*
 * Declares, as an abstract type implementing IScriptDtObject, the typed fields of an ObjectBase
 * Scanner script object. Each field is public, final and given null at its declaration, and
 * carries a JetBrains nullability mark; the class has no methods or constructors. It repeats every
 * field of ObjectBase$ScriptDtObject instead of extending that class, so a Scanner object is not
 * statically an ObjectBase$ScriptDtObject. It also adds fields such as width, height, power and
 * wifi. Apart from wifi, it matches ObjectBase$Server$ScriptDtObject field for field; that class
 * has ram, cpu and hdd instead.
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
public abstract class ObjectBase$Scanner$ScriptDtObject implements IScriptDtObject
{
    @Nullable
    public final String nakladnaya = null;

    /**
     * Holds a reference to a ContractType$ScriptDtObject rather than a plain string or number.
     */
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
     * Elements are typed as the base ObjectBase$ScriptDtObject, which this class does not extend,
     * so the static type of a child does not show whether it is a Scanner object.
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
     * Ou$ScriptDtObject is the type of several single-valued fields here, among them cReseller,
     * servicePartner, relPayeer, owner and CMDBciOwner; ciOwner holds a set of the same type.
     */
    @Nullable
    public final Ou$ScriptDtObject cCustomerAcc = null;

    /**
     * Multi-valued fields are declared either as ScriptDtOSet or as ScriptDtOList. The choice is
     * fixed per field, so code that iterates one of them has to use the declared collection type.
     */
    @Nullable
    public final ScriptDtOSet<CatalogWfolder$ScriptDtObject> paycodeasc = null;

    /**
     * Высота
     * 
     */
    @Nullable
    public final Double height = null;

    /**
     * This field exists here but not in ObjectBase$Server$ScriptDtObject, which declares ram at
     * the same position. As a boxed Boolean it has three states, true, false and null, and
     * unboxing null into a boolean throws NullPointerException.
     */
    @Nullable
    public final Boolean wifi = null;

    /**
     * Typed as the base ObjectBase$ScriptDtObject, not as this Scanner class.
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
     * Boxed Double, like width, height, length, mass and the cost fields. Assigning a null value
     * to a primitive double throws NullPointerException, so check for null before arithmetic.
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
     * The parent is typed as the base ObjectBase$ScriptDtObject, the same as childBO and
     * replacedto, so walking up or down the hierarchy leaves the Scanner type.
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

    @Nullable
    public final ScriptDtOSet<CatalogWfolder$ScriptDtObject> paymentCodeZIP = null;

    @Nullable
    public final Boolean color = null;

    @Nullable
    public final PrinterType$ScriptDtObject printerType = null;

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

    @Nullable
    public final Double logistcost = null;

    @Nullable
    public final String ocsSO = null;

    @Nullable
    public final System_icons$ScriptDtObject system_icon = null;

    @Nullable
    public final ScriptDate removalDate = null;

    @Nullable
    public final CatalogWfolder$ScriptDtObject warrantyState = null;

    /**
     * Точка отказа
     * 
     */
    @Nullable
    public final ServiceCall$ScriptDtObject relactiveInc = null;

    /**
     * Declared as Long, whereas height, width and length are Double. Whole-number and fractional
     * dimensions therefore unbox to different primitive types.
     */
    @Nullable
    public final Long UnitHeight = null;
}
