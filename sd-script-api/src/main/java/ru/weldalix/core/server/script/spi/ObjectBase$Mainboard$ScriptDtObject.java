/*
 * Declares an abstract type with no constructor or methods whose public final fields list what a
 * script can read from this kind of object. It uses the same value kinds as the other two types:
 * boxed scalars, ScriptDate values, single ScriptDtObject links and ScriptDtOSet or ScriptDtOList
 * collections. Each field is set to null in its declaration and is not assigned anywhere here. The
 * fields are those of the MFU type without wifi, hasFax, color and printerType, and they include
 * every Location field except longitude and latitude.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Being abstract, the class can only be instantiated through a subclass, and being final, its
 * fields reject reassignment from any script compiled against it.
 */
public abstract class ObjectBase$Mainboard$ScriptDtObject implements IScriptDtObject
{
    @Nullable
    public final String nakladnaya = null;
    /**
     * The fully qualified name points into this class's own package, so it denotes the same
     * ContractType$ScriptDtObject that the MFU type refers to without a prefix.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ContractType$ScriptDtObject contractType = null;
    @Nullable
    public final ScriptDate ocsShipDate = null;
    @Nullable
    public final Long number = null;
    @Nullable
    public final Catalogs$ScriptDtObject nomenclature = null;
    /**
     * childBO holds a list of ObjectBase objects and parentBO a single one, so this type links to
     * any number of children but to one parent at most.
     */
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject> childBO = null;
    @Nullable
    public final String ocsPO = null;
    @Nullable
    public final String waybill = null;
    @Nullable
    public final String model = null;
    @NotNull
    public final String state = null;
    @Nullable
    public final String cString01 = null;
    @Nullable
    public final Ou$ScriptDtObject cCustomerAcc = null;
    @Nullable
    public final ScriptDtOSet<CatalogWfolder$ScriptDtObject> paycodeasc = null;
    /**
     * height, width, length, mass and power are boxed Double: they accept fractional values, are
     * null when unset, and throw NullPointerException if unboxed while null.
     */
    @Nullable
    public final Double height = null;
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
    @Nullable
    public final Boolean makeconfirm = null;
    @Nullable
    public final Icons$ScriptDtObject icon = null;
    @Nullable
    public final ScriptDate ocsOrddate = null;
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
    /**
     * ignoreimport, removed, makeconfirm, unit and mono are Boolean with TRUE, FALSE and null as
     * values, so a plain if on one of them throws when it is null.
     */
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
    /**
     * serialNumber, serialNumber2, originalSN, inventoryNumbe and batchNumber are separate
     * nullable Strings, and this type imposes no relation between them.
     */
    @Nullable
    public final String serialNumber = null;
    @Nullable
    public final String serialNumber2 = null;
    @Nullable
    public final Employee$ScriptDtObject author = null;
    @Nullable
    public final Ou$ScriptDtObject relPayeer = null;
    @NotNull
    public final ScriptDate creationDate = null;
    @Nullable
    public final ScriptDtOSet<Catalogs$ScriptDtObject> pcCI = null;
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> users = null;
    @Nullable
    public final Boolean unit = null;
    @Nullable
    public final Opstates$ScriptDtObject objState = null;
    @Nullable
    public final Double Price = null;
    @Nullable
    public final ScriptDtOSet<Agreement$ScriptDtObject> expiredContrac = null;
    @Nullable
    public final String producer = null;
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
    @NotNull
    public final IClassFqn metaClass = null;
    @Nullable
    public final Double mass = null;
    @Nullable
    public final String description = null;
    @NotNull
    public final String title = null;
    @Nullable
    public final ScriptDate stateStartTime = null;
    @Nullable
    public final CatalogWfolder$ScriptDtObject retunrn = null;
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
    @Nullable
    public final ServiceCall$ScriptDtObject relactiveInc = null;
    /**
     * UnitHeight is a Long whose name starts with a capital letter, and scripts must match that
     * case exactly, as with Price and UUID.
     */
    @Nullable
    public final Long UnitHeight = null;
}
