/*
 * Declares the attributes that script objects of this class expose, as public final fields with
 * Java types and JetBrains nullability annotations, and nothing else: the class has no
 * constructors, methods or mutable state. Plain values use boxed Long, Double or Boolean, String,
 * or ScriptDate. A single linked object uses another ScriptDtObject class. Several linked objects
 * use ScriptDtOList or ScriptDtOSet, parameterized by the linked class. Every field starts as null
 * and, being final, is never reassigned by code here.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Java allows $ in identifiers, so this is one top-level class named with its dollar signs,
 * matching its file, not a nested class. Being abstract, it cannot be created with new, and it
 * need not implement any abstract methods that IScriptDtObject declares.
 */
public abstract class ObjectBase$RAM$ScriptDtObject
    implements
    IScriptDtObject
{
    @Nullable
    public final java.lang.String nakladnaya = null;
    /**
     * A single linked object is typed with another ScriptDtObject class of this same package, so
     * the full package prefix is optional and changes nothing.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ContractType$ScriptDtObject contractType =
            null;
    @Nullable
    public final ScriptDate ocsShipDate = null;
    /**
     * Boxed Long lets the field hold null; unboxing a null, as in long n = obj.number, throws
     * NullPointerException, so test for null first.
     */
    @Nullable
    public final java.lang.Long number = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject nomenclature =
            null;
    /**
     * childBO, replacedto and parentBO all use the broader ObjectBase$ScriptDtObject type rather
     * than this class. Multi-valued links use either ScriptDtOList, as here, or ScriptDtOSet, as
     * for paycodeasc; swapping one for the other changes the type every caller compiles against.
     */
    @Nullable
    public final ScriptDtOList<ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject> childBO =
            null;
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
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject cCustomerAcc =
            null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject> paycodeasc =
            null;
    /**
     * height, width, length and mass are boxed Double, so == compares object identity: two Double
     * objects each holding 1.5 can compare false. Use equals, or unbox after a null check.
     */
    @Nullable
    public final java.lang.Double height = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject replacedto =
            null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Ou$ScriptDtObject> ciOwner =
            null;
    @Nullable
    public final ScriptDtOList<ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject> serviceRecord =
            null;
    @Nullable
    public final ScriptDate relatedCend = null;
    @Nullable
    public final ScriptDate zipDateArrive = null;
    /**
     * Of the RAM, Rack and Router script classes in this package, only this one declares ramVolume
     * and ramType. It shares power and mass with the Router class only; all its other fields recur
     * in all three with the same names and types.
     */
    @Nullable
    public final java.lang.Long ramVolume = null;
    @Nullable
    public final java.lang.String nomenName = null;
    @Nullable
    public final ScriptDate relatedFstart = null;
    /**
     * Boolean fields hold TRUE, FALSE or null. if (obj.makeconfirm) throws NullPointerException on
     * null, whereas Boolean.TRUE.equals(obj.makeconfirm) treats null as false.
     */
    @Nullable
    public final java.lang.Boolean makeconfirm = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Icons$ScriptDtObject icon = null;
    @Nullable
    public final ScriptDate ocsOrddate = null;
    @Nullable
    public final ScriptDtOList<ru.weldalix.core.server.script.spi.ChangeRequest$ScriptDtObject> changeRequest =
            null;
    @Nullable
    public final java.lang.String ramType = null;
    @Nullable
    public final java.lang.Long kms = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Agreement$ScriptDtObject> cNewContract =
            null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Scenario$ScriptDtObject scenario =
            null;
    @Nullable
    public final java.lang.String nrptitle = null;
    @Nullable
    public final java.lang.String OCSnote = null;
    @Nullable
    public final java.lang.String inventoryNumbe = null;
    @Nullable
    public final java.lang.String originalSN = null;
    @Nullable
    public final java.lang.Double power = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Location$ScriptDtObject cityObj =
            null;
    @Nullable
    public final ScriptDtOList<ru.weldalix.core.server.script.spi.Agreement$ScriptDtObject> relatedSLA =
            null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.SlmService$ScriptDtObject> cServices =
            null;
    /**
     * Code reaches these fields by name, so their order has no effect. Class.getDeclaredFields
     * does not promise declaration order either, so reflective code should not rely on it.
     */
    @Nullable
    public final ScriptDate cdate01 = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Producer$ScriptDtObject cProducer =
            null;
    @Nullable
    public final ScriptDate relatedCstrart = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject servicePartner =
            null;
    @Nullable
    public final ScriptDate cdate02 = null;
    @Nullable
    public final java.lang.Boolean ignoreimport = null;
    @Nullable
    public final ScriptDate relatedEend = null;
    @Nullable
    public final java.lang.Boolean removed = null;
    @Nullable
    public final ScriptDtOList<ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject> calls =
            null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject CMDBciOwner =
            null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject> pcZIP =
            null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject serviceAction =
            null;
    @Nullable
    public final java.lang.Double width = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject parentBO =
            null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Folder$ScriptDtObject> folders =
            null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.AdditCatalogs$ScriptDtObject> relReturnCond =
            null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject OCSservicePart =
            null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject relReseller =
            null;
    @Nullable
    public final java.lang.String nomenlineCode = null;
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
    public final ru.weldalix.core.server.script.spi.Employee$ScriptDtObject author =
            null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject relPayeer = null;
    @NotNull
    public final ScriptDate creationDate = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject> pcCI =
            null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Employee$ScriptDtObject> users =
            null;
    @Nullable
    public final java.lang.Boolean unit = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Opstates$ScriptDtObject objState =
            null;
    @Nullable
    public final java.lang.Double Price = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.Agreement$ScriptDtObject> expiredContrac =
            null;
    @Nullable
    public final java.lang.String producer = null;
    @Nullable
    public final ScriptDtOList<ru.weldalix.core.server.script.spi.Problem$ScriptDtObject> problems =
            null;
    @Nullable
    public final java.lang.String nn = null;
    @Nullable
    public final java.lang.Double logistcost2 = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject> serviceCalls =
            null;
    @Nullable
    public final java.lang.String nomenRuName = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject> paymentCodeZIP =
            null;
    /**
     * metaClass is the only field whose type comes from another package besides java.lang. It is
     * written fully qualified because the imports name only the two annotations.
     */
    @NotNull
    public final ru.weldalix.metainfo.shared.IClassFqn metaClass = null;
    @Nullable
    public final java.lang.Double mass = null;
    @Nullable
    public final java.lang.String description = null;
    @NotNull
    public final java.lang.String title = null;
    @Nullable
    public final ScriptDate stateStartTime = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject retunrn =
            null;
    @Nullable
    public final java.lang.Boolean mono = null;
    @Nullable
    public final ScriptDate relatedFend = null;
    @Nullable
    public final java.lang.String idHolder = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject nerpaclientOU =
            null;
    /**
     * activeInc links to a KB$ScriptDtObject, while relactiveInc near the end links to a
     * ServiceCall$ScriptDtObject, so the two are not interchangeable despite their similar names.
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.KB$ScriptDtObject activeInc =
            null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Agreement$ScriptDtObject cActiveContrac =
            null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.Ou$ScriptDtObject owner = null;
    @Nullable
    public final ScriptDate lastModifiedDate = null;
    @Nullable
    public final ScriptDate relatedEstart = null;
    @Nullable
    public final java.lang.Double length = null;
    @Nullable
    public final ScriptDtOSet<ru.weldalix.core.server.script.spi.SupportLevel$ScriptDtObject> supportLevels =
            null;
    @Nullable
    public final java.lang.Double logistcost = null;
    @Nullable
    public final java.lang.String ocsSO = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.System_icons$ScriptDtObject system_icon =
            null;
    @Nullable
    public final ScriptDate removalDate = null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.CatalogWfolder$ScriptDtObject warrantyState =
            null;
    @Nullable
    public final ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject relactiveInc =
            null;
    /**
     * UnitHeight, like Price, UUID, OCSnote and CMDBciOwner, starts with a capital letter. Java
     * names are case-sensitive, so callers must match this spelling exactly.
     */
    @Nullable
    public final java.lang.Long UnitHeight = null;
}
