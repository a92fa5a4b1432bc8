/*
 * Client-side object service that turns each object operation into a dispatch action and sends it
 * through the injected DispatchAsync, adapting the typed server response to the value the caller's
 * callback expects. Operations that change objects (add, link, unlink, edit, change responsible,
 * delete) fire bus events from the response handler: an add, edit or delete event, usually
 * followed by ObjectLoadedEvent, plus UpdatePermissionsEvent when the response carries
 * permissions. Several read operations answer the callback at once, without a server call, when
 * the criteria are null or flagged for an empty result, or when the uuid collection is empty. Edit
 * requests ask the PlaceController whether the single target object is the one currently shown
 * and, if so, tag the action with the "__window__" form code. Lazy collections keep a loading flag
 * and a ready state, so only one request is sent while it is in flight and later callers wait for
 * it.
 */
package ru.weldalix.core.client.common;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.Range;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.BrowserTabIdetifier;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.activity.IUserPlace;
import ru.weldalix.core.client.events.AddObjectEvent;
import ru.weldalix.core.client.events.DeleteObjectEvent;
import ru.weldalix.core.client.events.EditObjectEvent;
import ru.weldalix.core.client.events.ObjectLoadedEvent;
import ru.weldalix.core.client.events.UpdatePermissionsEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.AddObjectAction;
import ru.weldalix.core.shared.dispatch.AddObjectsToObjectAttributeAction;
import ru.weldalix.core.shared.dispatch.AddObjectsToObjectFastSelectionAttributeAction;
import ru.weldalix.core.shared.dispatch.AdvlistExportInfoResponse;
import ru.weldalix.core.shared.dispatch.ChangeResponsibleWithAddCommentAction;
import ru.weldalix.core.shared.dispatch.ChangeResponsibleWithAddCommentActionResult;
import ru.weldalix.core.shared.dispatch.CheckEditAttrPermissionsAction;
import ru.weldalix.core.shared.dispatch.CheckEditAttrsPermissionsAction;
import ru.weldalix.core.shared.dispatch.CheckObjectsAttrUniquenessAction;
import ru.weldalix.core.shared.dispatch.CheckObjectsExceedsCommentsAmountAction;
import ru.weldalix.core.shared.dispatch.CountObjectsAction;
import ru.weldalix.core.shared.dispatch.DeleteObjectAction;
import ru.weldalix.core.shared.dispatch.DeleteObjectResponse;
import ru.weldalix.core.shared.dispatch.EditObjectAction;
import ru.weldalix.core.shared.dispatch.EditObjectActionResponse;
import ru.weldalix.core.shared.dispatch.EditObjectsAction;
import ru.weldalix.core.shared.dispatch.EditObjectsResponse;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeValue;
import ru.weldalix.core.shared.dispatch.GetAdvlistExportInfoAction;
import ru.weldalix.core.shared.dispatch.GetCoreRootAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectForRelObjListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dispatch.GetDtObjectsAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectsForListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectsResponse;
import ru.weldalix.core.shared.dispatch.GetFoldersAction;
import ru.weldalix.core.shared.dispatch.GetObjectHierarchyAction;
import ru.weldalix.core.shared.dispatch.GetObjectHierarchyResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleValuesForAttributeAction;
import ru.weldalix.core.shared.dispatch.GetRelatedObjectsAction;
import ru.weldalix.core.shared.dispatch.GetRelatedObjectsResponse;
import ru.weldalix.core.shared.dispatch.GetRemovedObjectUuidsAction;
import ru.weldalix.core.shared.dispatch.LoadLazyCollectionAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dispatch.UnlinkObjectAction;
import ru.weldalix.core.shared.dispatch.tree.GetFilteredChildAction;
import ru.weldalix.core.shared.dispatch.tree.GetFilteredCoreRootAction;
import ru.weldalix.core.shared.dispatch.tree.GetFilteredTreeValueAction;
import ru.weldalix.core.shared.dispatch.tree.TreeSearchAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.LazyCollection;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.relations.RelationWay;
import ru.weldalix.objectlist.shared.advlist.SaveExportListFeaturesAction;

/**
 * Имплементация сервиса для работы с объектами
 */
public class ObjectServiceImpl implements ObjectService
{
    /**
     * Result of a paged related-objects query: the object lists, the paging position reached for
     * each relation way, and the server's flag for whether more remains. listRelatedObjectsPaged
     * builds it from a GetRelatedObjectsResponse. It is a non-static inner class, so creating it
     * needs an enclosing ObjectServiceImpl instance.
     */
    public class ObjectsResponsePagable<T>
    {
        private boolean hasMoreInAWay = false;
        List<List<T>> objects;
        /**
         * Keyed by relation way; has the same key and value types as the positions map that
         * listRelatedObjectsPaged accepts, so it describes where each way stopped on this page.
         */
        private Map<RelationWay, RelationWayPagingPosition> pagingPositions;

        /**
         * Stores the given list and map references directly, so later changes to them by the
         * caller show through the getters.
         */
        public ObjectsResponsePagable(List<List<T>> objects, Map<RelationWay, RelationWayPagingPosition> position, boolean hasMore)
        {
            this.hasMoreInAWay = hasMore;
            this.objects = objects;
            this.pagingPositions = position;
        }

