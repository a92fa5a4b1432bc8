/*
 * Declares, as public final fields each assigned null, the fields of a third kind of object, laid
 * out like ObjectBase$OS$ScriptDtObject and ObjectBase$OfficeEquip$ScriptDtObject. Beyond the
 * fields it shares with them, it adds String fields named Address, City and PostalCode, and
 * references typed Vedorsdso$ScriptDtObject and EquipmentType$ScriptDtObject. It also adds site
 * fields, two more AdditCatalogs$ScriptDtObject sets and a further list of
 * ServiceCall$ScriptDtObject. Like OfficeEquip, it has no sortwareType, version, distribution,
 * license or requirements. There are no methods or constructors, and it implements IScriptDtObject
 * directly, so nothing is inherited from the sibling classes.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The class is abstract and has no methods, so it can only be used through a subclass. That
 * subclass inherits every field already final and assigned, so no subclass constructor can give
 * any of them a value by plain assignment.
 */
public abstract class ObjectBase$OtherKE$ScriptDtObject
implements IScriptDtObject
{
    //@formatter:off
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.AdditCatalogs$ScriptDtObject> newReturnCond = null;
    @Nullable
    public final java.lang.String nakladnaya = null;
    /**
     * Address, City and PostalCode are plain nullable Strings, separate from the cityObj reference
     * to Location$ScriptDtObject. A City value and cityObj can each be null independently of the
     * other.
     */
    @Nullable
    public final java.lang.String Address = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.ContractType$ScriptDtObject contractType = null;
    @Nullable
    public final ScriptDate ocsShipDate = null;
    /**
     * cVendor and cVendorNN are both typed Vedorsdso$ScriptDtObject, and cEquipType and
     * cEquipTypeNN are both typed EquipmentType$ScriptDtObject. Each pair is two independent
     * fields, so the compiler cannot tell them apart if one is read in place of the other.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.Vedorsdso$ScriptDtObject cVendor = null;
    @Nullable
    public final Long number = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject nomenclature = null;
    @Nullable
    public final ScriptDtOList<ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject> childBO = null;
    @Nullable
    public final java.lang.String ocsPO = null;
    @Nullable
    public final java.lang.String waybill = null;
    @Nullable
    public final java.lang.String model = null;
    @NotNull
    public final java.lang.String state = null;
    @Nullable
    public final java.lang.String cString01 = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject cCustomerAcc = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject> paycodeasc = null;
    @Nullable
    public final java.lang.Double height = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject replacedto = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Ou$ScriptDtObject> ciOwner = null;
    @Nullable
    public final ScriptDtOList<ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject> serviceRecord = null;
    @Nullable
    public final ScriptDate relatedCend = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.EquipmentType$ScriptDtObject cEquipTypeNN = null;
    @Nullable
    public final ScriptDate zipDateArrive = null;
    @Nullable
    public final java.lang.String nomenName = null;
    @Nullable
    public final ScriptDate relatedFstart = null;
    @Nullable
    public final java.lang.Boolean makeconfirm = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Icons$ScriptDtObject icon = null;
    @Nullable
    public final ScriptDate ocsOrddate = null;
    /**
     * prodname is a String of its own, distinct from producer, which is also a String, and from
     * cProducer, a Producer$ScriptDtObject reference. This class does not link the three fields.
     */
    @Nullable
    public final java.lang.String prodname = null;
    @Nullable
    public final ScriptDtOList<ru.weldalix.core.server.script.spi.ChangeRequest$ScriptDtObject> changeRequest = null;
    @Nullable
    public final Long kms = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Agreement$ScriptDtObject> cNewContract = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Scenario$ScriptDtObject scenario = null;
    @Nullable
    public final java.lang.String nrptitle = null;
    @Nullable
    public final java.lang.String OCSnote = null;
    @Nullable
    public final java.lang.String inventoryNumbe = null;
    @Nullable
    public final java.lang.String originalSN = null;
    /**
     * KEType is held as a nullable String, whereas cEquipType and cEquipTypeNN are typed
     * references. KEType cannot be assigned from or compared to either of them directly.
     */
    @Nullable
    public final java.lang.String KEType = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Location$ScriptDtObject cityObj = null;
    @Nullable
    public final ScriptDtOList<ru.weldalix.core.server.script.spi.Agreement$ScriptDtObject> relatedSLA = null;
    /**
     * Coverlevel is a String, while supportLevels is a ScriptDtOSet of
     * SupportLevel$ScriptDtObject. Their types differ, so one cannot stand in for the other.
     */
    @Nullable
    public final java.lang.String Coverlevel = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.SlmService$ScriptDtObject> cServices = null;
    @Nullable
    public final ScriptDate cdate01 = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Producer$ScriptDtObject cProducer = null;
    @Nullable
    public final ScriptDate relatedCstrart = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject servicePartner = null;
    @Nullable
    public final ScriptDate cdate02 = null;
    /**
     * ocsSiteID and cSiteIDName are two independent nullable Strings; either can be null while the
     * other has a value.
     */
    @Nullable
    public final java.lang.String ocsSiteID = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.AdditCatalogs$ScriptDtObject> oldReturnCond = null;
    @Nullable
    public final java.lang.Boolean ignoreimport = null;
    @Nullable
    public final ScriptDate relatedEend = null;
    @Nullable
    public final java.lang.Boolean removed = null;
    @Nullable
    public final ScriptDtOList<ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject> calls = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject CMDBciOwner = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject> pcZIP = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject serviceAction = null;
    @Nullable
    public final java.lang.Double width = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject parentBO = null;
    /**
     * companyEquip is a nullable Boolean and can be TRUE, FALSE or null.
     * Boolean.TRUE.equals(companyEquip) gives false for both FALSE and null, whereas if
     * (companyEquip) throws NullPointerException when it is null.
     */
    @Nullable
    public final java.lang.Boolean companyEquip = null;
    /**
     * cRelINC is a fourth field of ServiceCall$ScriptDtObject type, next to the list calls, the
     * set serviceCalls and the single reference relactiveInc. Reaching every
     * ServiceCall$ScriptDtObject held by this class means reading all four.
     */
    @Nullable
    public final ScriptDtOList<ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject> cRelINC = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Folder$ScriptDtObject> folders = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.AdditCatalogs$ScriptDtObject> relReturnCond = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject OCSservicePart = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject relReseller = null;
    @Nullable
    public final java.lang.String nomenlineCode = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.EquipmentType$ScriptDtObject cEquipType = null;
    @Nullable
    public final java.lang.Double partscost = null;
    @Nullable
    public final java.lang.String ocsProductcode = null;
    @Nullable
    public final java.lang.String contact = null;
    @Nullable
    public final java.lang.String UUID = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject cReseller = null;
    @Nullable
    public final java.lang.String batchNumber = null;
    @Nullable
    public final java.lang.String serialNumber = null;
    @Nullable
    public final java.lang.String serialNumber2 = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Employee$ScriptDtObject author = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject relPayeer = null;
    @Nullable
    public final java.lang.String City = null;
    @NotNull
    public final ScriptDate creationDate = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject> pcCI = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Employee$ScriptDtObject> users = null;
    @Nullable
    public final java.lang.Boolean unit = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Opstates$ScriptDtObject objState = null;
    @Nullable
    public final java.lang.String cSiteIDName = null;
    @Nullable
    public final java.lang.Double Price = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Agreement$ScriptDtObject> expiredContrac = null;
    @Nullable
    public final java.lang.String producer = null;
    @Nullable
    public final ScriptDtOList<ru.weldalix.core.server.script.spi.Problem$ScriptDtObject> problems = null;
    @Nullable
    public final java.lang.String nn = null;
    @Nullable
    public final java.lang.Double logistcost2 = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject> serviceCalls = null;
    @Nullable
    public final java.lang.String nomenRuName = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject> paymentCodeZIP = null;
    @NotNull
    public final ru.weldalix.metainfo.shared.IClassFqn metaClass = null;
    @Nullable
    public final java.lang.String description = null;
    @Nullable
    public final java.lang.String PostalCode = null;
    @NotNull
    public final java.lang.String title = null;
    @Nullable
    public final ScriptDate stateStartTime = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject retunrn = null;
    @Nullable
    public final java.lang.Boolean mono = null;
    @Nullable
    public final ScriptDate relatedFend = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Vedorsdso$ScriptDtObject cVendorNN = null;
    @Nullable
    public final java.lang.String idHolder = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject nerpaclientOU = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.KB$ScriptDtObject activeInc = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Agreement$ScriptDtObject cActiveContrac = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject owner = null;
    @Nullable
    public final ScriptDate lastModifiedDate = null;
    @Nullable
    public final ScriptDate relatedEstart = null;
    @Nullable
    public final java.lang.Double length = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.SupportLevel$ScriptDtObject> supportLevels = null;
    @Nullable
    public final java.lang.Double logistcost = null;
    @Nullable
    public final java.lang.String ocsSO = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.System_icons$ScriptDtObject system_icon = null;
    @Nullable
    public final ScriptDate removalDate = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject warrantyState = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject relactiveInc = null;
    /**
     * UnitHeight is a Long and ends the block between the formatter markers. Where the formatter
     * honours these markers, it leaves the declarations inside as written, while a field added
     * outside the block would be reformatted normally.
     */
    @Nullable
    public final Long UnitHeight = null;
    //@formatter:on
}
