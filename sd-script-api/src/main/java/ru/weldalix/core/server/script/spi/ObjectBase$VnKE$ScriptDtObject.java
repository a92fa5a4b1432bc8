/*
 * An abstract class implementing IScriptDtObject whose body is only public final fields, with no
 * methods or constructors. Each field starts as null and carries a JetBrains @NotNull or @Nullable
 * annotation, which inspections read. Because every field is final and has an initialiser, neither
 * a constructor nor a subclass can assign it in ordinary Java, so a plain read returns null. Apart
 * from the annotations and IClassFqn, every type used here that is not in java.lang has no import
 * and must resolve in this same package. Compared with ObjectBase$Workstation$ScriptDtObject, this
 * class adds sixteen fields, among them KEType, Coverlevel, City and PostalCode, and lacks ram,
 * cpu, hdd, power and mass.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class ObjectBase$VnKE$ScriptDtObject
	implements IScriptDtObject
{
	/**
	 * This is one of three ScriptDtOSet fields here whose element type is
	 * AdditCatalogs$ScriptDtObject; oldReturnCond and relReturnCond are the other two, and only
	 * relReturnCond also exists in the Workstation class.
	 */
	public final @Nullable ScriptDtOSet<AdditCatalogs$ScriptDtObject> newReturnCond = null;

	public final @Nullable String nakladnaya = null;

	public final @Nullable String Address = null;

	public final @Nullable ContractType$ScriptDtObject contractType = null;

	public final @Nullable ScriptDate ocsShipDate = null;

	/**
	 * cVendor and cVendorNN are declared separately with the same type, Vedorsdso$ScriptDtObject,
	 * so code must pick the one it means by name.
	 */
	public final @Nullable Vedorsdso$ScriptDtObject cVendor = null;

	/**
	 * A boxed Long rather than a long, so null is a value distinct from zero.
	 */
	public final @Nullable Long number = null;

	public final @Nullable Catalogs$ScriptDtObject nomenclature = null;

	/**
	 * childBO, parentBO and replacedto are all typed by ObjectBase$ScriptDtObject, not by this
	 * class.
	 */
	public final @Nullable ScriptDtOList<ObjectBase$ScriptDtObject> childBO = null;

	public final @Nullable String ocsPO = null;

	public final @Nullable String waybill = null;

	public final @Nullable String model = null;

	public final @NotNull String state = null;

	public final @Nullable String cString01 = null;

	public final @Nullable Ou$ScriptDtObject cCustomerAcc = null;

	public final @Nullable ScriptDtOSet<CatalogWfolder$ScriptDtObject> paycodeasc = null;

	public final @Nullable Double height = null;

	public final @Nullable ObjectBase$ScriptDtObject replacedto = null;

	public final @Nullable ScriptDtOSet<Ou$ScriptDtObject> ciOwner = null;

	public final @Nullable ScriptDtOList<Catalogs$ScriptDtObject> serviceRecord = null;

	public final @Nullable ScriptDate relatedCend = null;

	/**
	 * This field and cEquipType below are both EquipmentType$ScriptDtObject, and neither appears
	 * in the Workstation class.
	 */
	public final @Nullable EquipmentType$ScriptDtObject cEquipTypeNN = null;

	public final @Nullable ScriptDate zipDateArrive = null;

	public final @Nullable String nomenName = null;

	public final @Nullable ScriptDate relatedFstart = null;

	/**
	 * A boxed Boolean, so it has three values: null, true and false. The same holds for
	 * ignoreimport, removed, companyEquip, unit and mono.
	 */
	public final @Nullable Boolean makeconfirm = null;

	public final @Nullable Icons$ScriptDtObject icon = null;

	public final @Nullable ScriptDate ocsOrddate = null;

	public final @Nullable String prodname = null;

	public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequest = null;

	public final @Nullable Long kms = null;

	public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> cNewContract = null;

	public final @Nullable Scenario$ScriptDtObject scenario = null;

	public final @Nullable String nrptitle = null;

	public final @Nullable String OCSnote = null;

	public final @Nullable String inventoryNumbe = null;

	public final @Nullable String originalSN = null;

	public final @Nullable String KEType = null;

	public final @Nullable Location$ScriptDtObject cityObj = null;

	public final @Nullable ScriptDtOList<Agreement$ScriptDtObject> relatedSLA = null;

	public final @Nullable String Coverlevel = null;

	public final @Nullable ScriptDtOSet<SlmService$ScriptDtObject> cServices = null;

	public final @Nullable ScriptDate cdate01 = null;

	/**
	 * The String field producer further down is a separate field from this Producer$ScriptDtObject
	 * reference, and no code here links the two.
	 */
	public final @Nullable Producer$ScriptDtObject cProducer = null;

	public final @Nullable ScriptDate relatedCstrart = null;

	public final @Nullable Ou$ScriptDtObject servicePartner = null;

	public final @Nullable ScriptDate cdate02 = null;

	public final @Nullable String ocsSiteID = null;

	public final @Nullable ScriptDtOSet<AdditCatalogs$ScriptDtObject> oldReturnCond = null;

	public final @Nullable Boolean ignoreimport = null;

	public final @Nullable ScriptDate relatedEend = null;

	public final @Nullable Boolean removed = null;

	/**
	 * ServiceCall$ScriptDtObject appears in four fields with three shapes: calls and cRelINC are
	 * ScriptDtOList, serviceCalls is a ScriptDtOSet, and relactiveInc is a single reference.
	 */
	public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> calls = null;

	/**
	 * A single Ou$ScriptDtObject reference, unlike ciOwner above, which is a ScriptDtOSet of the
	 * same element type; owner is a third, separate single reference.
	 */
	public final @Nullable Ou$ScriptDtObject CMDBciOwner = null;

	public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> pcZIP = null;

	public final @Nullable CatalogWfolder$ScriptDtObject serviceAction = null;

	public final @Nullable Double width = null;

	public final @Nullable ObjectBase$ScriptDtObject parentBO = null;

	public final @Nullable Boolean companyEquip = null;

	public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> cRelINC = null;

	public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;

	public final @Nullable ScriptDtOSet<AdditCatalogs$ScriptDtObject> relReturnCond = null;

	public final @Nullable Ou$ScriptDtObject OCSservicePart = null;

	public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> cContractKan = null;

	public final @Nullable Ou$ScriptDtObject relReseller = null;

	public final @Nullable String nomenlineCode = null;

	public final @Nullable EquipmentType$ScriptDtObject cEquipType = null;

	public final @Nullable Double partscost = null;

	public final @Nullable String ocsProductcode = null;

	public final @Nullable String contact = null;

	public final @Nullable String UUID = null;

	public final @Nullable Ou$ScriptDtObject cReseller = null;

	public final @Nullable String batchNumber = null;

	/**
	 * serialNumber, serialNumber2 and originalSN are three independent String fields, and nothing
	 * here keeps them in step.
	 */
	public final @Nullable String serialNumber = null;

	public final @Nullable String serialNumber2 = null;

	public final @Nullable Employee$ScriptDtObject author = null;

	public final @Nullable Ou$ScriptDtObject relPayeer = null;

	public final @Nullable String City = null;

	public final @NotNull ScriptDate creationDate = null;

	public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> pcCI = null;

	public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> users = null;

	public final @Nullable Boolean unit = null;

	/**
	 * Typed by Opstates$ScriptDtObject, whose eleven fields are declared later in this document.
	 */
	public final @Nullable Opstates$ScriptDtObject objState = null;

	public final @Nullable String cSiteIDName = null;

	/**
	 * Price, partscost, logistcost and logistcost2 are boxed Double, so they hold binary
	 * floating-point values or null.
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

	public final @NotNull IClassFqn metaClass = null;

	public final @Nullable String description = null;

	public final @Nullable String PostalCode = null;

	public final @NotNull String title = null;

	public final @Nullable ScriptDate stateStartTime = null;

	public final @Nullable CatalogWfolder$ScriptDtObject retunrn = null;

	public final @Nullable Boolean mono = null;

	public final @Nullable ScriptDate relatedFend = null;

	public final @Nullable Vedorsdso$ScriptDtObject cVendorNN = null;

	public final @Nullable String idHolder = null;

	public final @Nullable Ou$ScriptDtObject nerpaclientOU = null;

	/**
	 * Declared as KB$ScriptDtObject; the ServiceCall$ScriptDtObject reference is relactiveInc,
	 * near the end of the class.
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
	 * UnitHeight is a Long, while height, width and length are Double, so these sizes use
	 * different numeric types.
	 */
	public final @Nullable Long UnitHeight = null;

} // end of class ObjectBase$VnKE$ScriptDtObject