        public List<List<T>> getObjects()
        {
            return objects;
        }

        public Map<RelationWay, RelationWayPagingPosition> getPositions()
        {
            return pagingPositions;
        }

        public boolean hasMoreInAWay()
        {
            return hasMoreInAWay;
        }
    }

    private static final Logger LOG = Logger.getLogger(ObjectServiceImpl.class.getName());

    @Inject
    CoreGinjector injector;
    /**
     * Every server request in this class goes out through getService(), which returns this
     * dispatcher.
     */
    @Inject
    DispatchAsync service;
    /**
     * Receives the add, edit, delete, loaded and permission events fired after successful changes,
     * so other views can react to them.
     */
    @Inject
    EventBus eventBus;
    @Inject
    BrowserTabIdetifier tabIdetifier;
    /**
     * Read only by isCurrentObjectPlace, to compare the uuid of the currently shown place with the
     * objects being edited.
     */
    @Inject
    PlaceController placeController;

    /**
     * Normalises the property map with CommonUtils.prepareForServerRequest and then delegates to
     * addObjectWithoutPrepare, which sends the map as is. Reassigning the parameter changes only
     * the local reference, not the caller's variable.
     */
    @Override
    public void addObject(ClassFqn fqn, MapProperties properties, AsyncCallback<DtObject> callback)
    {
        properties = CommonUtils.prepareForServerRequest(properties);
        addObjectWithoutPrepare(fqn, properties, callback);
    }

    @Override
    public void addObjectsToObjectAttribute(String objectUUID, Collection<String> addingObjectsUUIDs, String attributeCode,
            AsyncCallback<DtObject> callback)
    {
        // The server returns the owning object after the given uuids are added to its attribute.
        // The response handler then fires EditObjectEvent and ObjectLoadedEvent with that updated
        // object and returns it as the callback value.
        AddObjectsToObjectAttributeAction action = new AddObjectsToObjectAttributeAction(objectUUID, addingObjectsUUIDs, attributeCode);
        getService().execute(action, new CallbackDecorator<GetDtObjectResponse, DtObject>(callback)
        {
            @Override
            protected DtObject apply(GetDtObjectResponse response)
            {
                LOG.fine("Objects added to attribute of object: " + response.getObj());
                eventBus.fireEvent(new EditObjectEvent(response.getObj()));
                eventBus.fireEvent(new ObjectLoadedEvent(response.getObj()));
                return response.getObj();
            }
        });
    }

    /**
     * Same flow as addObjectsToObjectAttribute, except that the request carries the owner's class,
     * a tree of fast-selection changes and the permitted types instead of a plain uuid list. The
     * updated owner again triggers EditObjectEvent and then ObjectLoadedEvent.
     */
    @Override
    public void addObjectsToObjectFastSelectionAttribute(ClassFqn fqn, String objectUUID, FastSelectionDtObjectTreeValue treeChanges,
            String attributeCode, Set<ClassFqn> permittedTypes, AsyncCallback<DtObject> callback)
    {
        AddObjectsToObjectFastSelectionAttributeAction action = new AddObjectsToObjectFastSelectionAttributeAction(fqn, objectUUID, treeChanges,
                attributeCode, permittedTypes);
        getService().execute(action, new CallbackDecorator<GetDtObjectResponse, DtObject>(callback)
        {
            @Override
            protected DtObject apply(GetDtObjectResponse response)
            {
                LOG.fine("Objects added to attribute of object: " + response.getObj());
                eventBus.fireEvent(new EditObjectEvent(response.getObj()));
                eventBus.fireEvent(new ObjectLoadedEvent(response.getObj()));
                return response.getObj();
            }
        });

    }

    @Override
    public void addObjectWithoutPrepare(ClassFqn fqn, MapProperties properties, AsyncCallback<DtObject> callback)
    {
        // Unlike the link and edit methods, a newly created object is announced with
        // AddObjectEvent, not EditObjectEvent, before ObjectLoadedEvent. The properties are not
        // normalised here; addObject is the variant that prepares them first.
        AddObjectAction action = new AddObjectAction(properties, fqn);
        getService().execute(action, new CallbackDecorator<GetDtObjectResponse, DtObject>(callback)
        {
            @Override
            protected DtObject apply(GetDtObjectResponse response)
            {
                LOG.fine("Added object: " + response.getObj());
                eventBus.fireEvent(new AddObjectEvent(response.getObj()));
                eventBus.fireEvent(new ObjectLoadedEvent(response.getObj()));
                return response.getObj();
            }
        });
    }

