/*
 * Declares, as an abstract class with no methods, the typed attribute set of another kind of
 * object-base record that implements IScriptDtObject, again with one public final field per
 * attribute, each initialized to null. Single-valued links are typed with the related
 * $ScriptDtObject class, collections are ScriptDtOList or ScriptDtOSet parameterized by element
 * type, dates are ScriptDate, and numeric and flag values are boxed java.lang types that can be
 * null. It has the same field set as the MobileDevice class plus portsNumber, pclnterface and
 * speed. No field changes after construction, and no method or call order is involved.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Because the class is abstract, only a subclass can create instances, and the class itself
 * contributes nothing but fields and a constructor.
 */
public abstract class ObjectBase$Modem$ScriptDtObject implements IScriptDtObject
{
    /**
     * As with every field here, the public final modifiers and the null initializer fix the value
     * at construction, so no later Java assignment compiles.
     */
    public final @Nullable java.lang.String nakladnaya = null;
    public final @Nullable ContractType$ScriptDtObject contractType = null;
    public final @Nullable ScriptDate ocsShipDate = null;
    public final @Nullable java.lang.Long number = null;
    public final @Nullable Catalogs$ScriptDtObject nomenclature = null;
    /**
     * childBO, parentBO and replacedto accept any ObjectBase$ScriptDtObject, not only instances of
     * this class, because that is their declared type.
     */
    public final @Nullable ScriptDtOList<ObjectBase$ScriptDtObject> childBO = null;
    public final @Nullable java.lang.String ocsPO = null;
    public final @Nullable java.lang.String waybill = null;
    public final @Nullable java.lang.String model = null;
    public final @NotNull java.lang.String state = null;
    public final @Nullable java.lang.String cString01 = null;
    public final @Nullable Ou$ScriptDtObject cCustomerAcc = null;
    public final @Nullable ScriptDtOSet<CatalogWfolder$ScriptDtObject> paycodeasc = null;
    /**
     * height, width, length, mass, power, Price and the cost fields are java.lang.Double, so null
     * is distinct from 0.0, and unboxing a null one throws NullPointerException.
     */
    public final @Nullable java.lang.Double height = null;
    public final @Nullable ObjectBase$ScriptDtObject replacedto = null;
    public final @Nullable ScriptDtOSet<Ou$ScriptDtObject> ciOwner = null;
    public final @Nullable ScriptDtOList<Catalogs$ScriptDtObject> serviceRecord = null;
    public final @Nullable ScriptDate relatedCend = null;
    public final @Nullable ScriptDate zipDateArrive = null;
    public final @Nullable java.lang.String nomenName = null;
    public final @Nullable ScriptDate relatedFstart = null;
    /**
     * java.lang.Boolean fields such as makeconfirm, ignoreimport, removed, unit and mono have
     * three states, so a null check must come before any boolean test.
     */
    public final @Nullable java.lang.Boolean makeconfirm = null;
    public final @Nullable Icons$ScriptDtObject icon = null;
    public final @Nullable ScriptDate ocsOrddate = null;
    public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequest = null;
    public final @Nullable java.lang.Long kms = null;
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> cNewContract = null;
    public final @Nullable Scenario$ScriptDtObject scenario = null;
    public final @Nullable java.lang.String nrptitle = null;
    public final @Nullable java.lang.String OCSnote = null;
    public final @Nullable java.lang.String inventoryNumbe = null;
    public final @Nullable java.lang.String originalSN = null;
    public final @Nullable java.lang.Double power = null;
    public final @Nullable Location$ScriptDtObject cityObj = null;
    public final @Nullable ScriptDtOList<Agreement$ScriptDtObject> relatedSLA = null;
    public final @Nullable ScriptDtOSet<SlmService$ScriptDtObject> cServices = null;
    public final @Nullable ScriptDate cdate01 = null;
    public final @Nullable Producer$ScriptDtObject cProducer = null;
    public final @Nullable ScriptDate relatedCstrart = null;
    public final @Nullable Ou$ScriptDtObject servicePartner = null;
    public final @Nullable ScriptDate cdate02 = null;
    /**
     * portsNumber is a java.lang.Long, like number, kms and UnitHeight, and the MobileDevice and
     * Monitor classes do not declare it.
     */
    public final @Nullable java.lang.Long portsNumber = null;
    public final @Nullable java.lang.Boolean ignoreimport = null;
    public final @Nullable ScriptDate relatedEend = null;
    public final @Nullable java.lang.Boolean removed = null;
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> calls = null;
    public final @Nullable Ou$ScriptDtObject CMDBciOwner = null;
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> pcZIP = null;
    public final @Nullable CatalogWfolder$ScriptDtObject serviceAction = null;
    public final @Nullable java.lang.Double width = null;
    public final @Nullable ObjectBase$ScriptDtObject parentBO = null;
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    public final @Nullable ScriptDtOSet<AdditCatalogs$ScriptDtObject> relReturnCond = null;
    public final @Nullable Ou$ScriptDtObject OCSservicePart = null;
    public final @Nullable Ou$ScriptDtObject relReseller = null;
    public final @Nullable java.lang.String nomenlineCode = null;
    public final @Nullable java.lang.Double partscost = null;
    public final @Nullable java.lang.String ocsProductcode = null;
    public final @Nullable java.lang.String contact = null;
    public final @Nullable java.lang.String UUID = null;
    public final @Nullable Ou$ScriptDtObject cReseller = null;
    /**
     * pclnterface is a nullable String, and neither the MobileDevice nor the Monitor class
     * declares it; use the name exactly as written.
     */
    public final @Nullable java.lang.String pclnterface = null;
    public final @Nullable java.lang.String batchNumber = null;
    public final @Nullable java.lang.String serialNumber = null;
    public final @Nullable java.lang.String serialNumber2 = null;
    public final @Nullable Employee$ScriptDtObject author = null;
    public final @Nullable Ou$ScriptDtObject relPayeer = null;
    public final @NotNull ScriptDate creationDate = null;
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> pcCI = null;
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> users = null;
    public final @Nullable java.lang.Boolean unit = null;
    public final @Nullable Opstates$ScriptDtObject objState = null;
    public final @Nullable java.lang.Double Price = null;
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> expiredContrac = null;
    public final @Nullable java.lang.String producer = null;
    public final @Nullable ScriptDtOList<Problem$ScriptDtObject> problems = null;
    public final @Nullable java.lang.String nn = null;
    public final @Nullable java.lang.Double logistcost2 = null;
    public final @Nullable ScriptDtOSet<ServiceCall$ScriptDtObject> serviceCalls = null;
    public final @Nullable java.lang.String nomenRuName = null;
    public final @Nullable ScriptDtOSet<CatalogWfolder$ScriptDtObject> paymentCodeZIP = null;
    /**
     * IClassFqn is the one field type imported from outside this package, from
     * ru.weldalix.metainfo.shared; all the $ScriptDtObject, ScriptDate and container types resolve
     * locally.
     */
    public final @NotNull IClassFqn metaClass = null;
    public final @Nullable java.lang.Double mass = null;
    public final @Nullable java.lang.String description = null;
    public final @NotNull java.lang.String title = null;
    public final @Nullable ScriptDate stateStartTime = null;
    /**
     * speed is a java.lang.Long that is specific to this class among the three ObjectBase classes
     * here, and unboxing it while it is null throws NullPointerException.
     */
    public final @Nullable java.lang.Long speed = null;
    public final @Nullable CatalogWfolder$ScriptDtObject retunrn = null;
    public final @Nullable java.lang.Boolean mono = null;
    public final @Nullable ScriptDate relatedFend = null;
    public final @Nullable java.lang.String idHolder = null;
    public final @Nullable Ou$ScriptDtObject nerpaclientOU = null;
    public final @Nullable KB$ScriptDtObject activeInc = null;
    public final @Nullable Agreement$ScriptDtObject cActiveContrac = null;
    public final @Nullable Ou$ScriptDtObject owner = null;
    public final @Nullable ScriptDate lastModifiedDate = null;
    public final @Nullable ScriptDate relatedEstart = null;
    public final @Nullable java.lang.Double length = null;
    public final @Nullable ScriptDtOSet<SupportLevel$ScriptDtObject> supportLevels = null;
    public final @Nullable java.lang.Double logistcost = null;
    public final @Nullable java.lang.String ocsSO = null;
    public final @Nullable System_icons$ScriptDtObject system_icon = null;
    public final @Nullable ScriptDate removalDate = null;
    public final @Nullable CatalogWfolder$ScriptDtObject warrantyState = null;
    public final @Nullable ServiceCall$ScriptDtObject relactiveInc = null;
    public final @Nullable java.lang.Long UnitHeight = null;

    /**
     * The public no-argument constructor does nothing in its body, because the null field
     * initializers run as part of construction; subclasses reach it through an explicit or
     * implicit super().
     */
    public ObjectBase$Modem$ScriptDtObject ()
    {
    }
}
