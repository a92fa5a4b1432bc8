/*
 * Declares the client-side contract for working with domain objects: creating, editing, linking
 * and unlinking, deleting, listing, counting, paging, loading lazy properties, filtering attribute
 * trees and checking edit permissions. All methods except getCoreRootUuid and getCoreRootTitle
 * return void, and their outcome arrives only through the AsyncCallback argument, so callers must
 * continue their logic inside onSuccess or onFailure. Because the package is annotated
 * @ParametersAreNonnullByDefault, every parameter here is expected to be non-null unless it
 * carries @Nullable.
 */
package ru.weldalix.core.client.common;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.Range;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.AdvlistExportInfoResponse;
import ru.weldalix.core.shared.dispatch.ChangeResponsibleWithAddCommentActionResult;
import ru.weldalix.core.shared.dispatch.EditObjectsResponse;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeValue;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.tree.TreeSearchAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.LazyCollection;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.relations.RelationWay;

public interface ObjectService
{
    /**
     * Creates an object of class fqn from properties; the created object is delivered to the
     * callback as a DtObject.
     */
    public void addObject(ClassFqn fqn, MapProperties properties, AsyncCallback<DtObject> callback);

    /**
     * Служит для добавления объектов в поле объектного списка
     *
     * @param attributeCode
     *   код поля
     * @param attributeFqnStringList
     *   добавляемые объекты
     * @param classUuid
     *   id класса в котором находится поле
     */
    void addObjectsToObjectAttribute(String attributeCode, Collection<String> attributeFqnStringList, String classUuid,
            AsyncCallback<DtObject> callback);

    /**
     * Добавляет объекты в поле fastSelection
     *
     * @param metaclassFqn
     *            - fqn метакласса.
     * @param ownerUuid
     *            - uuid целевого класса.
     * @param excludedUuids
     *            - объекты, которых мы хотим исключить из результатов.
     */
    void addObjectsToObjectFastSelectionAttribute(ClassFqn metaclassFqn, String attrCode, FastSelectionDtObjectTreeValue selection, String ownerUuid,
            Set<ClassFqn> excludedUuids, AsyncCallback<DtObject> callback);

    /**
     * Takes the same arguments and reports through the same callback type as addObject.
     */
    public void addObjectWithoutPrepare(ClassFqn fqn, MapProperties properties, AsyncCallback<DtObject> callback);

    /**
     * T is chosen by the caller and is not checked here; if the delivered object is not a T, the
     * mismatch surfaces as a ClassCastException in the caller's code.
     */
    public <T extends DtObject> void getCoreRoot(AsyncCallback<T> callback);
    
    /**
     * Returns synchronously, unlike getCoreRoot, so the caller gets the uuid at once without a
     * callback.
     */
    public String getCoreRootUuid();
    
    public String getCoreRootTitle();

    /**
     * mainUuid and vfqns may be null; the list of possible values reaches the callback typed by
     * the caller's T, which is just as unchecked as in getCoreRoot.
     */
    public <T extends DtObject> void possibleValuesForAttribute(@Nullable String mainUuid, ClassFqn metaClassFqn,
            @Nullable Iterable<ClassFqn> vfqns, AsyncCallback<List<T>> callback);

    public void editObject(DtObject object, MapProperties properties, AsyncCallback<DtObject> callback);
    
    /**
     * Same arguments as editObject; the edited object is delivered as a DtObject by both methods.
     */
    public void editObjectWithoutPrepare(DtObject object, MapProperties properties, AsyncCallback<DtObject> callback);

    /**
     * attachments may be null, while objectUuids and both property maps must not be, per the
     * package default.
     */
    public void changeResponsibleWithAddComment(Collection<String> objectUuids, MapProperties responsibleProperties,
            MapProperties commentProperties, @Nullable Collection<String> attachments,
            AsyncCallback<ChangeResponsibleWithAddCommentActionResult> asyncCallback);

    /**
     * The result is a collection of uuid strings rather than a single flag.
     */
    public void checkObjectsExceedsMaxCommentsAmount(Collection<String> objectUuids,
            AsyncCallback<Collection<String>> callback);

    /**
     * One MapProperties is passed for all the given uuids, and the outcome comes back as a single
     * EditObjectsResponse rather than one result per object.
     */
    public void editObjects(Iterable<String> uuids, MapProperties properties, AsyncCallback<EditObjectsResponse> callback);

    /**
     * Разлинковывает объекты с объектом-владельцем по указанному пути
     * @param owner -- объект-владелец
     * @param way -- путь которым мы разлинковываем
     * @param uuids -- разлинковываемые объекты
     */    
    void unlink(DtObject owner, String way, Collection<String> uuids, AsyncCallback<DtObject> callback);

    /**
     * The callback comes first because Java allows the varargs criteria only as the last
     * parameter; all the criteria go into this one call, whose results arrive together as one
     * BatchResult.
     */
    void batchListObjects(AsyncCallback<BatchResult> asyncCallback, final DtoCriteria ... criteria);
    
    public <T extends DtObject> void listObjects(final DtoCriteria criteria, AsyncCallback<List<T>> callback);

    /**
     * paging maps each RelationWay to its own RelationWayPagingPosition, and a fresh one starts at
     * position 0 with hasMore true; range may be null, and the response type is nested in
     * ObjectServiceImpl.
     */
    public <T extends DtObject> void listRelatedObjectsPaged(DtObject source, 
    										  HashMap<RelationWay, RelationWayPagingPosition> paging, 
    										  DtoCriteria criteria, 
    										  Map<ClassFqn, IObjectFilter> filters, boolean sort,
    										  @Nullable Range range,
                                              AsyncCallback<ObjectServiceImpl.ObjectsResponsePagable<T>> asyncCallback);