    @Override
    public void batchListObjects(final AsyncCallback<BatchResult> callback, DtoCriteria... criterias)
    {
        // With no criteria, the callback gets an empty BatchResult at once and nothing is sent.
        // Unlike the single-list methods, the criteria that are passed are not run through
        // isEmpty, so null entries or entries flagged for an empty result still go into the batch.
        if (criterias.length == 0)
        {
            callback.onSuccess(new BatchResult(Collections.emptyList(), Collections.emptyList()));
            return;
        }
        // A raw Action array is used because Java cannot create an array of a generic type such as
        // Action<GetDtObjectListResponse>.
        @SuppressWarnings({"rawtypes", "unchecked"})
        Action<?>[] actions = new Action[criterias.length];
        // One list action per criterion, in the same order. For example, three criteria give a
        // batch of three GetDtObjectListAction instances at indexes 0 to 2.
        for (int i = 0; i < criterias.length; i++)
        {
            actions[i] = new GetDtObjectListAction(criterias[i]);
        }
        // The batch is sent with the ROLLBACK exception policy, and the raw BatchResult goes
        // straight to the caller's callback without any event being fired.
        getService().execute(new BatchAction(BatchAction.OnException.ROLLBACK, actions), callback);

    }

    @Override
    public void changeResponsibleWithAddComment(Collection<String> uuids, MapProperties properties, MapProperties comment,
            Collection<String> resultProperties, AsyncCallback<ChangeResponsibleWithAddCommentActionResult> callback)
    {
        // Only the responsible properties are normalised; the comment map is sent unchanged.
        properties = CommonUtils.prepareForServerRequest(properties);
        ChangeResponsibleWithAddCommentAction action = new ChangeResponsibleWithAddCommentAction(uuids, properties, comment);

        // When resultProperties is null, no DtoProperties are set on the action, and the server's
        // default result shape applies.
        if (resultProperties != null)
            action.setResultProperties(new DtoProperties(null, resultProperties));
        // The form code is "__window__" only when the action targets exactly one uuid and that
        // uuid belongs to the place currently shown; otherwise it is null.
        action.setFormCode(isCurrentObjectPlace(action.getUuids()) ? "__window__" : null);
        // The result type is passed to fireEventsEdit, which takes an EditObjectsResponse, so the
        // edit, loaded and optional permission events fire for every changed object.
        getService().execute(action, new CallbackDecorator<ChangeResponsibleWithAddCommentActionResult, ChangeResponsibleWithAddCommentActionResult>(callback) 
        {
            @Override
            protected ChangeResponsibleWithAddCommentActionResult apply(ChangeResponsibleWithAddCommentActionResult result)
            {
                LOG.fine("Responsible was changed for objects: " + result.getObjects());
                fireEventsEdit(result);
                return result;
            }
        });

    }

    @Override
    public void checkEditAttrPermissions(DtObject obj, String attr, AsyncCallback<EmptyResult> callback)
    {
        // EmptyResult carries no data and is passed through unchanged. The caller learns the
        // outcome only from whether its success or failure path runs.
        getService().execute(new CheckEditAttrPermissionsAction(obj, attr), new CallbackDecorator<EmptyResult, EmptyResult>(callback){
            @Override
            protected EmptyResult apply(EmptyResult from)
            {
                return from;
            }});
    }

    @Override
    public void checkEditAttrsPermissions(DtObject obj, List<String> attrs, AsyncCallback<EmptyResult> callback)
    {
        // Multi-attribute form of the permission check above. All attribute codes go in one
        // action, and the EmptyResult is passed through unchanged.
        getService().execute(new CheckEditAttrsPermissionsAction(obj, attrs), new CallbackDecorator<EmptyResult, EmptyResult>(callback){
            @Override
            protected EmptyResult apply(EmptyResult from)
            {
                return from;
            }});
    }

    @Override
    public void checkObjectsExceedsMaxCommentsAmount(Collection<String> uuids, AsyncCallback<Collection<String>> callback)
    {
        // With no uuids to check, the callback gets an empty mutable HashSet at once and no
        // request is sent.
        if (CollectionUtils.isEmpty(uuids))
        {
            callback.onSuccess(new HashSet<String>());
            return;
        }     
        getService().execute(new CheckObjectsExceedsCommentsAmountAction(uuids), 
                new CallbackDecorator<SimpleResult<Collection<String>>, Collection<String>>(callback)
                {
                    @Override
                    public Collection<String> apply(SimpleResult<Collection<String>> result)
                    {
                        return result.get();
                    } 
                });
    }
    
    @Override
    public void countObjects(DtoCriteria criteria, AsyncCallback<Integer> callback)
    {
        // Null criteria, or criteria that ask for an empty result, are answered with a count of 0
        // without a server call.
        if (isEmpty(criteria))
        {
            callback.onSuccess(0);
            return;
        }
        getService().execute(new CountObjectsAction(criteria),
                new CallbackDecorator<SimpleResult<Integer>, Integer>(callback)
                {
                    @Override
                    public Integer apply(SimpleResult<Integer> result)
                    {
                        return result.get();
                    }
                });
    }

    @Override
    public <T extends DtObject> void deleteObject(final T obj, AsyncCallback<String> callback)
    {
        // Only the uuid is sent. The object itself is captured by the anonymous handler just for
        // the log line.
        DeleteObjectAction action = new DeleteObjectAction(obj.getUUID());
        getService().execute(action, new CallbackDecorator<DeleteObjectResponse, String>(callback)        
        {
            @Override
            protected String apply(DeleteObjectResponse from)
            {
                LOG.fine("Deleted object: " + obj);
                // The delete event uses the uuid returned by the server, while the caller's
                // callback receives getGotoUuid, a different value from the response.
                eventBus.fireEvent(new DeleteObjectEvent(from.getDeletedUuid()));
                return from.getGotoUuid();
            } 
        });
    }

