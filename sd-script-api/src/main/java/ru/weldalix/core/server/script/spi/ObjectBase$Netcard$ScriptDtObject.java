/*
 * Declares the typed attributes of one object type for script code: each public field stands for
 * one attribute, and its Java type gives the shape of the value. That shape is text, Long, Double,
 * Boolean, ScriptDate, a single related script object, or a ScriptDtOSet or ScriptDtOList of them.
 * The class is abstract and declares no constructor or method, so it cannot be created directly
 * and adds no behavior to IScriptDtObject. Every field is final and set to null at its
 * declaration, so no constructor, here or in a subclass, can assign it another value. What the
 * class carries is field names, types and @NotNull/@Nullable marks; types other than IClassFqn and
 * the annotations resolve within this package.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
*  DTO класс для типа объекта "Сетевая карта" используемый в скриптах.
*  utils.attr(String attrCode, Class<T> type) и utils.cast(IDtObject<?> dtObject, Class<T> type)
*  в качестве T могут принимать типы, сгенерированные на основе данного класса.
*/
public abstract class ObjectBase$Netcard$ScriptDtObject implements IScriptDtObject
{
@Nullable
public final  java.lang.String nakladnaya = null;

@Nullable
public final  ContractType$ScriptDtObject contractType = null;

@Nullable 
public final  ScriptDate ocsShipDate = null;

/**
 * Boxed Long, so it can be null. Arithmetic or a comparison such as number > 0 unboxes it and
 * throws NullPointerException when the value is absent, so test for null first.
 */
@Nullable
public final  java.lang.Long number = null;

@Nullable
public final  Catalogs$ScriptDtObject nomenclature = null;

/**
*  Описание: Дочерние объекты.
*/
@Nullable 
public final  ScriptDtOList<ObjectBase$ScriptDtObject> childBO = null;

@Nullable
public final  java.lang.String ocsPO = null;

@Nullable
public final  java.lang.String waybill = null;

@Nullable
public final  java.lang.String model = null;

/**
*  Описание: Состояние
*/
@NotNull 
public final  java.lang.String state = null;

@Nullable
public final  java.lang.String cString01 = null;

@Nullable
public final  Ou$ScriptDtObject cCustomerAcc = null;

@Nullable 
public final  ScriptDtOSet<CatalogWfolder$ScriptDtObject> paycodeasc = null;

/**
*  Описание: Высота устройства/Высота слота 
*/
@Nullable
public final  java.lang.Double height = null;

/**
*  Описание: Вышла на замену
*/
@Nullable
public final  ObjectBase$ScriptDtObject replacedto = null;

/**
 * A ScriptDtOSet of Ou$ScriptDtObject, while owner, CMDBciOwner, cCustomerAcc and servicePartner
 * each hold a single one. Code reading this field has to iterate rather than treat it as one
 * object.
 */
@Nullable 
public final  ScriptDtOSet<Ou$ScriptDtObject> ciOwner = null;

/**
*  Описание: Данные по ремонтам
*/
@Nullable 
public final  ScriptDtOList<Catalogs$ScriptDtObject> serviceRecord = null;

/**
 * First of six related* ScriptDate fields (relatedCend, relatedFstart, relatedCstrart,
 * relatedEend, relatedFend, relatedEstart). Each is separately nullable, so comparing any two
 * requires both to be non-null, and each must be read by its exact declared name.
 */
@Nullable
public final  ScriptDate relatedCend = null;

@Nullable
public final  ScriptDate zipDateArrive = null;

@Nullable
public final  java.lang.String nomenName = null;

@Nullable
public final  ScriptDate relatedFstart = null;

/**
 * Boxed Boolean with three possible values: true, false and null. Writing if (makeconfirm) unboxes
 * it and throws NullPointerException on null, while Boolean.TRUE.equals(makeconfirm) reads null as
 * false.
 */
@Nullable
public final  java.lang.Boolean makeconfirm = null;

/**
*  Описание: Иконка
*/
@Nullable
public final  Icons$ScriptDtObject icon = null;

@Nullable 
public final  ScriptDate ocsOrddate = null;

@Nullable 
public final  ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequest = null;

@Nullable
public final  java.lang.Long kms = null;

/**
*  Описание: Новые договора.
*/
@Nullable 
public final  ScriptDtOSet<Agreement$ScriptDtObject> cNewContract = null;

@Nullable
public final  Scenario$ScriptDtObject scenario = null;

/**
*  Описание: Наименование НРП
*/
@Nullable
public final  java.lang.String nrptitle = null;

@Nullable
public final  java.lang.String OCSnote = null;

/**
*  Описание: Инвентарный номер
*/
@Nullable
public final  java.lang.String inventoryNumbe = null;

/**
*  Описание: Исходное серийный номер
*/
@Nullable
public final  java.lang.String originalSN = null;

@Nullable
public final  java.lang.Double power = null;

/**
*  Описание: Город
*/
@Nullable
public final  Location$ScriptDtObject cityObj = null;

/**
 * Agreement$ScriptDtObject appears in four shapes in this class: relatedSLA as a ScriptDtOList,
 * cNewContract and expiredContrac as ScriptDtOSets, and cActiveContrac as a single value. Code
 * must use the container type of the field it reads.
 */
@Nullable 
public final  ScriptDtOList<Agreement$ScriptDtObject> relatedSLA = null;

@Nullable 
public final  ScriptDtOSet<SlmService$ScriptDtObject> cServices = null;

@Nullable
public final  ScriptDate cdate01 = null;

/**
 * A Producer$ScriptDtObject reference, separate from the plain String field producer declared
 * further down. They are distinct attributes, and nothing here keeps them in step.
 */
@Nullable
public final  Producer$ScriptDtObject cProducer = null;

@Nullable
public final  ScriptDate relatedCstrart = null;

@Nullable
public final  Ou$ScriptDtObject servicePartner = null;

@Nullable
public final  ScriptDate cdate02 = null;

/**
*  Описание: Игнорировать импорт
*/
@Nullable
public final  java.lang.Boolean ignoreimport = null;

@Nullable
public final  ScriptDate relatedEend = null;

@Nullable
public final  java.lang.Boolean removed = null;

/**
 * calls is a ScriptDtOList of ServiceCall$ScriptDtObject, while serviceCalls holds the same
 * element type in a ScriptDtOSet and relactiveInc holds one. Each is its own attribute.
 */
@Nullable 
public final  ScriptDtOList<ServiceCall$ScriptDtObject> calls = null;

/**
*  Описание: Владелец в CMDB
*/
@Nullable
public final  Ou$ScriptDtObject CMDBciOwner = null;

@Nullable 
public final  ScriptDtOSet<Catalogs$ScriptDtObject> pcZIP = null;

/**
*  Описание: Действие
*/
@Nullable
public final  CatalogWfolder$ScriptDtObject serviceAction = null;

/**
*  Описание: Ширина устройства
*/
@Nullable
public final  java.lang.Double width = null;

/**
*  Описание: Родительский объект
*/
@Nullable
public final  ObjectBase$ScriptDtObject parentBO = null;

@Nullable 
public final  ScriptDtOSet<Folder$ScriptDtObject> folders = null;

@Nullable 
public final  ScriptDtOSet<AdditCatalogs$ScriptDtObject> relReturnCond = null;

@Nullable
public final  Ou$ScriptDtObject OCSservicePart = null;

@Nullable
public final  Ou$ScriptDtObject relReseller = null;

@Nullable
public final  java.lang.String nomenlineCode = null;

/**
*  Описание: Стоимость запчастей
*/
@Nullable
public final  java.lang.Double partscost = null;

/**
*  Описание: Код позиции
*/
@Nullable
public final  java.lang.String ocsProductcode = null;

@Nullable
public final  java.lang.String contact = null;

/**
*  Описание: UUID
*/
@Nullable
public final  java.lang.String UUID = null;

@Nullable
public final  Ou$ScriptDtObject cReseller = null;

/**
*  Описание: Номер производственной партии:
*/
@Nullable
public final  java.lang.String batchNumber = null;

@Nullable
public final  java.lang.String serialNumber = null;

/**
*  Описание: Серийный номер: вид 2
*/
@Nullable
public final  java.lang.String serialNumber2 = null;

/**
*  Описание: Создал
*/
@Nullable
public final  Employee$ScriptDtObject author = null;

@Nullable
public final  Ou$ScriptDtObject relPayeer = null;

/**
*  Описание: Дата и время создания
*/
@NotNull 
public final  ScriptDate creationDate = null;

@Nullable 
public final  ScriptDtOSet<Catalogs$ScriptDtObject> pcCI = null;

/**
*  Описание: Пользователи
*/
@Nullable 
public final  ScriptDtOSet<Employee$ScriptDtObject> users = null;

/**
 * Boxed Boolean, not a number; the Long field UnitHeight at the end of the class is a separate
 * attribute.
 */
@Nullable
public final  java.lang.Boolean unit = null;

/**
*  Описание: Статус объекта
*/
@Nullable
public final  Opstates$ScriptDtObject objState = null;

/**
*  Описание: Цена
*/
@Nullable
public final  java.lang.Double Price = null;

@Nullable 
public final  ScriptDtOSet<Agreement$ScriptDtObject> expiredContrac = null;

@Nullable
public final  java.lang.String producer = null;

@Nullable 
public final  ScriptDtOList<Problem$ScriptDtObject> problems = null;

/**
*  Описание: NN
*/
@Nullable
public final  java.lang.String nn = null;

/**
 * The cost fields logistcost2, logistcost, partscost and Price are Double, so sums carry binary
 * rounding: 0.1 + 0.2 evaluates to 0.30000000000000004. Compare with a tolerance, or convert to
 * BigDecimal before building totals.
 */
@Nullable
public final  java.lang.Double logistcost2 = null;

@Nullable 
public final  ScriptDtOSet<ServiceCall$ScriptDtObject> serviceCalls = null;

@Nullable
public final  java.lang.String nomenRuName = null;

@Nullable 
public final  ScriptDtOSet<CatalogWfolder$ScriptDtObject> paymentCodeZIP = null;

/**
*  Описание: Финальный класс
*/
@NotNull 
public final  IClassFqn metaClass = null;

/**
*  Описание: Вес устройства 
*/
@Nullable
public final  java.lang.Double mass = null;

/**
*  Описание: Описание
*/
@Nullable
public final  java.lang.String description = null;

/**
*  Описание: Наименование
*/
@NotNull 
public final  java.lang.String title = null;

@Nullable
public final  ScriptDate stateStartTime = null;

@Nullable
public final  CatalogWfolder$ScriptDtObject retunrn = null;

@Nullable
public final  java.lang.Boolean mono = null;

@Nullable
public final  ScriptDate relatedFend = null;

@Nullable
public final  java.lang.String idHolder = null;

@Nullable
public final  Ou$ScriptDtObject nerpaclientOU = null;

/**
 * activeInc is typed KB$ScriptDtObject, while relactiveInc at the end is typed
 * ServiceCall$ScriptDtObject. They are different attributes with different types.
 */
@Nullable
public final  KB$ScriptDtObject activeInc = null;

@Nullable
public final  Agreement$ScriptDtObject cActiveContrac = null;

/**
*  Описание: Владелец
*/
@Nullable
public final  Ou$ScriptDtObject owner = null;

@Nullable
public final  java.lang.String interfaces = null;

/**
*  Описание: Дата изменения
*/
@Nullable
public final  ScriptDate lastModifiedDate = null;

@Nullable
public final  ScriptDate relatedEstart = null;

/**
*  Описание: Длина устройства
*/
@Nullable
public final  java.lang.Double length = null;

/**
*  Описание: Уровни поддержки
*/
@Nullable 
public final  ScriptDtOSet<SupportLevel$ScriptDtObject> supportLevels = null;

/**
*  Описание: Стоимость логистики
*/
@Nullable
public final  java.lang.Double logistcost = null;

@Nullable
public final  java.lang.String ocsSO = null;

/**
*  Описание: Иконка
*/
@Nullable
public final  System_icons$ScriptDtObject system_icon = null;

@Nullable
public final  ScriptDate removalDate = null;

@Nullable
public final  CatalogWfolder$ScriptDtObject warrantyState = null;

@Nullable
public final  ServiceCall$ScriptDtObject relactiveInc = null;

/**
*  Описание: Высота устройства(Унита)
*/
@Nullable
public final  java.lang.Long UnitHeight = null;

}
