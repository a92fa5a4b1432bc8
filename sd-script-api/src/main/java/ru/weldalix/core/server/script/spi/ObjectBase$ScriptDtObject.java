/*
 * Declares, as an abstract type implementing IScriptDtObject, the typed fields shared by
 * ObjectBase script objects. Every field is public, final, initialized to null and marked
 * @Nullable or @NotNull, and the class has no methods or constructors. The same names with the
 * same types appear in ObjectBase$Scanner$ScriptDtObject and ObjectBase$Server$ScriptDtObject.
 * Those classes implement IScriptDtObject directly rather than extending this one, so a field
 * added or changed here is not inherited by them.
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
public abstract class ObjectBase$ScriptDtObject implements IScriptDtObject
{
    /**
     * Final with an initializer, so neither a constructor nor a subclass can assign it.
     */
    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    @Nullable
    public final String nakladnaya = null;

    @Nullable
    public final Ou$ScriptDtObject OCSservicePart = null;

    @Nullable
    public final String nomenlineCode = null;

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
     * Elements are of this same class, as are parentBO and replacedto, which makes the object
     * graph self-referencing through these three fields.
     */
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject> childBO = null;

    @Nullable
    public final Double partscost = null;

    @Nullable
    public final String ocsPO = null;

    @Nullable
    public final String waybill = null;

    /**
     * Состояние
     * 
     */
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

    @Nullable
    public final Employee$ScriptDtObject author = null;

    @Nullable
    public final ObjectBase$ScriptDtObject replacedto = null;

    /**
     * Дата создания
     * 
     */
    @NotNull
    public final ScriptDate creationDate = null;

    @Nullable
    public final ScriptDtOList<Catalogs$ScriptDtObject> serviceRecord = null;

    @Nullable
    public final ScriptDtOSet<Agreement$ScriptDtObject> expiredContrac = null;

    @Nullable
    public final String nomenName = null;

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

    /**
     * Holds ServiceCall$ScriptDtObject elements as a ScriptDtOSet, while calls holds the same
     * element type as a ScriptDtOList. The two fields are separate and have different collection
     * types.
     */
    @Nullable
    public final ScriptDtOSet<ServiceCall$ScriptDtObject> serviceCalls = null;

    @Nullable
    public final String nomenRuName = null;

    /**
     * Класс
     *  
     * Используемый во время выполнения доступа идентификатор мета класса.
     * 
     */
    @NotNull
    public final IClassFqn metaClass = null;

    @Nullable
    public final Icons$ScriptDtObject icon = null;

    /**
     * Название. Используется в качестве заголовка записи.
     * 
     */
    @NotNull
    public final String title = null;

    @Nullable
    public final ScriptDate stateStartTime = null;

    /**
     * ПО
     * 
     */
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequest = null;

    /**
     * Черно белый
     * 
     */
    @Nullable
    public final Boolean mono = null;

    @Nullable
    public final String idHolder = null;

    @Nullable
    public final ScriptDtOSet<Agreement$ScriptDtObject> cNewContract = null;

    @Nullable
    public final Scenario$ScriptDtObject scenario = null;

    /**
     * Typed as KB$ScriptDtObject, whereas relactiveInc holds a ServiceCall$ScriptDtObject.
     */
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
     * A boxed Boolean with three states: true, false and null. Unboxing null into a boolean throws
     * NullPointerException. removalDate is a separate nullable ScriptDate.
     */
    @Nullable
    public final Boolean removed = null;

    @Nullable
    public final ScriptDtOList<ServiceCall$ScriptDtObject> calls = null;

    @Nullable
    public final Ou$ScriptDtObject CMDBciOwner = null;

    /**
     * Points back to this base class, so code can navigate upward without knowing the Scanner or
     * Server subtype.
     */
    @Nullable
    public final ObjectBase$ScriptDtObject parentBO = null;

    @Nullable
    public final CatalogWfolder$ScriptDtObject warrantyState = null;

    /**
     * Точка отказа
     * 
     */
    @Nullable
    public final ServiceCall$ScriptDtObject relactiveInc = null;
}