    @Override
    public void editObject(DtObject obj, MapProperties properties, AsyncCallback<DtObject> callback)
    {
        properties = CommonUtils.prepareForServerRequest(properties);
        editObjectWithoutPrepare(obj, properties, callback);
    }

    @Override
    public void editObjects(Iterable<String> uuids, MapProperties properties, final AsyncCallback<EditObjectsResponse> callback)
    {
        // Properties are normalised, and the uuids are collected into a HashSet, which drops
        // duplicates. For example, ["a", "a"] becomes {"a"}, and isCurrentObjectPlace then sees a
        // single uuid.
        properties = CommonUtils.prepareForServerRequest(properties);
        EditObjectsAction action = new EditObjectsAction(Sets.newHashSet(uuids), properties);
        boolean isCurrentObjectPlace = isCurrentObjectPlace(action.getUuids());
        action.setFormCode(isCurrentObjectPlace ? "__window__" : null);
        // When the single edited object is the one on screen, the form code is "__window__" and no
        // result properties are set. In every other case the form code is null and only "title" is
        // requested for each returned object.
        action.setResultProperties(isCurrentObjectPlace ? null : new DtoProperties(null, Sets.<String> newHashSet("title")));
        getService().execute(action, new CallbackDecorator<EditObjectsResponse, EditObjectsResponse>(callback)
        {
            @Override
            protected EditObjectsResponse apply(EditObjectsResponse response)
            {
                LOG.fine("Edited objects: " + response.getObjects());
                fireEventsEdit(response);
                return response;
            }
        });
    }

    @Override
    public void editObjectWithoutPrepare(DtObject obj, MapProperties properties, AsyncCallback<DtObject> callback)
    {
        // Sends the properties unchanged. editObject is the variant that normalises them first.
        // The request is logged at info level with its full property map before it is sent.
        EditObjectAction action = new EditObjectAction(obj.getUUID(), properties);
        LOG.info("editObject" + obj.getUUID() + " properties :" + properties);
        // A single-element set is built so that the shared place check can be reused. The form
        // code becomes "__window__" only when this object is the one currently shown.
        action.setFormCode(isCurrentObjectPlace(Sets.newHashSet(obj.getUUID())) ? "__window__" : null);
        getService().execute(action, new CallbackDecorator<EditObjectActionResponse, DtObject>(callback)        
        {
            @Override
            protected DtObject apply(EditObjectActionResponse response)
            {
                LOG.fine("Edited object: " + response.getObj());
                eventBus.fireEvent(new EditObjectEvent(response.getObj()));
                eventBus.fireEvent(new ObjectLoadedEvent(response.getObj()));
                // Permissions are optional in the response. UpdatePermissionsEvent fires only when
                // the server returned them, and always after the edit and loaded events.
                if(response.getPermissions() != null)
                    eventBus.fireEvent(new UpdatePermissionsEvent(response.getPermissions()));
                return response.getObj();
            } 
        });
    }

    @Override
    public void getAdvistExportInfo(DtoCriteria criteria, AsyncCallback<AdvlistExportInfoResponse> callback)
    {
        // For empty criteria the callback gets a default-constructed AdvlistExportInfoResponse.
        // Otherwise the raw response is handed straight to the caller's callback.
        if (isEmpty(criteria))
        {
            callback.onSuccess(new AdvlistExportInfoResponse());
            return;
        }
        GetAdvlistExportInfoAction action = new GetAdvlistExportInfoAction(criteria);
        getService().execute(action, callback);
    }

    @Override
    public <T extends DtObject> void getCoreRoot(AsyncCallback<T> callback)
    {
        GetCoreRootAction action = new GetCoreRootAction();
        getService().execute(action, new CallbackDecorator<GetDtObjectResponse, T>(callback)
        {
            @Override
            public T apply(GetDtObjectResponse result)
            {
                // An unchecked cast to the caller's type. Because of erasure, a type mismatch
                // appears only where the caller uses the value, not here.
                return (T)result.getObj();
            }
        });
    }

    /**
     * Возвращает заголовок корня каталога объектов.
     * Если коллбеки не добавлены, то возвращает null.
     */
    @Override
    public native String getCoreRootTitle()/*-{
        var coreRootTitle = null;
        $wnd.weldalix.routine.invokeIfReady(
            $wnd.weldalix.coreTree.rootTitleEventName,
            $wnd.weldalix.coreTree.rootTitleEventSource,
            null,
            function(title){
                coreRootTitle = title;
            });
        return coreRootTitle;
    }-*/;

    /**
     * Возвращает UUID корня каталога объектов, если коллбеки не добавлены, то возвращает null
     */
    @Override
    public native String getCoreRootUuid()/*-{
        var coreRootUuid = null;
        $wnd.weldalix.routine.invokeIfReady(
            $wnd.weldalix.coreTree.rootUuidEventName,
            $wnd.weldalix.coreTree.rootUuidEventSource,
            null,
            function(uuid){
                coreRootUuid = uuid;
            });
        return coreRootUuid;
    }-*/;

