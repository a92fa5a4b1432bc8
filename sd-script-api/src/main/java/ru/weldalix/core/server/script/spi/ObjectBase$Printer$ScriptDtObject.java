/*
 * Declares the read-only attribute set of a printer-kind object as an abstract IScriptDtObject
 * type, with no methods or constructor. It holds every field of the projector class in this
 * package, with the same types and annotations, plus three of its own: wifi, color and
 * printerType. Each field is public final and initialised to null in its declaration, so neither a
 * constructor nor a subclass can assign it a different value. Collections use ScriptDtOList or
 * ScriptDtOSet of other ScriptDtObject types, and @Nullable or @NotNull marks each field's
 * contract for static analysis.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Abstract with no declared constructor, so only a concrete subclass can provide instances, and
 * that subclass inherits these final fields as they are.
 */
public abstract class ObjectBase$Printer$ScriptDtObject
    implements IScriptDtObject
{

    public final @Nullable String nakladnaya = null; 
    public final @Nullable ContractType$ScriptDtObject contractType = null; 
    public final @Nullable ScriptDate ocsShipDate = null; 
    public final @Nullable Long number = null; 
    public final @Nullable Catalogs$ScriptDtObject nomenclature = null; 
    public final @Nullable ScriptDtOList<ObjectBase$ScriptDtObject> childBO = null; 
    public final @Nullable String ocsPO = null; 
    public final @Nullable String waybill = null; 
    public final @Nullable String model = null; 
    public final @NotNull String state = null; 
    public final @Nullable String cString01 = null; 
    public final @Nullable Ou$ScriptDtObject cCustomerAcc = null; 
    public final @Nullable ScriptDtOSet<CatalogWfolder$ScriptDtObject> paycodeasc = null; 
    public final @Nullable Double height = null; 
    /**
     * wifi, together with color and printerType further down, appears in this class only, not in
     * the power-unit or projector classes. Code shared across those kinds cannot rely on these
     * three fields.
     */
    public final @Nullable Boolean wifi = null; 
    public final @Nullable ObjectBase$ScriptDtObject replacedto = null; 
    public final @Nullable ScriptDtOSet<Ou$ScriptDtObject> ciOwner = null; 
    public final @Nullable ScriptDtOList<Catalogs$ScriptDtObject> serviceRecord = null; 
    public final @Nullable ScriptDate relatedCend = null; 
    public final @Nullable ScriptDate zipDateArrive = null; 
    public final @Nullable String nomenName = null; 
    public final @Nullable ScriptDate relatedFstart = null; 
    public final @Nullable Boolean makeconfirm = null; 
    public final @Nullable Icons$ScriptDtObject icon = null; 
    public final @Nullable ScriptDate ocsOrddate = null; 
    public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequest = null; 
    public final @Nullable Long kms = null; 
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> cNewContract = null; 
    public final @Nullable Scenario$ScriptDtObject scenario = null; 
    public final @Nullable String nrptitle = null; 
    public final @Nullable String OCSnote = null; 
    public final @Nullable String inventoryNumbe = null; 
    public final @Nullable String originalSN = null; 
    public final @Nullable Double power = null; 
    public final @Nullable Location$ScriptDtObject cityObj = null; 
    public final @Nullable ScriptDtOList<Agreement$ScriptDtObject> relatedSLA = null; 
    public final @Nullable ScriptDtOSet<SlmService$ScriptDtObject> cServices = null; 
    public final @Nullable ScriptDate cdate01 = null; 
    public final @Nullable Producer$ScriptDtObject cProducer = null; 
    public final @Nullable ScriptDate relatedCstrart = null; 
    public final @Nullable Ou$ScriptDtObject servicePartner = null; 
    public final @Nullable ScriptDate cdate02 = null; 
    public final @Nullable Boolean ignoreimport = null; 
    public final @Nullable ScriptDate relatedEend = null; 
    public final @Nullable Boolean removed = null; 
    /**
     * calls is a ScriptDtOList and serviceCalls a ScriptDtOSet, both of
     * ServiceCall$ScriptDtObject. They are separate fields, and nothing in this class keeps them
     * in step.
     */
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> calls = null; 
    public final @Nullable Ou$ScriptDtObject CMDBciOwner = null; 
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> pcZIP = null; 
    public final @Nullable CatalogWfolder$ScriptDtObject serviceAction = null; 
    public final @Nullable Double width = null; 
    public final @Nullable ObjectBase$ScriptDtObject parentBO = null; 
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null; 
    public final @Nullable ScriptDtOSet<AdditCatalogs$ScriptDtObject> relReturnCond = null; 
    public final @Nullable Ou$ScriptDtObject OCSservicePart = null; 
    public final @Nullable Ou$ScriptDtObject relReseller = null; 
    public final @Nullable String nomenlineCode = null; 
    public final @Nullable Double partscost = null; 
    public final @Nullable String ocsProductcode = null; 
    public final @Nullable String contact = null; 
    public final @Nullable String UUID = null; 
    public final @Nullable Ou$ScriptDtObject cReseller = null; 
    public final @Nullable String batchNumber = null; 
    public final @Nullable String serialNumber = null; 
    public final @Nullable String serialNumber2 = null; 
    public final @Nullable Employee$ScriptDtObject author = null; 
    public final @Nullable Ou$ScriptDtObject relPayeer = null; 
    public final @NotNull ScriptDate creationDate = null; 
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> pcCI = null; 
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> users = null; 
    public final @Nullable Boolean unit = null; 
    public final @Nullable Opstates$ScriptDtObject objState = null; 
    /**
     * Price and the two logistic cost fields are boxed Double values that may be null. Summing
     * them means treating null explicitly, because unboxing a null throws NullPointerException.
     */
    public final @Nullable Double Price = null; 
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> expiredContrac = null; 
    public final @Nullable String producer = null; 
    public final @Nullable ScriptDtOList<Problem$ScriptDtObject> problems = null; 
    public final @Nullable String nn = null; 
    public final @Nullable Double logistcost2 = null; 
    public final @Nullable ScriptDtOSet<ServiceCall$ScriptDtObject> serviceCalls = null; 
    public final @Nullable String nomenRuName = null; 
    public final @Nullable ScriptDtOSet<CatalogWfolder$ScriptDtObject> paymentCodeZIP = null; 
    /**
     * color and mono are independent nullable Booleans. Nothing here prevents both from being
     * true, both false or both null, so each must be read on its own.
     */
    public final @Nullable Boolean color = null; 
    /**
     * printerType is a single nullable reference to a PrinterType$ScriptDtObject, resolved from
     * this package with no import.
     */
    public final @Nullable PrinterType$ScriptDtObject printerType = null; 
    public final @NotNull IClassFqn metaClass = null; 
    public final @Nullable Double mass = null; 
    public final @Nullable String description = null; 
    public final @NotNull String title = null; 
    public final @Nullable ScriptDate stateStartTime = null; 
    public final @Nullable CatalogWfolder$ScriptDtObject retunrn = null; 
    public final @Nullable Boolean mono = null; 
    public final @Nullable ScriptDate relatedFend = null; 
    public final @Nullable String idHolder = null; 
    public final @Nullable Ou$ScriptDtObject nerpaclientOU = null; 
    /**
     * activeInc and relactiveInc have different declared types, so a value read from one cannot be
     * assigned to the other without a cast.
     */
    public final @Nullable KB$ScriptDtObject activeInc = null; 
    public final @Nullable Agreement$ScriptDtObject cActiveContrac = null; 
    public final @Nullable Ou$ScriptDtObject owner = null; 
    public final @Nullable ScriptDate lastModifiedDate = null; 
    public final @Nullable ScriptDate relatedEstart = null; 
    public final @Nullable Double length = null; 
    public final @Nullable ScriptDtOSet<SupportLevel$ScriptDtObject> supportLevels = null; 
    public final @Nullable Double logistcost = null; 
    public final @Nullable String ocsSO = null; 
    public final @Nullable System_icons$ScriptDtObject system_icon = null; 
    public final @Nullable ScriptDate removalDate = null; 
    public final @Nullable CatalogWfolder$ScriptDtObject warrantyState = null; 
    public final @Nullable ServiceCall$ScriptDtObject relactiveInc = null; 
    /**
     * UnitHeight is a Long, while height, width, length and mass are Double, so only it excludes
     * fractional values.
     */
    public final @Nullable Long UnitHeight = null; 
}