    /**
     * Four overloads share this name: the later ones add selectedNodeUuids, then zeroLevel, or
     * take dtoAttrFqns together with zeroLevel and resolveParents. All of them report a
     * GetDtObjectListResponse.
     */
    public void getDtObjectListResponse(final DtoCriteria criteria, AsyncCallback<GetDtObjectListResponse> callback);

    public void getDtObjectListResponse(final DtoCriteria crit,
            final Collection<String> selectedNodeUuids,
            AsyncCallback<GetDtObjectListResponse> asyncCallback);

    public void getDtObjectListResponse(final DtoCriteria crit,
            final Collection<String> selectedNodeUuids, boolean zeroLevel,
            AsyncCallback<GetDtObjectListResponse> asyncCallback);

    /**
     * Unlike the getDtObjectListResponse overloads, this method takes both a canResolveParents
     * flag and a canResolveTotalCount flag.
     */
    public void getDtObjectListForListResponse(final DtoCriteria criteria, Collection<String> dtoAttrFqns, boolean canResolveParents, boolean canResolveTotalCount,
            AsyncCallback<GetDtObjectListResponse> asyncCallback);

    public void getDtObjectListResponse(final DtoCriteria crit, final Collection<String> dtoAttrFqns,
            final boolean zeroLevel, final boolean resolveParents, AsyncCallback<GetDtObjectListResponse> asyncCallback);

    /**
     * getFolders reports a GetDtObjectListResponse, while listFolders reports a plain
     * List<DtObject> for the same criteria type.
     */
    public void getFolders(final DtoCriteria criteria, final AsyncCallback<GetDtObjectListResponse> callback);

    public void listFolders(final DtoCriteria criteria, final AsyncCallback<List<DtObject>> callback);

    /**
     * The second overload adds DtoProperties; as with getCoreRoot, T is set by the caller and is
     * unchecked.
     */
    public <T extends DtObject> void getObject(final String uuid, final AsyncCallback<T> callback);

    public <T extends DtObject> void getObject(final String uuid, final DtoProperties properties,
            final AsyncCallback<T> callback);

    public <T extends DtObject> void getObjectForRelObjList(final String uuid, final AsyncCallback<T> callback);

    /**
     * This method is not generic: its results always arrive as a List<DtObject>.
     */
    public void getObjects(final Collection<String> objUuids, final DtoProperties properties, final AsyncCallback<List<DtObject>> callback);

    public <T extends DtObject> void getObjectHierarchy(final String uuid, AsyncCallback<List<T>> callback);
    
    /**
     * The count arrives as a boxed Integer, so onSuccess receives an object rather than an int.
     */
    public void countObjects(final DtoCriteria criteria, final AsyncCallback<Integer> callback);

    /**
     * The callback receives a String rather than the deleted object.
     */
    public <T extends DtObject> void deleteObject(final T object, final AsyncCallback<String> callback);

    public void getAdvistExportInfo(final DtoCriteria c, AsyncCallback<AdvlistExportInfoResponse> asyncCallback);

    public <T extends DtObject> void getNonUniqueObjAttrs(final Iterable<T> object,
            AsyncCallback<Map<String, Set<String>>> asyncCallback);

    /**
     * The result is a Set, so a uuid repeated in the input list cannot appear twice in the answer.
     */
    public void getRemovedObjectUuids(ClassFqn classFqn, List<String> uuids, AsyncCallback<Set<String>> callback);

    public  void saveExportListFeatures(final DtoCriteria crit, final Map<String, String> featuresList,
            AsyncCallback<String> asyncCallback);    

    /**
     * The loaded objects arrive as a Collection<DtObject>, not as a List.
     */
    public void load(LazyCollection deferredProperies, AsyncCallback<Collection<DtObject>> asyncCallback);

    /**
     * Возвращает отфильтрованный по критериям набор значений узла дерева значений атрибута
     *
     * @param descAttr        атрибут дерева
     * @param itemsRange      диапазон значений, который необходимо вернуть
     * @param filters         параметры, которые обрабатываются критерием. Могут отсутствовать.
     * @param filterCriterion класс критерия фильтрации элементов этого узла
     * @param callback        callback для выдачи результата
     */
    <T extends DtObject> void getFilteredChild(Attribute descAttr, @Nullable IProperties filters, String currUuid, @Nullable Range itemsRange, 
            @Nullable TreeSearchAction filterCriterion, AsyncCallback<List<DtObject>> callback);

    void getFilteredTreeValue(Attribute descAttr, IProperties filters, Set<String> uuids,
            AsyncCallback<Set<String>> callback);

    <T extends DtObject> void getFilteredCoreRoot(Attribute descAttr, @Nullable IProperties filters, AsyncCallback<T> callback);

    <T extends DtObject> void possibleValuesForAttribute(Attribute attribute, IProperties properties,
            @Nullable Iterable<ClassFqn> classFqns,
            AsyncCallback<List<T>> callback, boolean onlyBasicValuesResolve);
    
    /**
     * Plural form of checkEditAttrPermissions: it takes a list of attribute codes for one object
     * instead of a single code.
     */
    void checkEditAttrsPermissions(DtObject object, List<String> attributes, AsyncCallback<EmptyResult> asyncCallback);
    
    void checkEditAttrPermissions(DtObject object, String attribute, AsyncCallback<EmptyResult> asyncCallback);
}