    @Override
    public void getDtObjectListForListResponse(DtoCriteria dtoCriteria, Collection<String> permissions, boolean checkAttrPermissions,
            boolean countable, AsyncCallback<GetDtObjectListResponse> callback)
    {
        // Null criteria, or criteria flagged for an empty result, produce an empty
        // GetDtObjectListResponse built locally, without a request.
        if (isEmpty(dtoCriteria))
        {
            callback.onSuccess(new GetDtObjectListResponse(Collections.<DtObject> emptyList(), 0, true, 0));
            return;
        }
        // The same three mapping strategy names are sent by the general getDtObjectListResponse.
        // If one list is changed, the other has to be changed to keep both list paths consistent.
        ArrayList<String> strategies = Lists.newArrayList("mappingContextCutTextStrategy",
                "mappingContextEmulateReferencesStrategy", "mappingContextCutImagesStrategy");
        // Differs from the general list call only in building GetDtObjectsForListAction, a
        // subclass of GetDtObjectListAction. The permission-check and countable flags are set the
        // same way.
        GetDtObjectListAction action = new GetDtObjectsForListAction(dtoCriteria, permissions, strategies);
        action.setCheckAttrPermissions(checkAttrPermissions);
        action.setCountable(countable);
        getService().execute(action, new CallbackDecorator<GetDtObjectListResponse, GetDtObjectListResponse>(callback)
        {
            @Override
            public GetDtObjectListResponse apply(GetDtObjectListResponse result)
            {
                return result;
            }
        });
    }

    @Override
    public void getDtObjectListResponse(DtoCriteria dtoCriteria, AsyncCallback<GetDtObjectListResponse> callback)
    {
        // The shortest overload. The chain ends in the five-argument version with permissions
        // null, checkAttrPermissions true and countable false.
        getDtObjectListResponse(dtoCriteria, null, callback);
    }

    @Override
    public void getDtObjectListResponse(DtoCriteria dtoCriteria, @Nullable Collection<String> permissions,
            AsyncCallback<GetDtObjectListResponse> callback)
    {
        // Defaults checkAttrPermissions to true before delegating further.
        getDtObjectListResponse(dtoCriteria, permissions, true, callback);
    }

    @Override
    public void getDtObjectListResponse(DtoCriteria generateCriteria, Collection<String> permissions, boolean checkAttrPermissions,
            AsyncCallback<GetDtObjectListResponse> contextualCallback)
    {
        // Defaults countable to false. For example, getDtObjectListResponse(c, cb) → (c, null, cb)
        // → (c, null, true, cb) → (c, null, true, false, cb).
        getDtObjectListResponse(generateCriteria, permissions, checkAttrPermissions, false, contextualCallback);
    }

    @Override
    public void getDtObjectListResponse(DtoCriteria dtoCriteria, @Nullable Collection<String> permissions, boolean checkAttrPermissions,
            boolean countable, AsyncCallback<GetDtObjectListResponse> callback)
    {
        // The same empty-criteria shortcut as the list-for-list call. The locally built empty
        // response is returned without contacting the server.
        if (isEmpty(dtoCriteria))
        {
            callback.onSuccess(new GetDtObjectListResponse(Collections.<DtObject> emptyList(), 0, true, 0));
            return;
        }
        ArrayList<String> strategies = Lists.newArrayList("mappingContextCutTextStrategy",
                "mappingContextEmulateReferencesStrategy", "mappingContextCutImagesStrategy");
        // Permissions may be null and are passed as is. The two flags come from the overload chain
        // or from the caller.
        GetDtObjectListAction action = new GetDtObjectListAction(dtoCriteria, permissions, strategies);
        action.setCheckAttrPermissions(checkAttrPermissions);
        action.setCountable(countable);
        getService().execute(action, new CallbackDecorator<GetDtObjectListResponse, GetDtObjectListResponse>(callback)
        {
            @Override
            public GetDtObjectListResponse apply(GetDtObjectListResponse result)
            {
                return result;
            }
        });
    }

    @Override
    public <T extends DtObject> void getFilteredChild(Attribute attribute, IProperties properties, String parentUuid,
            @Nullable Range range, @Nullable TreeSearchAction treeSearchAction, AsyncCallback<List<DtObject>> callback)
    {
        // The attribute is identified to the server by the string form of its attribute FQN. The
        // properties, parent uuid and optional tree search are passed along with it.
        GetFilteredChildAction action = new GetFilteredChildAction(MetainfoUtils.getAttrFqnByAttrMetaclass(attribute).toString(),
                properties, parentUuid, treeSearchAction);
        // Paging is applied only when a range is given, using the range's start and length. With a
        // null range no range is set on the action.
        if (range != null)
            action.setRange(range.getStart(), range.getLength());
        getService().execute(action, new CallbackDecorator<GetDtObjectListResponse, List<DtObject>>(callback)
        {
            @Override
            public List<DtObject> apply(GetDtObjectListResponse result)
            {
                return result.getObjects();
            }
        });
    }
    
