/*
 * Declares an abstract type with no constructor or methods whose public final fields name the
 * attributes a script can read from this kind of object. Plain values are boxed String, Long,
 * Double and Boolean, dates are ScriptDate, single links are other ScriptDtObject types, and
 * multi-valued links are ScriptDtOSet or ScriptDtOList. Each field is set to null in its
 * declaration, and nothing here assigns another value. Apart from longitude and latitude, every
 * field here also appears in the MFU and Mainboard types in this document.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Because the class is abstract, only a subclass can be instantiated, and because the fields are
 * final, a script assignment such as obj.title = x fails to compile against this type.
 */
public abstract class ObjectBase$Location$ScriptDtObject implements IScriptDtObject
{
    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    @Nullable
    public final String nakladnaya = null;
    @Nullable
    public final Ou$ScriptDtObject OCSservicePart = null;
    @Nullable
    public final String nomenlineCode = null;
    @Nullable
    public final Long number = null;
    @Nullable
    public final Catalogs$ScriptDtObject nomenclature = null;
    /**
     * childBO is a list of base ObjectBase objects, while parentBO further down holds a single
     * one, so this type can point to many children but only one parent.
     */
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject> childBO = null;
    @Nullable
    public final Double partscost = null;
    @Nullable
    public final String ocsPO = null;
    @Nullable
    public final String waybill = null;
    @NotNull
    public final String state = null;
    @Nullable
    public final String cString01 = null;
    @Nullable
    public final String UUID = null;
    @Nullable
    public final Ou$ScriptDtObject cCustomerAcc = null;
    @Nullable
    public final Ou$ScriptDtObject cReseller = null;
    /**
     * Boxed Double lets a missing coordinate be null; unboxing it, as in double x = longitude,
     * throws NullPointerException in that case.
     */
    @Nullable
    public final Double longitude = null;
    @Nullable
    public final Employee$ScriptDtObject author = null;
    @Nullable
    public final ObjectBase$ScriptDtObject replacedto = null;
    @NotNull
    public final ScriptDate creationDate = null;
    @Nullable
    public final ScriptDtOList<Catalogs$ScriptDtObject> serviceRecord = null;
    @Nullable
    public final ScriptDtOSet<Agreement$ScriptDtObject> expiredContrac = null;
    @Nullable
    public final String nomenName = null;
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
    @NotNull
    public final IClassFqn metaClass = null;
    @Nullable
    public final Double latitude = null;

    @Nullable
    public final Icons$ScriptDtObject icon = null;
    @NotNull
    public final String title = null;
    @Nullable
    public final ScriptDate stateStartTime = null;
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequest = null;
    @Nullable
    public final Boolean mono = null;
    @Nullable
    public final String idHolder = null;
    @Nullable
    public final ScriptDtOSet<Agreement$ScriptDtObject> cNewContract = null;
    @Nullable
    public final Scenario$ScriptDtObject scenario = null;
    @Nullable
    public final KB$ScriptDtObject activeInc = null;
    @Nullable
    public final Agreement$ScriptDtObject cActiveContrac = null;
    @Nullable
    public final String OCSnote = null;
    @Nullable
    public final String originalSN = null;
    @Nullable
    public final Location$ScriptDtObject cityObj = null;
    @Nullable
    public final ScriptDtOList<Agreement$ScriptDtObject> relatedSLA = null;
    @Nullable
    public final ScriptDate lastModifiedDate = null;
    @Nullable
    public final ScriptDtOSet<SlmService$ScriptDtObject> cServices = null;
    @Nullable
    public final ScriptDate cdate01 = null;
    @Nullable
    public final ScriptDate cdate02 = null;
    @Nullable
    public final ScriptDtOSet<SupportLevel$ScriptDtObject> supportLevels = null;
    @Nullable
    public final Double logistcost = null;
    @Nullable
    public final Boolean ignoreimport = null;
    @Nullable
    public final String ocsSO = null;
    @Nullable
    public final System_icons$ScriptDtObject system_icon = null;
    @Nullable
    public final ScriptDate removalDate = null;
    /**
     * removed, like mono and ignoreimport, has three states (TRUE, FALSE and null), so if
     * (removed) throws on null, while Boolean.TRUE.equals(removed) treats null as false.
     */
    @Nullable
    public final Boolean removed = null;
    @Nullable
    public final ScriptDtOList<ServiceCall$ScriptDtObject> calls = null;
    @Nullable
    public final Ou$ScriptDtObject CMDBciOwner = null;
    @Nullable
    public final ObjectBase$ScriptDtObject parentBO = null;
    @Nullable
    public final CatalogWfolder$ScriptDtObject warrantyState = null;
    @Nullable
    public final ServiceCall$ScriptDtObject relactiveInc = null;
}