    @Override
    public <T extends DtObject> void getFilteredCoreRoot(Attribute attribute, @Nullable IProperties properties, AsyncCallback<T> callback)
    {
        // Same attribute-FQN addressing as getFilteredChild. The returned root object is cast
        // unchecked to the caller's type.
        GetFilteredCoreRootAction action = new GetFilteredCoreRootAction(MetainfoUtils.getAttrFqnByAttrMetaclass(attribute).toString(), properties);
        getService().execute(action, new CallbackDecorator<GetDtObjectResponse, T>(callback)
        {
            @Override
            public T apply(GetDtObjectResponse result)
            {
                return (T)result.getObj();
            }
        });
    }

    @Override
    public void getFilteredTreeValue(Attribute attribute, IProperties properties, Set<String> currentValue, AsyncCallback<Set<String>> callback)
    {
        // Sends the attribute FQN, the properties and the current value set, and unwraps the set
        // of uuid strings from the SimpleResult.
        GetFilteredTreeValueAction action = new GetFilteredTreeValueAction(MetainfoUtils.getAttrFqnByAttrMetaclass(attribute).toString(), properties,
                currentValue);
        getService().execute(action, new CallbackDecorator<SimpleResult<Set<String>>, Set<String>>(callback)
        {
            @Override
            public Set<String> apply(SimpleResult<Set<String>> result)
            {
                return result.get();
            }
        });
    }

    @Override
    public void getFolders(DtoCriteria dtoCriteria, AsyncCallback<GetDtObjectListResponse> callback)
    {
        // No empty-criteria check here. The raw list response goes straight to the caller's
        // callback.
        GetFoldersAction action = new GetFoldersAction(dtoCriteria);
        getService().execute(action, callback);
    }

    @Override
    public <T extends DtObject> void getNonUniqueObjAttrs(Iterable<T> dtObjects, AsyncCallback<Map<String, Set<String>>> callback)
    {
        // The objects are added to the uniqueness check. SimpleResultCallbackDecorator unwraps the
        // map of results for the caller.
        CheckObjectsAttrUniquenessAction action = new CheckObjectsAttrUniquenessAction().addDtObjects(dtObjects);
        getService().execute(action, new SimpleResultCallbackDecorator<Map<String, Set<String>>>(callback));
    }

    @Override
    public <T extends DtObject> void getObject(String uuid, final AsyncCallback<T> callback)
    {
        // Convenience overload that requests the object with null DtoProperties.
        getObject(uuid, null, callback);
    }

    @Override
    public <T extends DtObject> void getObject(String uuid, DtoProperties properties, final AsyncCallback<T> callback)
    {
        // A null uuid fails the callback at once with a plain Throwable and no request is sent.
        if (uuid == null)
        {
            callback.onFailure(new Throwable("Object with null uuid requested"));
            return;
        }
        GetDtObjectAction action = new GetDtObjectAction(uuid);
        action.setProperties(properties);
        getService().execute(action, new CallbackDecorator<GetDtObjectResponse, T>(callback)
        {
            // Overrides onSuccess directly instead of apply, so ObjectLoadedEvent is fired before
            // the caller's callback gets the object. Failures still go through the decorator's own
            // onFailure.
            @Override
            public void onSuccess(GetDtObjectResponse result)
            {
                T res = (T)result.getObj();
                LOG.fine("Got object: " + res);
                eventBus.fireEvent(new ObjectLoadedEvent(res));
                callback.onSuccess(res);
            }
        });
    }

    @Override
    public <T extends DtObject> void getObjectForRelObjList(String uuid, final AsyncCallback<T> callback)
    {
        // Same null-uuid guard and event order as getObject, but it uses the related-object-list
        // action and cannot take DtoProperties.
        if (uuid == null)
        {
            callback.onFailure(new Throwable("Object with null uuid requested"));
            return;
        }
        GetDtObjectForRelObjListAction action = new GetDtObjectForRelObjListAction(uuid);
        getService().execute(action, new CallbackDecorator<GetDtObjectResponse, T>(callback)
        {
            @Override
            public void onSuccess(GetDtObjectResponse result)
            {
                T res = (T)result.getObj();
                LOG.fine("Got object: " + res);
                eventBus.fireEvent(new ObjectLoadedEvent(res));
                callback.onSuccess(res);
            }
        });
    }

    @Override
    public <T extends DtObject> void getObjectHierarchy(String uuid, AsyncCallback<List<T>> callback)
    {
        GetObjectHierarchyAction action = new GetObjectHierarchyAction(uuid);
        getService().execute(action, new CallbackDecorator<GetObjectHierarchyResponse, List<T>>(callback)
        {
            @SuppressWarnings("unchecked")
            @Override
            protected List<T> apply(GetObjectHierarchyResponse from)
            {
                // The double cast through a raw List is needed because List<DtObject> cannot be
                // cast directly to List<T>.
                return (List<T>)(List)from.getParents();
            }
        });
    }

    @Override
    public void getObjects(Collection<String> uuids, DtoProperties props, AsyncCallback<List<DtObject>> callback)
    {
        // An empty uuid collection gets an immutable empty list at once, without a request.
        if (uuids.isEmpty())
        {
            callback.onSuccess(Collections.<DtObject> emptyList());
            return;
        }
        GetDtObjectsAction action = new GetDtObjectsAction(uuids).setProperties(props);
        getService().execute(action, new CallbackDecorator<GetDtObjectsResponse, List<DtObject>>(callback)
        {
            @Override
            protected List<DtObject> apply(GetDtObjectsResponse from)
            {
                return from.getObjects();
            }
        });

    }

    @Override
    public void getRemovedObjectUuids(ClassFqn fqn, List<String> objectUuids, AsyncCallback<Set<String>> callback)
    {
        // The uuids are copied into a new ArrayList before being handed to the action.
        GetRemovedObjectUuidsAction action = new GetRemovedObjectUuidsAction(fqn, Lists.newArrayList(objectUuids));
        getService().execute(action, new CallbackDecorator<SimpleResult<Set<String>>, Set<String>>(callback)
        {
            @Override
            public Set<String> apply(SimpleResult<Set<String>> result)
            {
                return result.get();
            }
        });
    }

    /**
     * The single access point to the dispatcher. Every request method in this class goes through
     * it rather than the field.
     */
    public DispatchAsync getService()
    {
        return service;
    }

    @Override
    public void listFolders(DtoCriteria dtoCriteria, final AsyncCallback<List<DtObject>> callback)
    {
        // Adapts getFolders to a plain object list. Only the success path reaches the caller's
        // callback, because failures are handled inside BasicCallback and the caller's onFailure
        // is never called here.
        getFolders(dtoCriteria, new BasicCallback<GetDtObjectListResponse>()
        {
            @Override
            protected void handleSuccess(GetDtObjectListResponse response)
            {
                callback.onSuccess(response.getObjects());
            }
        });
    }

    @Override
    public <T extends DtObject> void listObjects(DtoCriteria dtoCriteria, AsyncCallback<List<T>> callback)
    {
        // Empty or null criteria give an immutable empty list without a request.
        if (isEmpty(dtoCriteria))
        {
            callback.onSuccess(Collections.<T> emptyList());
            return;
        }
        // Unlike the getDtObjectListResponse overloads, no strategy list and no permission or
        // countable flags are set. Only the criteria are sent.
        getService().execute(new GetDtObjectListAction(dtoCriteria, null),
            new CallbackDecorator<GetDtObjectListResponse, List<T>>(callback)
        {
            @SuppressWarnings("unchecked")
            @Override
            public List<T> apply(GetDtObjectListResponse result)
            {
                return (List<T>)(List)result.getObjects();
            }
        });
    }

    @Override
    public <T extends DtObject> void listRelatedObjectsPaged(DtObject from, HashMap<RelationWay, RelationWayPagingPosition> positionRelationWays,
            DtoCriteria criteria, Map<ClassFqn, IObjectFilter> customFilters, boolean needSorting, @Nullable Range range, 
            AsyncCallback<ObjectsResponsePagable<T>> callback)
    {
        // The same positions map is given to the action twice, first through
        // queryRelatedFromPositions and then through setPositions. The criteria, custom filters
        // and optional range are added after that.
        GetRelatedObjectsAction action = new GetRelatedObjectsAction(from, needSorting);
        action.queryRelatedFromPositions(positionRelationWays);
        action.setPositions(positionRelationWays);
        action.setDtoCriteria(criteria);
        action.setCustomFilters(customFilters);
        if (range != null)
            action.setRange(range.getStart(), range.getLength());
        getService().execute(action, new CallbackDecorator<GetRelatedObjectsResponse<DtObject>, ObjectsResponsePagable<T>>(callback)
        {
            @Override
            protected ObjectsResponsePagable<T> apply(GetRelatedObjectsResponse<DtObject> result)
            {
                // The server's nested lists, paging positions and more-in-a-way flag are wrapped
                // unchanged into an ObjectsResponsePagable. The raw double cast adapts the element
                // type to T.
                return new ObjectsResponsePagable<T>((List<List<T>>)(List)result.getResults(), result.getPagingPositions(), result.hasMoreInAWay());
            }
        });
    }

    @Override
    public void load(final LazyCollection collection, final AsyncCallback<Collection<DtObject>> callback)
    {
        // While a load for this collection is in flight, or after one has succeeded, no new
        // request is sent. The caller is registered on the ready state and answered with the
        // collection's full contents when it becomes ready.
        if (collection.isLoading())
        {
            collection.getReadyState().ready(new HasReadyState.ReadyCallback(this)
            {
                @Override
                public void onReady()
                {
                    callback.onSuccess(collection.getFullCollection());
                }
            });
            return;
        }
        else
        {
            // Marks the collection as loading and not ready before sending, so calls that arrive
            // meanwhile take the waiting branch instead of starting a second request.
            collection.setLoading(true);
            collection.getReadyState().notReady();
        }
        LoadLazyCollectionAction action = new LoadLazyCollectionAction(collection.getUuid(), collection.getAttribute());
        getService().execute(action, new CallbackDecorator<SimpleResult<ArrayList<DtObject>>, Collection<DtObject>>(callback)
        {
            @Override
            protected Collection<DtObject> apply(SimpleResult<ArrayList<DtObject>> from)
            {
                // The full collection is stored before ready() is signalled, so waiting callers
                // read the loaded data. The loading flag stays true after success, so later calls
                // go to the waiting branch rather than sending another request.
                collection.setFullCollection(from.get());
                collection.getReadyState().ready();
                return from.get();
            }

            @Override
            public void onFailure(Throwable caught)
            {
                // On failure the loading flag is cleared, so the next call retries. The ready
                // state is released so that waiting callers are not left hanging, and then the
                // decorator's normal failure handling runs.
                collection.setLoading(false);
                collection.getReadyState().ready();
                super.onFailure(caught);
            }
        });
    }

    @Override
    public <T extends DtObject> void possibleValuesForAttribute(Attribute attribute, IProperties filtrationProperties,
            @Nullable Iterable<ClassFqn> permittedTypes, final AsyncCallback<List<T>> callback, boolean filteredByScript)
    {
        // Builds the action from the attribute's FQN and its sort attribute. The null argument is
        // a slot the fqn-based overload fills differently.
        AttributeFqn attributeFqn = MetainfoUtils.getAttrFqnByAttrMetaclass(attribute);
        GetPossibleValuesForAttributeAction action = new GetPossibleValuesForAttributeAction(attributeFqn, filtrationProperties, null,
                permittedTypes, MetainfoUtils.getAttrForSortFromAttr(attribute));
        // The script-filtering flag is set separately after construction.
        action.setFilteredByScript(filteredByScript);
        getService().execute(action, new CallbackDecorator<GetDtObjectListResponse, List<T>>(callback)
        {
            @Override
            public List<T> apply(GetDtObjectListResponse result)
            {
                return (List<T>)(List)result.getObjects();
            }
        });
    }

    @Override
    public <T extends DtObject> void possibleValuesForAttribute(@Nullable String attrCodeForSort, ClassFqn fqn,
            @Nullable Iterable<ClassFqn> permittedTypes, final AsyncCallback<List<T>> callback)
    {
        // Variant addressed by class FQN instead of attribute. No filtration properties are sent,
        // and the sort attribute code may be null.
        GetPossibleValuesForAttributeAction action = new GetPossibleValuesForAttributeAction(fqn, null, permittedTypes, attrCodeForSort);
        getService().execute(action, new CallbackDecorator<GetDtObjectListResponse, List<T>>(callback)
        {
            @Override
            public List<T> apply(GetDtObjectListResponse result)
            {
                return (List<T>)(List)result.getObjects();
            }
        });
    }

    @Override
    public void saveExportListFeatures(DtoCriteria crit, Map<String, String> properties, AsyncCallback<String> callback)
    {
        // Sends the criteria and the feature map, and returns the string unwrapped from the
        // SimpleResult to the caller.
        getService().execute(new SaveExportListFeaturesAction(crit, properties),
             new CallbackDecorator<SimpleResult<String>, String>(callback)
        {
            @Override
            public String apply(SimpleResult<String> result)
            {
                return result.get();
            }
        });
    }

    @Override
    public void unlink(DtObject obj, String attr, Collection<String> linkedUuids, AsyncCallback<DtObject> callback)
    {
        // The linked uuids are converted to an ArrayList for the action. The updated owner object
        // then triggers EditObjectEvent and ObjectLoadedEvent, the same as the link methods.
        UnlinkObjectAction action = new UnlinkObjectAction(obj.getUUID(), attr, CollectionUtils.asArrayList(linkedUuids));
        getService().execute(action, new CallbackDecorator<GetDtObjectResponse, DtObject>(callback)
        {
            @Override
            protected DtObject apply(GetDtObjectResponse response)
            {
                LOG.fine("Edited object: " + response.getObj());
                eventBus.fireEvent(new EditObjectEvent(response.getObj()));
                eventBus.fireEvent(new ObjectLoadedEvent(response.getObj()));
                return response.getObj();
            }
        });
    }

    /**
     * Multi-object counterpart of the single-edit events. It fires edit and loaded events for
     * every object in the response, then UpdatePermissionsEvent only when permissions are present.
     */
    private void fireEventsEdit(EditObjectsResponse response)
    {
        eventBus.fireEvent(new EditObjectEvent(response.getObjects()));
        eventBus.fireEvent(new ObjectLoadedEvent(response.getObjects()));
        if(response.getPermissions() != null)
            eventBus.fireEvent(new UpdatePermissionsEvent(response.getPermissions()));
    }

    /**
     * True only when the current place is an IUserPlace and exactly one uuid is given that equals
     * the place's uuid. For example, with place uuid "u1", ["u1"] gives true, while ["u1", "u2"]
     * or any non-user place gives false.
     */
    private boolean isCurrentObjectPlace(Collection<String> uuids)
    {
        Place where = placeController.getWhere();
        if (where instanceof IUserPlace)
        {
            return uuids.size() == 1 && ((IUserPlace)where).getUUID().equals(uuids.iterator().next());
        }
        return false;
    }

    /**
     * Shared emptiness test for criteria: null counts as empty, as does criteria whose
     * shouldReturnEmptyResult is true. Callers use it to skip the server call.
     */
    private boolean isEmpty(@Nullable DtoCriteria critetia)
    {
        return null == critetia || critetia.shouldReturnEmptyResult();
    }
}
