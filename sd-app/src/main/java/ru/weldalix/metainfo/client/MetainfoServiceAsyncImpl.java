package ru.weldalix.metainfo.client;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Arrays;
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
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dispatch.GetDtObjectTemplateAction;
import ru.weldalix.core.shared.dispatch.GetPermittedRelatedTypesAction;
import ru.weldalix.core.shared.dispatch.GetPermittedRelatedTypesResponse;
import ru.weldalix.core.shared.dispatch.GetStatesAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.SaveNavigationSettingsAction;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.timer.DeleteTimerDefinitionAction;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.events.ActionConditionUpdatedEvent;
import ru.weldalix.metainfo.client.events.AddCatalogEvent;
import ru.weldalix.metainfo.client.events.CatalogUpdatedEvent;
import ru.weldalix.metainfo.client.events.DeleteCatalogEvent;
import ru.weldalix.metainfo.client.events.DeleteMetaClassEvent;
import ru.weldalix.metainfo.client.events.EventActionUpdatedEvent;
import ru.weldalix.metainfo.client.events.MetainfoImportedEvent;
import ru.weldalix.metainfo.client.events.MetainfoUpdatedEvent;
import ru.weldalix.metainfo.client.events.SchedulerTaskUpdatedEvent;
import ru.weldalix.metainfo.client.events.TriggerUpdatedEvent;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.dispatch2.AddAttributeGroupAction;
import ru.weldalix.metainfo.shared.dispatch2.AddMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.AddMetaClassResponse;
import ru.weldalix.metainfo.shared.dispatch2.AddSecurityGroupAction;
import ru.weldalix.metainfo.shared.dispatch2.AddSecurityProfileAction;
import ru.weldalix.metainfo.shared.dispatch2.AddSecurityRoleAction;
import ru.weldalix.metainfo.shared.dispatch2.CopyMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.DelAttributeAction;
import ru.weldalix.metainfo.shared.dispatch2.DelAttributeGroupAction;
import ru.weldalix.metainfo.shared.dispatch2.DelMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.DelSecurityGroupAction;
import ru.weldalix.metainfo.shared.dispatch2.DelSecurityProfileAction;
import ru.weldalix.metainfo.shared.dispatch2.DelSecurityRoleAction;
import ru.weldalix.metainfo.shared.dispatch2.DeleteContentAction;
import ru.weldalix.metainfo.shared.dispatch2.EditAttributeGroupAction;
import ru.weldalix.metainfo.shared.dispatch2.EditAttributeSearchableAction;
import ru.weldalix.metainfo.shared.dispatch2.EditMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.EditSecurityGroupAction;
import ru.weldalix.metainfo.shared.dispatch2.EditSecurityProfileAction;
import ru.weldalix.metainfo.shared.dispatch2.EditSecurityRoleAction;
import ru.weldalix.metainfo.shared.dispatch2.EditSecurityRoleResponse;
import ru.weldalix.metainfo.shared.dispatch2.EnableOutgoingMailServerConfigAction;
import ru.weldalix.metainfo.shared.dispatch2.FindDirectLinkAttributesAction;
import ru.weldalix.metainfo.shared.dispatch2.FindDirectLinkAttributesResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetCommonMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateAction;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetDescendantMetaClassesLiteAction;
import ru.weldalix.metainfo.shared.dispatch2.GetFormAction;
import ru.weldalix.metainfo.shared.dispatch2.GetFormActionResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesLiteAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesLiteResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesTitleAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoForObjectListAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoForObjectListResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetOutgoingMailServerConfigAction;
import ru.weldalix.metainfo.shared.dispatch2.GetRelatedMetaClassesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetRelationsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetRelationsResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityDomainAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityDomainResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupsResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityProfileResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityProfilesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityProfilesResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityRoleResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityRolesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityRolesResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSendMailParametersAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSettingsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetTimerDefinitionAction;
import ru.weldalix.metainfo.shared.dispatch2.GetTimerDefinitionsAction;
import ru.weldalix.metainfo.shared.dispatch2.ImportMetainfoAction;
import ru.weldalix.metainfo.shared.dispatch2.RemoveClassMetainfoAction;
import ru.weldalix.metainfo.shared.dispatch2.RemoveTimerDefinitionAction;
import ru.weldalix.metainfo.shared.dispatch2.ResetAttributeAction;
import ru.weldalix.metainfo.shared.dispatch2.ResetAttributeGroupAction;
import ru.weldalix.metainfo.shared.dispatch2.ResetMetaClassesAction;
import ru.weldalix.metainfo.shared.dispatch2.ResetSecurityDomainAction;
import ru.weldalix.metainfo.shared.dispatch2.ResetUIAction;
import ru.weldalix.metainfo.shared.dispatch2.RestoreClassMetainfoAction;
import ru.weldalix.metainfo.shared.dispatch2.RestoreTimerDefinitionAction;
import ru.weldalix.metainfo.shared.dispatch2.RoleUsageResponse;
import ru.weldalix.metainfo.shared.dispatch2.SaveOutgoingMailServerConfigAction;
import ru.weldalix.metainfo.shared.dispatch2.SaveSCParametersAction;
import ru.weldalix.metainfo.shared.dispatch2.SaveSendMailParametersAction;
import ru.weldalix.metainfo.shared.dispatch2.SaveTimerDefinitionAction;
import ru.weldalix.metainfo.shared.dispatch2.SaveUIAction;
import ru.weldalix.metainfo.shared.dispatch2.SaveUiAndGetSavedContentAction;
import ru.weldalix.metainfo.shared.dispatch2.SaveUiAndGetSavedContentResponse;
import ru.weldalix.metainfo.shared.dispatch2.UpdateAccessMatrixAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.CatalogResponse;
import ru.weldalix.metainfo.shared.dispatch2.catalog.CreateCatalogAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.DeleteCatalogAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.EditCatalogAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetCatalogCodesAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetCatalogCodesResponse;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetCatalogsAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetCatalogsResponse;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetValueMapAttributesAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetValueMapAttributesResponse;
import ru.weldalix.metainfo.shared.dispatch2.catalog.RemoveCatalogAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.RestoreCatalogAction;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.DeleteActionConditionAction;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.DeleteEventAction;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.EventActionResponse;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetActionConditionAction;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetActionConditionResponse;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetEventAction;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetEventActionsAction;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetEventActionsResponse;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.SaveActionConditionAction;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.SaveEventAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.DeleteSchTaskAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.DeleteTriggerAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetSchedulerTasksAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetSchedulerTasksResponse;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetTriggersAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetTriggersResponse;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.SaveSchedulerTaskAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.SaveTriggerAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.SchedulerTaskResponse;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.TriggerResponse;
import ru.weldalix.metainfo.shared.dispatch2.script.DeleteScriptModuleAction;
import ru.weldalix.metainfo.shared.dispatch2.script.EditScriptModuleAction;
import ru.weldalix.metainfo.shared.dispatch2.script.GetScriptModuleAction;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfo.shared.elements.wf.FakeState;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.filters.AndFilter;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.filters.RelationFilters;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfo.shared.script.ScriptModuleDto;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;
import ru.weldalix.monitoring.shared.AlertProcessorRule;
import ru.weldalix.monitoring.shared.dispatch.GetAlertProcessorRuleAction;
import ru.weldalix.monitoring.shared.dispatch.SaveAlertProcessorRuleAction;

/**
 * Реализация асинхронного сервиса загрузки метаинфы
 */
@Singleton
public class MetainfoServiceAsyncImpl extends AbstractMetainfoServiceAsync
    implements AdminMetainfoServiceAsync,
               MetainfoModificationServiceAsync

{
    /**
     * Logs at FINE level to trace delete, remove, restore, archive and catalog edit calls by code
     * or fqn, just before dispatch; no result or failure is logged here.
     */
    static Logger LOG = Logger.getLogger(MetainfoServiceAsyncImpl.class.getName());

    // Events
    @Inject
    EventBus eventBus;

    @Inject
    CoreGinjector injector;

    /**
     * Used by copyMetaclass alone, to show the server's warning text in a dialog with a single OK
     * button.
     */
    @Inject
    Dialogs dialogs;

    /**
     * Supplies the localized templates that SecurityRoleCallbackDecorator fills in when a role is
     * still referenced by scripted profiles or notifications; the inner class reaches it through
     * the enclosing instance.
     */
    @Inject
    private SecMessages secMessages;

    /**
     * Sends the owning metaclass fqn, the group title and the attribute codes; the metaclass
     * argument itself is not sent. The server's updated metaclass comes back through
     * MetaClassCallback, which fires MetainfoUpdatedEvent before the caller's onSuccess, so open
     * views are already notified when the caller reacts.
     */
    @Override
    public void addAttributeGroup(MetaClass metaClass, String title, List<String> attributes, AsyncCallback<MetaClass> callback)
    {
        AddAttributeGroupAction action = new AddAttributeGroupAction(metaClass.getFqn(), title, attributes);
        getService().execute(action, new MetaClassCallback(callback));
    }

    @Override
    public void addCatalog(IProperties properties, AsyncCallback<Catalog> callback)
    {
        CreateCatalogAction action = new CreateCatalogAction(properties);
        // onSuccess is overridden directly, so the catalog, its item metaclass addition and the
        // metainfo update are announced before the caller receives the catalog.
        getService().execute(action, new CallbackDecorator<CatalogResponse, Catalog>(callback)
        {
            @Override
            public void onSuccess(CatalogResponse response)
            {
                eventBus.fireEvent(new AddCatalogEvent(response.getCatalog()));
                eventBus.fireEvent(new AddClassMetainfoEvent(response.getItemMetaClass()));
                eventBus.fireEvent(new MetainfoUpdatedEvent(response.getItemMetaClass()));
                // This override does not call super.onSuccess, so the decorator's own conversion
                // path is skipped and the catalog is handed straight to the outer callback; any
                // further conversion has to stay inside this method.
                callback.onSuccess(response.getCatalog());
            }
        });
    }

    /**
     * A session timeout does not trigger the usual dialog here; such failures reach the caller's
     * onFailure like any other error.
     */
    @Override
    public void addMetaclass(ClassFqn classFqn, ClassFqn newFqn, @Nullable ClassFqn parentRel, String title, String description,
        Map<String, String> generationRules, boolean hasWorkflow, boolean hasResponsible,
        IProperties properties, AsyncCallback<MetaClass> callback)
    {
        // The argument order differs from the method's parameters: newFqn goes first and the
        // source classFqn second, followed by parentRel, which may be null. Keep this order in
        // step when either signature changes.
        AddMetaClassAction action = new AddMetaClassAction(newFqn, classFqn, parentRel, title,
            description, generationRules, hasWorkflow, hasResponsible, properties);

        // SafeBasicCallback is used instead of a CallbackDecorator, so both outcomes are forwarded
        // by hand; nothing else here passes an error on to the caller except handleFailure below.
        getService().execute(action, new SafeBasicCallback<AddMetaClassResponse>()
        {
            @Override
            public void handleFailure(Throwable caught)
            {
                callback.onFailure(caught);
            }

            @Override
            public void handleSuccess(AddMetaClassResponse response)
            {
                // Events fire for the new class and its parent, so views of both are refreshed
                // before the caller gets the metaclass.
                eventBus.fireEvent(new AddClassMetainfoEvent(response.getMetaClass()));
                eventBus.fireEvent(new MetainfoUpdatedEvent(response.getMetaClass()));
                eventBus.fireEvent(new MetainfoUpdatedEvent(response.getParentMetaClass()));
                callback.onSuccess(response.getMetaClass());
            }

            @Override
            protected boolean isShowSessionTimeOutDialog() { return false; }
        });
    }

    /**
     * Creates a group from its title alone. The response carries the group the server created, and
     * apply unwraps it with get(), so the caller receives the server's object rather than anything
     * built locally.
     */
    @Override
    public void addSecurityGroup(String title, AsyncCallback<Group> callback)
    {
        AddSecurityGroupAction action = new AddSecurityGroupAction(title);
        getService().execute(action, new CallbackDecorator<GetSecurityGroupResponse, Group>(callback)
        {
            @Override
            protected Group apply(GetSecurityGroupResponse from)
            {
                return from.get();
            }
        });
    }

    @Override
    public void addSecurityGroup(String title, Collection<DtObject> employees, Collection<DtObject> ous,
        Collection<DtObject> teams, AsyncCallback<Group> callback)
    {
        // Objects are reduced to UUIDs and copied into sets, so duplicate members are sent only
        // once.
        Collection<String> emplUuids = CommonUtils.extractUuids(employees);
        Collection<String> ouUuids = CommonUtils.extractUuids(ous);
        Collection<String> teamUuids = CommonUtils.extractUuids(teams);
        // Sets.newHashSet builds new sets, so the action holds its own collections of UUIDs apart
        // from the lists returned by extractUuids.
        AddSecurityGroupAction action = new AddSecurityGroupAction(title,
                Sets.newHashSet(emplUuids),
                Sets.newHashSet(ouUuids),
                Sets.newHashSet(teamUuids));
        getService().execute(action, new CallbackDecorator<GetSecurityGroupResponse, Group>(callback) {
            @Override
            protected Group apply(GetSecurityGroupResponse from) {
                return from.get();
            }
        });
    }

    /**
     * Roles and groups are sent as codes, and copyFrom may be null and is forwarded unchanged. No
     * event is fired, so the caller is the only party that learns of the new profile from this
     * call.
     */
    @Override
    public void addSecurityProfile(String title, boolean licensed, Collection<String> roles,
            Collection<String> groups, @Nullable String copyFrom, AsyncCallback<Profile> callback)
    {
        AddSecurityProfileAction action = new AddSecurityProfileAction(title, licensed, roles, groups, copyFrom);
        getService().execute(action, new CallbackDecorator<GetSecurityProfileResponse, Profile>(callback)
        {
            @Override
            protected Profile apply(GetSecurityProfileResponse from)
            {
                return from.get();
            }
        });
    }


    /**
     * Creation uses a plain CallbackDecorator, whereas edit and delete use
     * SecurityRoleCallbackDecorator to check role usage. fqn may be null and, with the role type
     * and properties, goes straight into the action.
     */
    @Override
    public void addSecurityRole(String title, String code, @Nullable ClassFqn fqn, Role.Type type,
        IProperties properties, AsyncCallback<Role> callback)
    {
        AddSecurityRoleAction action = new AddSecurityRoleAction(title, code, fqn, type, properties);
        getService().execute(action, new CallbackDecorator<GetSecurityRoleResponse, Role>(callback)
        {
            @Override
            protected Role apply(GetSecurityRoleResponse from)
            {
                return from.get();
            }
        });
    }

    /**
     * Source and target fqns travel with the new title, description, generation rules and
     * properties. The response type is the same AddMetaClassResponse used by addMetaclass, so it
     * also carries the parent metaclass.
     */
    @Override
    public void copyMetaclass(ClassFqn fromFqn, ClassFqn toFqn, String title, String description,
            Map<String, String> generationRules, IProperties properties, AsyncCallback<MetaClass> callback)
    {
        CopyMetaClassAction action = new CopyMetaClassAction(fromFqn, toFqn, title, description, generationRules, properties);
        getService().execute(action, new CallbackDecorator<AddMetaClassResponse, MetaClass>(callback)
        {
            @Override
            protected MetaClass apply(AddMetaClassResponse response)
            {
                // A non-empty warning from the copy is shown in a dialog, but the copy still
                // counts as successful and the events still fire.
                if (!StringUtilities.isEmpty(response.getWarningMessage()))
                {
                    dialogs.warning(response.getWarningMessage(), Dialogs.Buttons.OK);
                }
                
                // These run inside apply, so they precede the decorated callback, and they are the
                // same three events as in addMetaclass in the same order: added class, updated
                // class, updated parent.
                eventBus.fireEvent(new AddClassMetainfoEvent(response.getMetaClass()));
                eventBus.fireEvent(new MetainfoUpdatedEvent(response.getMetaClass()));
                eventBus.fireEvent(new MetainfoUpdatedEvent(response.getParentMetaClass()));
                return response.getMetaClass();
            }
        });
    }

    /**
     * The attribute is identified by the fqn of the metaclass it belongs to plus its code, both
     * read from attr before dispatch. On success the caller gets the owning metaclass as the
     * server returns it, after MetaClassCallback has announced it.
     */
    @Override
    public void delAttribute(Attribute attr, AsyncCallback<MetaClass> callback)
    {
        DelAttributeAction action = new DelAttributeAction(attr.getMetaClassLite().getFqn(), attr.getCode());
        getService().execute(action, new MetaClassCallback(callback));
    }

    /**
     * Same shape as delAttribute: the owner's fqn plus the group code, answered with the updated
     * metaclass through MetaClassCallback.
     */
    @Override
    public void delAttributeGroup(AttributeGroup group, AsyncCallback<MetaClass> callback)
    {
        DelAttributeGroupAction action = new DelAttributeGroupAction(group.getMetaClassLite().getFqn(), group.getCode());
        getService().execute(action, new MetaClassCallback(callback));
    }

    /**
     * Only on success is DeleteMetaClassEvent fired, carrying both fqns, so listeners can update
     * the parent's view.
     */
    @Override
    public void delClassMetainfo(final ClassFqn classFqn, final ClassFqn parentFqn, AsyncCallback<Void> callback)
    {
        // Only classFqn reaches the server. parentFqn is not checked against anything; it goes
        // into DeleteMetaClassEvent exactly as the caller passed it.
        DelMetaClassAction action = new DelMetaClassAction(classFqn);
        getService().execute(action, new CallbackDecorator<EmptyResult, Void>(callback)
        {
            @Override
            protected Void apply(EmptyResult result)
            {
                eventBus.fireEvent(new DeleteMetaClassEvent(classFqn, parentFqn));
                return null;
            }
        });
    }

    /**
     * Deletes the condition on the server first. Only on success is it removed from the local
     * eventAction and the update event fired, so a failure leaves the local model unchanged.
     */
    @Override
    public void deleteActionCondition(final ActionCondition actionCondition, final AsyncCallback<ActionCondition> asyncCallback, final EventAction eventAction)
    {
        // The action carries the whole event action and condition objects, not just their codes.
        LOG.fine("Delete actionCondition " + actionCondition.getCode());
        DeleteActionConditionAction action = new DeleteActionConditionAction(eventAction, actionCondition);
        getService().execute(action, new CallbackDecorator<EmptyResult, ActionCondition>(asyncCallback) {

            @Override
            protected ActionCondition apply(EmptyResult from)
            {
                eventAction.deleteCondition(actionCondition);
                eventBus.fireEvent(new EventActionUpdatedEvent(eventAction));
                // Returns null, so the caller's onSuccess receives null rather than the deleted
                // condition; the removal shows through the mutated eventAction and the
                // EventActionUpdatedEvent instead.
                return null;
            }
        });
    }

    /**
     * Only DeleteCatalogEvent with the code fires. Unlike removeCatalog and restoreCatalog, no
     * MetainfoUpdatedEvent for the item metaclass is sent, because the response is empty. code is
     * captured by the anonymous apply, hence final.
     */
    @Override
    public void deleteCatalog(final String code, AsyncCallback<Void> callback)
    {
        LOG.fine("Delete catalog " + code);
        DeleteCatalogAction action = new DeleteCatalogAction(code);
        getService().execute(action, new CallbackDecorator<EmptyResult, Void>(callback)
        {

            @Override
            protected Void apply(EmptyResult from)
            {
                eventBus.fireEvent(new DeleteCatalogEvent(code));
                return null;
            }
        });
    }

    /**
     * The request names the form by the context's metaclass fqn and code, and sends the root
     * content together with the content to remove. No event fires, and the caller receives null on
     * success.
     */
    @Override
    public void deleteContent(UIContext context, Content content, AsyncCallback<Void> callback)
    {
        DeleteContentAction action = new DeleteContentAction(context.getMetainfo().getFqn(),
            context.getRootContent(), content, context.getCode());
        getService().execute(action, new CallbackDecorator<EmptyResult, Void>(callback)
        {
            @Override
            protected Void apply(EmptyResult from)
            {
                return null;
            }
        });
    }

    /**
     * Sends the whole event action. No event is fired here, and onSuccess receives null.
     */
    @Override
    public void deleteEventAction(final EventAction eventAction, AsyncCallback<Void> callback)
    {
        LOG.fine("Delete eventAction " + eventAction.getCode());
        DeleteEventAction action = new DeleteEventAction(eventAction);
        getService().execute(action, new CallbackDecorator<EmptyResult, Void>(callback) {

            @Override
            protected Void apply(EmptyResult from)
            {
                return null;
            }
        });
    }

    @Override
    public void deleteEventActions(final List<EventAction> eventActions, AsyncCallback<Void> callback)
    {
        // One DeleteEventAction is built per list entry, in list order. An empty list still
        // produces a batch with no actions, which is dispatched all the same.
        List<Action<?>> deleteEventActions = Lists.newArrayList();
        for (EventAction eventAction : eventActions)
        {
            deleteEventActions.add(new DeleteEventAction(eventAction));
        }
        // CONTINUE keeps deleting the remaining event actions after one fails. No per-item events
        // are fired, and the caller only gets null on success.
        BatchAction batch = new BatchAction(BatchAction.OnException.CONTINUE, deleteEventActions);

        // Sent through dispatch directly rather than getService(); both refer to the same
        // dispatcher. The per-action results in the BatchResult are not inspected.
        dispatch.execute(batch, new CallbackDecorator<BatchResult, Void>(callback) {
            @Override
            protected Void apply(BatchResult from)
            {
                return null;
            }
        });
    }

    /**
     * The whole task object is sent. No SchedulerTaskUpdatedEvent is fired, and the caller gets
     * null.
     */
    @Override
    public void deleteSchedulerTask(final SchedulerTask schTask, AsyncCallback<Void> callback)
    {
        LOG.fine("Delete schedulerTask " + schTask.getCode());
        DeleteSchTaskAction action = new DeleteSchTaskAction(schTask);
        getService().execute(action, new CallbackDecorator<EmptyResult, Void>(callback) {

            @Override
            protected Void apply(EmptyResult from)
            {
                return null;
            }
        });
    }

    /**
     * The caller's callback goes to the dispatcher undecorated, so it receives the raw
     * EmptyResult; only the module code is sent, not the DTO.
     */
    @Override
    public void deleteScriptModule(ScriptModuleDto scriptModule, AsyncCallback<EmptyResult> callback)
    {
        getService().execute(new DeleteScriptModuleAction(scriptModule.getCode()), callback);
    }


    /**
     * Asks the server to reset the security domain of fqn and passes on the domain from the
     * response. No event is fired, so the returned domain is the only way the caller learns the
     * new state from this call.
     */
    @Override
    public void resetSecurityDomain(ClassFqn fqn, final AsyncCallback<SecDomain> callback)
    {
        getService().execute(new ResetSecurityDomainAction(fqn), new CallbackDecorator<GetSecurityDomainResponse, SecDomain>(callback)
        {
            @Override
            protected SecDomain apply(GetSecurityDomainResponse result)
            {
                return result.get();
            }
        });
    }

    /**
     * Only the timer code is sent. This path uses DeleteTimerDefinitionAction and returns nothing,
     * while removeTimerDefinition uses a different action and returns the definition from the
     * server.
     */
    @Override
    public void deleteTimerDefinition(TimerDefinition timer, final AsyncCallback<Void> callback)
    {
        LOG.fine("Delete timer " + timer.getCode());
        getService().execute(new DeleteTimerDefinitionAction(timer.getCode()), new CallbackDecorator<EmptyResult, Void>(callback) {
        
            @Override
            protected Void apply(EmptyResult response)
            {
                return null;
            }
        });
    }

    /**
     * The task argument is used only as a flag. When it is null no event fires; when it is
     * non-null, the event carries the task returned by the server, not the passed-in instance.
     */
    @Override
    public void deleteTrigger(final SchedulerTask task, final Trigger trigger, AsyncCallback<Void> callback)
    {
        LOG.fine("Delete trigger " + trigger.getCode());
        // The trigger object is sent whole; the reply is a SchedulerTaskResponse describing a
        // task, not the trigger.
        DeleteTriggerAction action = new DeleteTriggerAction(trigger);
        getService().execute(action, new CallbackDecorator<SchedulerTaskResponse, Void>(callback)
        {

            @Override
            protected Void apply(SchedulerTaskResponse response)
            {
                if (null != task)
                {
                    eventBus.fireEvent(new SchedulerTaskUpdatedEvent(response.get()));
                }
                return null;
            }
        });
    }

    /**
     * Groups, profiles and roles are deleted by code alone. This method and delSecurityProfile
     * turn the empty result into null and fire no event.
     */
    @Override
    public void delSecurityGroup(Group group, AsyncCallback<Void> callback)
    {
        DelSecurityGroupAction action = new DelSecurityGroupAction(group.getCode());
        getService().execute(action, new CallbackDecorator<EmptyResult, Void>(callback)
        {

            @Override
            protected Void apply(EmptyResult from)
            {
                return null;
            }
        });
    }

    /**
     * Same as delSecurityGroup, but for a profile code.
     */
    @Override
    public void delSecurityProfile(Profile profile, AsyncCallback<Void> callback)
    {
        DelSecurityProfileAction action = new DelSecurityProfileAction(profile.getCode());
        getService().execute(action, new CallbackDecorator<EmptyResult, Void>(callback)
        {

            @Override
            protected Void apply(EmptyResult from)
            {
                return null;
            }
        });
    }

    /**
     * A successful server reply can still carry usage information for the role. When the formatted
     * message is non-empty, InterruptException stops the normal success path and the message is
     * shown instead of completing the delete.
     */
    @Override
    public void delSecurityRole(final Role role, AsyncCallback<Void> callback)
    {
        DelSecurityRoleAction action = new DelSecurityRoleAction(role.getCode());
        getService().execute(action, new SecurityRoleCallbackDecorator<RoleUsageResponse, Void>(callback)
        {
            @Override
            protected Void apply(RoleUsageResponse from)
            {
                // Example: if the role is referenced by the access scripts of two profiles and by
                // no notifications, the formatted text is delRoleError of the title and a newline,
                // "1. " and the profiles message. That text is non-empty, so the interrupt is
                // thrown instead of returning null.
                String errorMsg = formatDelErrorMsg(from, role);
                if (!StringUtilities.isEmpty(errorMsg))
                {
                    throw new CallbackDecorator.InterruptException(errorMsg);
                }

                return null;
            }
        });
    }

    /**
     * title may be null and is forwarded as is; the attribute codes are sent in the order given.
     * The group is found by its owning metaclass fqn and its code.
     */
    @Override
    public void editAttributeGroup(AttributeGroup group, @Nullable String title, List<String> attributes,
            AsyncCallback<MetaClass> callback)
    {
        EditAttributeGroupAction action =
            new EditAttributeGroupAction(group.getMetaClassLite().getFqn(), group.getCode(), title, attributes);
        getService().execute(action, new MetaClassCallback(callback));
    }

    /**
     * Four flags cover simple and extended search for licensed and not licensed users; alias,
     * boost and analyzer are forwarded unchanged. The updated metaclass returns through
     * MetaClassCallback, which also fires MetainfoUpdatedEvent.
     */
    @Override
    public void editAttributeSearchable(ClassFqn fqn, String code, boolean simpleSearchableForLicensed,
                                        boolean simpleSearchableForNotLicensed,
                                        boolean extendedSearchableForLicensed,
                                        boolean extendedSearchableForNotLicensed, String alias, float boost,
                                        String analyzer, AsyncCallback<MetaClass> callback)
    {
        EditAttributeSearchableAction action =
                new EditAttributeSearchableAction(fqn, code, simpleSearchableForLicensed,
                                                  simpleSearchableForNotLicensed, extendedSearchableForLicensed,
                                                  extendedSearchableForNotLicensed, alias, boost, analyzer);
        getService().execute(action, new MetaClassCallback(callback));
    }

    @Override
    public void editCatalog(Catalog catalog, IProperties properties, AsyncCallback<Catalog> callback)
    {
        LOG.fine("Editing catalog " + catalog.getCode());
        EditCatalogAction action = new EditCatalogAction(catalog.getCode(), properties);
        getService().execute(action, new CallbackDecorator<CatalogResponse, Catalog>(callback)
        {
            @Override
            protected Catalog apply(CatalogResponse response)
            {
                // Both events fire inside apply, the catalog first and then its item metaclass,
                // before the caller gets the catalog; removeCatalog and restoreCatalog fire the
                // same pair.
                eventBus.fireEvent(new CatalogUpdatedEvent(response.getCatalog()));
                eventBus.fireEvent(new MetainfoUpdatedEvent(response.getItemMetaClass()));
                return response.getCatalog();
            }
        });
    }

    /**
     * Only the fqn is taken from cls; the rest of the lite object plays no part. The result comes
     * back through MetaClassCallback.
     */
    @Override
    public void editMetaClass(MetaClassLite cls, String title, String description,
            Map<String, String> generationRules, IProperties properties, AsyncCallback<MetaClass> callback)
    {
        EditMetaClassAction action = new EditMetaClassAction(cls.getFqn(), title, description, generationRules, properties);
        getService().execute(action, new MetaClassCallback(callback));
    }

    /**
     * The whole DTO is sent and the raw EmptyResult reaches the caller; no event is fired.
     */
    @Override
    public void editScriptModule(ScriptModuleDto scriptModule, AsyncCallback<EmptyResult> callback)
    {
        getService().execute(new EditScriptModuleAction(scriptModule), callback);
    }

    @Override
    public void editSecurityGroup(Group group, String title, Collection<DtObject> employees, Collection<DtObject> ous,
            Collection<DtObject> teams, AsyncCallback<Group> callback)
    {
        Collection<String> emplUuids =
            CommonUtils.extractUuids(employees);
        Collection<String> ouUuids = CommonUtils.extractUuids(ous);
        Collection<String> teamUuids = CommonUtils.extractUuids(teams);

        // The group is addressed by its code. The title and the three UUID sets are built as in
        // addSecurityGroup, here with new HashSet copies instead of Sets.newHashSet.
        EditSecurityGroupAction action = new EditSecurityGroupAction(group.getCode(), title,
                new HashSet<String>(emplUuids),
                new HashSet<String>(ouUuids),
                new HashSet<String>(teamUuids));
        getService().execute(action, new CallbackDecorator<GetSecurityGroupResponse, Group>(callback) {
            @Override
            protected Group apply(GetSecurityGroupResponse from) {
                return from.get();
            }
        });
    }

    /**
     * Roles are given as two lists, codes to add and codes to remove, rather than one full
     * replacement list; copyFromProfile may be null. The server's updated profile is returned.
     */
    @Override
    public void editSecurityProfile(Profile profile, String title, Collection<String> addRoles, Collection<String> delRoles,
            Collection<String> groups, @Nullable String copyFromProfile, AsyncCallback<Profile> callback)
    {
        EditSecurityProfileAction action = new EditSecurityProfileAction(profile.getCode(), title, addRoles, delRoles, groups, copyFromProfile);
        getService().execute(action, new CallbackDecorator<GetSecurityProfileResponse, Profile>(callback)
        {
            @Override
            protected Profile apply(GetSecurityProfileResponse from)
            {
                return from.get();
            }
        });
    }

    /**
     * Same pattern as deletion: a non-empty usage message from the response interrupts success.
     * The role is returned only when there is no message.
     */
    @Override
    public void editSecurityRole(final Role role, String title, IProperties properties, AsyncCallback<Role> callback)
    {
        EditSecurityRoleAction action = new EditSecurityRoleAction(role.getCode(), title, properties);
        getService().execute(action, new SecurityRoleCallbackDecorator<EditSecurityRoleResponse, Role>(callback)
        {
            @Override
            protected Role apply(EditSecurityRoleResponse from)
            {
                // Example: with profiles ["b","a"] and notifications ["n"], the message is
                // editRoleError with the scripted-access heading and "1. " plus the profiles text
                // over a then b, followed by "<p>" and editRoleError with the scripted-owners
                // heading and "1. " plus the notifications text.
                String errorMsg = formatEditErrorMsg(from);
                if (!StringUtilities.isEmpty(errorMsg))
                {
                    throw new CallbackDecorator.InterruptException(errorMsg);
                }
                return from.getRole();
            }
        });
    }

    /**
     * The caller's callback receives the raw response; nothing is unwrapped or announced.
     */
    @Override
    public void findDirectLinkAttributes(ClassFqn classFqn, AsyncCallback<FindDirectLinkAttributesResponse> callback)
    {
        getService().execute(new FindDirectLinkAttributesAction(classFqn), callback);
    }

    /**
     * The two objects come back packed in an Object array: index 0 is the event action and index 1
     * the condition, so callers must cast by position and keep this order in step.
     */
    @Override
    public void getActionCondition(String actionCode, String conditionCode, BasicCallback<Object[]> callback)
    {
        getService().execute(new GetActionConditionAction(actionCode, conditionCode),
            new CallbackDecorator<GetActionConditionResponse, Object[]>(callback)
        {
            @Override
            protected Object[] apply(GetActionConditionResponse from) {
                return new Object[] { from.getEventAction(), from.getActionCondition() };
            }
        });
    }

    /**
     * Identical to getStates except that true is passed as the second action argument where
     * getStates passes false; the map type must match what the server's result holds.
     */
    @Override
    public void getActiveStates(Collection<ClassFqn> fqns,
                                AsyncCallback<Map<ClassFqn, ArrayList<FakeState>>> callback)
    {
        getService().execute(new GetStatesAction(fqns, true), new SimpleResultCallbackDecorator<Map<ClassFqn, ArrayList<FakeState>>>(callback));
    }

    /**
     * Takes no arguments; the rule is read through SimpleResultCallbackDecorator, and
     * saveAlertProcessorRule writes it back the same way.
     */
    @Override
    public void getAlertProcessorRule(AsyncCallback<AlertProcessorRule> callback)
    {
        getService().execute(new GetAlertProcessorRuleAction(), new SimpleResultCallbackDecorator<AlertProcessorRule>(callback));
    }

    /**
     * Delegates to the predicate overload with MetaClassFilters.isClass(); the filter travels
     * inside the GetMetaClassesLiteAction instead of being run here.
     */
    @Override
    public void getAllClasses(AsyncCallback<List<MetaClassLite>> callback)
    {
        getMetaClasses(MetaClassFilters.isClass(), callback);
    }

    /**
     * Yields null when no catalog with that code exists. Otherwise it yields the first match.
     */
    @Override
    public void getCatalog(final String code, AsyncCallback<Catalog> callback)
    {
        // addCodes narrows the request to this one code, instead of the full catalog list that
        // getCatalogs asks for.
        getService().execute(new GetCatalogsAction().addCodes(code), new CallbackDecorator<GetCatalogsResponse, Catalog>(callback)
        {
            @Override
            protected Catalog apply(GetCatalogsResponse from)
            {
                List<Catalog> catalogs = from.getCatalogs();
                return catalogs.isEmpty() ? null : catalogs.get(0);
            }
        });
    }

    /**
     * Returns the set of catalog codes exactly as the response holds it.
     */
    @Override
    public void getCatalogCodes(AsyncCallback<Set<String>> callback)
    {
        getService().execute(new GetCatalogCodesAction(), new CallbackDecorator<GetCatalogCodesResponse, Set<String>>(callback)
        {
            @Override
            protected Set<String> apply(GetCatalogCodesResponse from)
            {
                return from.getCodes();
            }
        });
    }

    /**
     * No codes are added to the action, so the request is not narrowed to any catalog.
     */
    @Override
    public void getCatalogs(AsyncCallback<List<Catalog>> callback)
    {
        getService().execute(new GetCatalogsAction(), new CallbackDecorator<GetCatalogsResponse, List<Catalog>>(callback)
        {
            @Override
            protected List<Catalog> apply(GetCatalogsResponse from)
            {
                return from.getCatalogs();
            }
        });
    }

    @Override
    public void getCatalogs(final Predicate<Catalog> predicate, AsyncCallback<List<Catalog>> callback)
    {
        // The predicate runs on the client after the full list has arrived and never reaches the
        // server. Collections2.filter is a live view, so it is copied into a new ArrayList before
        // being handed on.
        getCatalogs(new CallbackDecorator<List<Catalog>, List<Catalog>>(callback)
        {
            @Override
            protected List<Catalog> apply(List<Catalog> from)
            {
                return Lists.newArrayList(Collections2.filter(from, predicate));
            }
        });
    }

    /**
     * Loads all lite metaclasses and keeps those whose parent equals fqn. Only direct children are
     * returned, not deeper descendants.
     */
    @Override
    public void getChildren(final ClassFqn fqn, AsyncCallback<List<MetaClassLite>> callback)
    {
        // Calls the overload that loads every lite metaclass, so each call transfers the whole
        // class list even when there are few children.
        getMetaClasses(new CallbackDecorator<List<MetaClassLite>, List<MetaClassLite>>(callback)
        {
            @Override
            protected List<MetaClassLite> apply(List<MetaClassLite> from)
            {
                List<MetaClassLite> result = new ArrayList<MetaClassLite>();
                for (MetaClassLite mc : from)
                {
                    // fqn is on the left, so a metaclass with a null parent never matches; a null
                    // fqn would throw here.
                    if (fqn.equals(mc.getParent()))
                    {
                        result.add(mc);
                    }
                }
                return result;
            }
        });
    }

    /**
     * The list of fqns goes to the server, which answers with one metaclass; apply only unwraps
     * it.
     */
    @Override
    public void getCommonMetaClass(ArrayList<ClassFqn> fqns, AsyncCallback<MetaClass> basicCallback)
    {
        getService().execute(new GetCommonMetaClassAction(fqns),
            new CallbackDecorator<GetMetaClassResponse, MetaClass>(basicCallback)
        {
            @Override
            protected MetaClass apply(GetMetaClassResponse result)
            {
                return result.getMetaClass();
            }
        });
    }

    @Override
    public void getContentInfo(ClassFqn fqn, final String code, AsyncCallback<ContentInfo> callback)
    {
        // The false first argument is the same value that the form action in the batched
        // getMetaClass uses; no context properties are sent here.
        GetFormAction action = new GetFormAction(false, fqn, code);
        getService().execute(action, new CallbackDecorator<GetFormActionResponse, ContentInfo>(callback)
        {
            @Override
            protected ContentInfo apply(GetFormActionResponse result)
            {
                return result.getContentInfo();
            }
        });
    }

    @Override
    public void getDescendantClasses(final ClassFqn fqn, final boolean incAncestor, AsyncCallback<List<MetaClassLite>> callback)
    {
        // incAncestor is forwarded unchanged, and the list keeps the order the server gave.
        getService().execute(new GetDescendantMetaClassesLiteAction(fqn, incAncestor),
            new CallbackDecorator<GetMetaClassesLiteResponse, List<MetaClassLite>>(callback)
        {
            @Override
            protected List<MetaClassLite> apply(GetMetaClassesLiteResponse from)
            {
                return from.getMetaClasses();
            }
        });
    }

    /**
     * The event action is passed on through SimpleResultCallbackDecorator without any event being
     * fired.
     */
    @Override
    public void getEventAction(String code, AsyncCallback<EventAction> callback)
    {
        getService().execute(new GetEventAction(code), new SimpleResultCallbackDecorator<EventAction>(callback));
    }

    @Override
    public void getEventActions(Set<EventType> permittedEventTypes, Set<EventType> prohibitedEventTypes,
            int sortDirection, @Nullable Collection<ClassFqn> fqns,
            AsyncCallback<List<EventAction>> callback)
    {
        // The permitted and prohibited event type sets, the int sort direction and the nullable
        // fqn collection all go into one action; no filtering happens on the client.
        getService().execute(new GetEventActionsAction(permittedEventTypes, prohibitedEventTypes, sortDirection, fqns),
            new CallbackDecorator<GetEventActionsResponse, List<EventAction>>(callback)
        {
            @Override
            protected List<EventAction> apply(GetEventActionsResponse from)
            {
                return from.get();
            }
        });
    }

    @Override
    public void getFullMetaInfo(Collection<ClassFqn> fqns, AsyncCallback<List<MetaClass>> callback)
    {
        // Unlike getMetaClasses(Collection), there is no shortcut for an empty collection here: an
        // empty fqns still sends a request with an in-filter over nothing. Full MetaClass objects
        // are returned, not lite ones.
        getService().execute(new GetMetaClassesAction(MetaClassFilters.in(fqns)),
            new CallbackDecorator<GetMetaClassesResponse, List<MetaClass>>(callback)
        {
            @Override
            protected List<MetaClass> apply(GetMetaClassesResponse from)
            {
                return from.getMetaClasses();
            }
        });
    }

    @Override
    public void getFullMetaInfo(Predicate<MetaClassLite> filter, AsyncCallback<List<MetaClass>> callback)
    {
        // The filter is typed for MetaClassLite, but the result holds full MetaClass objects.
        getService().execute(new GetMetaClassesAction(filter),
            new CallbackDecorator<GetMetaClassesResponse, List<MetaClass>>(callback)
        {
            @Override
            protected List<MetaClass> apply(GetMetaClassesResponse from)
            {
                return from.getMetaClasses();
            }
        });
    }

    @Override
    public void getGlobalRoles(AsyncCallback<List<Role>> callback)
    {
        GetSecurityRolesAction action = new GetSecurityRolesAction();
        // Fetches every role without a filter and lets decorate() keep the ones matching
        // GlobalRolePredicate on the client.
        getService().execute(action, decorate(callback, new GlobalRolePredicate()));
    }

    @Override
    public void getMetaClass(ClassFqn fqn, AsyncCallback<MetaClass> callback)
    {
        // Reads one full metaclass by fqn; no event is fired on a read.
        getService().execute(new GetMetaClassAction(fqn),
            new CallbackDecorator<GetMetaClassResponse, MetaClass>(callback)
        {
            @Override
            protected MetaClass apply(GetMetaClassResponse result)
            {
                return result.getMetaClass();
            }
        });
    }

    @Override
    public void getMetaClass(ClassFqn fqn, String form, IProperties contextProperties, AsyncCallback<Object[]> callback)
    {
        GetMetaClassAction metaClassAction = new GetMetaClassAction(fqn);
        // contextProperties is shared by the form action and the template action, and only those
        // two; the metaclass and date actions take no context.
        GetFormAction formAction = new GetFormAction(false, fqn, form, contextProperties);
        GetCurrentDateAction currentDateAction = new GetCurrentDateAction();
        GetDtObjectTemplateAction templateAction = new GetDtObjectTemplateAction(fqn, contextProperties);

        // ROLLBACK means that if any of the four actions fails, the whole batch fails and the
        // callback receives onFailure. No partial array is ever built.
        BatchAction batch = new BatchAction(BatchAction.OnException.ROLLBACK, metaClassAction, formAction, currentDateAction, templateAction);

        getService().execute(batch, new CallbackDecorator<BatchResult, Object[]>(callback)
        {
            @Override
            protected Object[] apply(BatchResult result)
            {
                // Result indexes follow the order the actions were added to the batch: 0
                // metaclass, 1 form, 2 current date, 3 object template. Slot 4 reads result 1
                // again to take the form permissions, so the returned array has 5 elements but
                // only 4 requests. Reordering the batch arguments requires updating every index
                // below.
                Object[] val = new Object[5];
                val[0] = result.getResult(0, GetMetaClassResponse.class).getMetaClass();
                val[1] = result.getResult(1, GetFormActionResponse.class).getContentInfo().getContent();
                val[2] = result.getResult(2, GetCurrentDateResponse.class).getDate();
                val[3] = result.getResult(3, GetDtObjectResponse.class).getObj();
                val[4] = result.getResult(1, GetFormActionResponse.class).getPermissions();
                return val;
            }
        });
    }

    @Override
    public void getMetaClasses(AsyncCallback<List<MetaClassLite>> callback)
    {
        // No filter is placed in the action; getChildren builds on this unfiltered load.
        getService().execute(new GetMetaClassesLiteAction(),
            new CallbackDecorator<GetMetaClassesLiteResponse, List<MetaClassLite>>(callback)
        {
            @Override
            protected List<MetaClassLite> apply(GetMetaClassesLiteResponse from)
            {
                return from.getMetaClasses();
            }
        });
    }

    /**
     * Short-circuits an empty or null fqns collection with an empty list, without a server round
     * trip. The callback is then invoked synchronously, before this method returns.
     */
    @Override
    public void getMetaClasses(Collection<ClassFqn> fqns, AsyncCallback<List<MetaClassLite>> callback)
    {
        // Обработка частного случая, что нет классов, чтобы сервер понапрасну нагружный пустыми запросами
        if(ObjectUtils.isEmpty(fqns))
        {
            callback.onSuccess(Lists.<MetaClassLite>newArrayList());
            return;
        }
        // A non-empty collection becomes an in-filter and goes through the predicate overload.
        getMetaClasses(MetaClassFilters.in(fqns), callback);
    }

    @Override
    public void getMetaClasses(Predicate<? extends MetaClassLite> filter, AsyncCallback<List<MetaClassLite>> callback)
    {
        // The wildcard lets callers pass filters declared for MetaClassLite subtypes; the
        // predicate is sent inside the action rather than run here.
        getService().execute(new GetMetaClassesLiteAction(filter),
            new CallbackDecorator<GetMetaClassesLiteResponse, List<MetaClassLite>>(callback)
        {
            @Override
            protected List<MetaClassLite> apply(GetMetaClassesLiteResponse from)
            {
                return from.getMetaClasses();
            }
        });
    }

    @Override
    public void getMetaClassesTitle(Iterable<ClassFqn> fqns, AsyncCallback<HashMap<ClassFqn, String>> callback)
    {
        // Any Iterable of fqns is accepted; the map from fqn to title comes back through
        // SimpleResultCallbackDecorator.
        getService().execute(new GetMetaClassesTitleAction(fqns), new SimpleResultCallbackDecorator<HashMap<ClassFqn, String>>(callback));
    }

    /**
     * Sends a copy of the list content to the server for list metainfo. The parent and tool panel
     * are detached for the duration of dispatch.execute so that serialization of the action does
     * not pull in the surrounding component tree. The finally block always reattaches both, even
     * if execute throws synchronously. This relies on the action being serialized inside execute;
     * if serialization were deferred past this call, the server would see the restored references.
     */
    @Override
    public void getMetainfoForObjectList(ObjectListBase content, ClassFqn cardFqn,
                                         final AsyncCallback<GetMetainfoForObjectListResponse> callback)
    {
        // Из контента временно удаляются ссылки на родителя и панель действий, чтобы вместе с ним не
        // сериализовывались остальные компоненты. После отправки ссылки восстанавливаются
        Content parent = content.getParent();
        ToolPanel toolPanel = content.getToolPanel();
        // Both references must be read into locals before they are nulled here; otherwise they
        // could not be restored afterwards.
        content.setParent(null);
        content.setToolPanel(null);
        try
        {
            // The caller's callback is passed undecorated, and the string "admin" is a fixed third
            // argument of the action.
            dispatch.execute(new GetMetainfoForObjectListAction(content, cardFqn, "admin"), callback);
        }
        finally
        {
            content.setParent(parent);
            content.setToolPanel(toolPanel);
        }
    }

    @Override
    public void getNotSystemClasses(AsyncCallback<List<MetaClassLite>> callback)
    {
        // All three filters must hold: the metaclass is a class, is not system and is not hidden.
        // They are combined with MetaClassFilters.and and sent in one request.
        getMetaClasses(MetaClassFilters.and(MetaClassFilters.isClass(), MetaClassFilters.isNotSystem(), MetaClassFilters.isNotHidden()), callback);
    }

    @Override
    public void getOutgoingMailServerConfig(AsyncCallback<OutgoingMailServerConfig> callback)
    {
        // Reads the configuration that saveOutgoingMailServerConfig writes and that
        // setOutgoingMailServerConfigEnable switches with a separate action.
        getService().execute(new GetOutgoingMailServerConfigAction(), new SimpleResultCallbackDecorator<OutgoingMailServerConfig>(callback));
    }

    @Override
    public void getParentRelation(ClassFqn fqn, AsyncCallback<Collection<Relation>> callback)
    {
        // A relation is kept when both filters hold: fqn is on its left side and it is a parent
        // relation. The result may hold several relations or none; nothing here picks one.
        getRelations(new AndFilter<Relation>(Arrays.asList(RelationFilters.left(fqn), RelationFilters.isParent())), callback);
    }

    @Override
    public void getPermittedTypesFqn(Attribute attr, AsyncCallback<Collection<ClassFqn>> callback)
    {
        // Reduces an Attribute to its owner's fqn and code and defers to the fqn-and-code
        // overload.
        getPermittedTypesFqn(attr.getMetaClassLite().getFqn(), attr.getCode(), callback);
    }

    @Override
    public void getPermittedTypesFqn(AttrReference attr, AsyncCallback<Collection<ClassFqn>> callback)
    {
        // Same reduction for an AttrReference, using its class fqn and attribute code.
        getPermittedTypesFqn(attr.getClassFqn(), attr.getAttrCode(), callback);
    }

    @Override
    public void getPermittedTypesFqn(ClassFqn fqn, String attr, AsyncCallback<Collection<ClassFqn>> callback)
    {
        GetPermittedRelatedTypesAction action = new GetPermittedRelatedTypesAction(fqn, attr);
        // Uses dispatch directly, which is the same dispatcher getService() returns.
        dispatch.execute(action, new CallbackDecorator<GetPermittedRelatedTypesResponse, Collection<ClassFqn>>(callback)
        {
            @Override
            protected Collection<ClassFqn> apply(GetPermittedRelatedTypesResponse from)
            {
                // The returned collection is a lazy Guava view over the response's types. FQNs are
                // extracted on each iteration rather than copied.
                return Collections2.transform(from.getPermittedTypes(), MetaClassLite.FQN_EXTRACTOR);
            }
        });
    }

    /**
     * For several classes the server returns the union of their permitted types.
     */
    @Override
    public void getPermittedTypesFqn(Iterable<ClassFqn> fqn, String attr, AsyncCallback<Collection<ClassFqn>> callback)
    {
        // Same action type as the single-fqn overload, built from an Iterable; the answer is read
        // from getPermittedTypesUnion instead of mapping lite metaclasses to fqns.
        GetPermittedRelatedTypesAction action = new GetPermittedRelatedTypesAction(fqn, attr);
        dispatch.execute(action, new CallbackDecorator<GetPermittedRelatedTypesResponse, Collection<ClassFqn>>(callback)
        {
            @Override
            protected Collection<ClassFqn> apply(GetPermittedRelatedTypesResponse from)
            {
                return from.getPermittedTypesUnion();
            }
        });
    }

    @Override
    public void getRelatedMetaClasses(Predicate<Relation> filter, boolean left,
            AsyncCallback<List<MetaClassLite>> callback)
    {
        // The relation filter and the left flag are both carried by the action, and the answer
        // holds lite metaclasses.
        GetRelatedMetaClassesAction action = new GetRelatedMetaClassesAction(filter, left);

        getService().execute(action, new CallbackDecorator<GetMetaClassesLiteResponse, List<MetaClassLite>>(callback)
        {
            @Override
            protected List<MetaClassLite> apply(GetMetaClassesLiteResponse from) {
                return from.getMetaClasses();
            }
        });
    }

    @Override
    public void getRelations(Predicate<Relation> filter, AsyncCallback<Collection<Relation>> callback)
    {
        // The relation predicate is sent inside the action, and the collection from the response
        // is passed on as is.
        GetRelationsAction action = new GetRelationsAction(filter);
        getService().execute(action, new CallbackDecorator<GetRelationsResponse, Collection<Relation>>(callback)
        {
            @Override
            protected Collection<Relation> apply(GetRelationsResponse from)
            {
                return from.getRelations();
            }
        });
    }

    /**
     * Yields null when the task code is unknown.
     */
    @Override
    public void getSchedulerTask(String code, AsyncCallback<SchedulerTask> callback)
    {
        // Arrays.asList wraps the single code into the list the action expects; getSchedulerTasks
        // uses the no-argument constructor instead.
        getService().execute(
            new GetSchedulerTasksAction(Arrays.asList(code)),
            new CallbackDecorator<GetSchedulerTasksResponse, SchedulerTask>(callback)
        {
            @Override
            protected SchedulerTask apply(GetSchedulerTasksResponse from)
            {
                List<SchedulerTask> tasks = from.get();
                return tasks.isEmpty() ? null : tasks.get(0);
            }
        });
    }

    @Override
    public void getSchedulerTasks(AsyncCallback<List<SchedulerTask>> callback)
    {
        getService().execute(new GetSchedulerTasksAction(),
            new CallbackDecorator<GetSchedulerTasksResponse, List<SchedulerTask>>(callback)
        {
            @Override
            protected List<SchedulerTask> apply(GetSchedulerTasksResponse from)
            {
                return from.get();
            }
        });
    }

    /**
     * Because the raw callback is typed on ScriptModuleDto, that DTO is itself the dispatch result
     * and no unwrapping takes place.
     */
    @Override
    public void getScriptModule(String code, AsyncCallback<ScriptModuleDto> callback)
    {
        getService().execute(new GetScriptModuleAction(code), callback);
    }

    @Override
    public void getSecurityDomain(ClassFqn classFqn, AsyncCallback<SecDomain> callback)
    {
        // Read-only counterpart of resetSecurityDomain and updateAccessMatrix; all three unwrap
        // the same GetSecurityDomainResponse.
        getService().execute(new GetSecurityDomainAction(classFqn),
            new CallbackDecorator<GetSecurityDomainResponse, SecDomain>(callback)
        {
            @Override
            protected SecDomain apply(GetSecurityDomainResponse result)
            {
                return result.get();
            }
        });
    }

    /**
     * Yields null for an unknown group code. Otherwise it yields the first group returned.
     */
    @Override
    public void getSecurityGroup(String code, AsyncCallback<Group> callback)
    {
        getService().execute(new GetSecurityGroupsAction(Collections.singleton(code)),
            new CallbackDecorator<GetSecurityGroupsResponse, Group>(callback)
        {
            @Override
            protected Group apply(GetSecurityGroupsResponse from)
            {
                // get() is called twice, once for the emptiness check and once for the iterator;
                // if the response holds several groups, the iterator's first is returned.
                return from.get().isEmpty() ? null : from.get().iterator().next();
            }
        });
    }

    @Override
    public void getSecurityGroups(AsyncCallback<List<Group>> callback)
    {
        getService().execute(new GetSecurityGroupsAction(),
            new CallbackDecorator<GetSecurityGroupsResponse, List<Group>>(callback)
        {
            @Override
            protected List<Group> apply(GetSecurityGroupsResponse from)
            {
                return from.get();
            }
        });
    }

    @Override
    public void getSecurityProfiles(AsyncCallback<List<Profile>> callback)
    {
        // Every profile is requested; no codes or filter are sent.
        getService().execute(new GetSecurityProfilesAction(),
            new CallbackDecorator<GetSecurityProfilesResponse, List<Profile>>(callback)
        {
            @Override
            protected List<Profile> apply(GetSecurityProfilesResponse from)
            {
                return from.get();
            }
        });
    }

    /**
     * Yields null for an unknown role code.
     */
    @Override
    public void getSecurityRole(String code, AsyncCallback<Role> callback)
    {
        getService().execute(new GetSecurityRolesAction(Collections.singleton(code)),
            new CallbackDecorator<GetSecurityRolesResponse, Role>(callback)
        {
            @Override
            protected Role apply(GetSecurityRolesResponse from)
            {
                return from.get().isEmpty() ? null : from.get().iterator().next();
            }
        });
    }

    @Override
    public void getSecurityRoles(AsyncCallback<List<Role>> callback)
    {
        GetSecurityRolesAction action = new GetSecurityRolesAction();
        // This unfiltered list is the same request that getGlobalRoles, getSystemRoles and the
        // codes overload send before filtering on the client.
        getService().execute(action, new CallbackDecorator<GetSecurityRolesResponse, List<Role>>(callback)
        {
            @Override
            protected List<Role> apply(GetSecurityRolesResponse from)
            {
                return from.get();
            }
        });
    }

    /**
     * Filtering by codes happens on the client after loading every role. Codes that match no role
     * are silently absent from the result.
     */
    @Override
    public void getSecurityRoles(final Collection<String> codes, AsyncCallback<List<Role>> callback)
    {
        GetSecurityRolesAction action = new GetSecurityRolesAction();
        getService().execute(action, new CallbackDecorator<GetSecurityRolesResponse, List<Role>>(callback)
        {
            @Override
            protected List<Role> apply(GetSecurityRolesResponse from)
            {
                return CollectionUtils.asArrayList(CollectionUtils.select(from.get(), new Predicate<Role>()
                {
                    @Override
                    public boolean apply(Role role)
                    {
                        // contains runs once per role, so the cost grows with roles times codes
                        // when codes is a list. Duplicate codes cannot duplicate a role, since
                        // each role is tested once.
                        return codes.contains(role.getCode());
                    }
                }));
            }
        });
    }

    @Override
    public void getSendMailParameters(AsyncCallback<SendMailParameters> callback)
    {
        getService().execute(new GetSendMailParametersAction(), new SimpleResultCallbackDecorator<SendMailParameters>(callback));
    }

    /**
     * All actions go through this single dispatcher; some methods call dispatch directly, which
     * uses the same instance.
     */
    public DispatchAsync getService()
    {
        return dispatch;
    }

    @Override
    public void getSettings(AsyncCallback<Settings> callback)
    {
        // Sent through dispatch directly and passed on through SimpleResultCallbackDecorator.
        dispatch.execute(new GetSettingsAction(), new SimpleResultCallbackDecorator<Settings>(callback));
    }

    @Override
    public void getStates(Collection<ClassFqn> fqns,
                          AsyncCallback<Map<ClassFqn, ArrayList<FakeState>>> callback)
    {
        // false is the second action argument; getActiveStates sends true with the same fqns.
        getService().execute(new GetStatesAction(fqns, false), new SimpleResultCallbackDecorator<Map<ClassFqn, ArrayList<FakeState>>>(callback));
    }

    @Override
    public void getSystemRoles(final String domain, AsyncCallback<List<Role>> callback)
    {
        GetSecurityRolesAction action = new GetSecurityRolesAction();
        // domain is captured by the SystemRolePredicate, which decorate() applies to the full role
        // list on the client.
        getService().execute(action, decorate(callback, new SystemRolePredicate(domain)));
    }

    @Override
    public void getTimerDefinition(String code, AsyncCallback<TimerDefinition> callback)
    {
        getService().execute(new GetTimerDefinitionAction(code), new SimpleResultCallbackDecorator<TimerDefinition>(callback));
    }

    @Override
    public void getTimerDefinitions(AsyncCallback<ArrayList<TimerDefinition>> callback)
    {
        getService().execute(new GetTimerDefinitionsAction(), new SimpleResultCallbackDecorator<ArrayList<TimerDefinition>>(callback));
    }

    /**
     * Shares the result type with the no-argument overload; isBackTimer and fqn are forwarded
     * unchanged.
     */
    @Override
    public void getTimerDefinitions(boolean isBackTimer, ClassFqn fqn, AsyncCallback<ArrayList<TimerDefinition>> callback)
    {
        getService().execute(new GetTimerDefinitionsAction(isBackTimer, fqn), new SimpleResultCallbackDecorator<ArrayList<TimerDefinition>>(callback));
    }

    /**
     * Yields null for an unknown trigger code.
     */
    @Override
    public void getTrigger(String code, AsyncCallback<Trigger> callback)
    {
        // Arrays.asList wraps the one code, and only the first trigger of the response is used.
        getService().execute(new GetTriggersAction(Arrays.asList(code)), new CallbackDecorator<GetTriggersResponse, Trigger>(callback)
        {
            @Override
            protected Trigger apply(GetTriggersResponse from)
            {
                List<Trigger> triggers = from.get();
                return triggers.isEmpty() ? null : triggers.get(0);
            }
        });
    }

    @Override
    public void getTriggersTasks(String schTaskCode, AsyncCallback<List<Trigger>> callback)
    {
        // The task code goes to the constructor that takes a single string, unlike getTrigger's
        // list of trigger codes.
        getService().execute(
            new GetTriggersAction(schTaskCode),
            new CallbackDecorator<GetTriggersResponse, List<Trigger>>(callback)
        {
            @Override
            protected List<Trigger> apply(GetTriggersResponse from)
            {
                return from.get();
            }
        });
    }

    @Override
    public void getVMapAttributes(List<ClassFqn> fqns, AsyncCallback<GetValueMapAttributesResponse> callback)
    {
        // Lists.newArrayList copies fqns into a new ArrayList before it is placed in the action,
        // so the action does not hold the caller's list.
        getService().execute(new GetValueMapAttributesAction(Lists.newArrayList(fqns)), callback);
    }

    @Override
    public void loadMetainfoFromFile(String fileUuid, BasicCallback<Void> callback)
    {
        getService().execute(new ImportMetainfoAction(fileUuid), new CallbackDecorator<EmptyResult, Void>(callback)
        {

            @Override
            protected Void apply(EmptyResult from)
            {
                // MetainfoImportedEvent carries no payload, so no changed classes are named to
                // listeners.
                eventBus.fireEvent(new MetainfoImportedEvent());
                return null;
            }
        });
    }

    @Override
    public void modifyAttribute(Action<GetMetaClassResponse> action, AsyncCallback<MetaClass> callback)
    {
        // Any action whose response is a GetMetaClassResponse can be run here. The shared
        // MetaClassCallback announces the returned metaclass, so callers get the event without
        // writing their own decorator.
        getService().execute(action, new MetaClassCallback(callback));
    }

    @Override
    public void removeCatalog(final String code, AsyncCallback<Void> callback)
    {
        LOG.fine("Removing catalog " + code);
        RemoveCatalogAction action = new RemoveCatalogAction(code);
        // Unlike deleteCatalog, the response carries the catalog and its item metaclass, and both
        // are announced; the caller still gets null.
        getService().execute(action, new CallbackDecorator<CatalogResponse, Void>(callback)
        {

            @Override
            protected Void apply(CatalogResponse response)
            {
                eventBus.fireEvent(new CatalogUpdatedEvent(response.getCatalog()));
                eventBus.fireEvent(new MetainfoUpdatedEvent(response.getItemMetaClass()));
                return null;
            }
        });
    }

    @Override
    public void removeClassMetainfo(ClassFqn fqn, AsyncCallback<MetaClass> callback)
    {
        LOG.fine("Archiving " + fqn);
        RemoveClassMetainfoAction action = new RemoveClassMetainfoAction(fqn);
        // The metaclass comes back from the server and MetaClassCallback fires
        // MetainfoUpdatedEvent for it; restoreClassMetainfo follows the same path.
        getService().execute(action, new MetaClassCallback(callback));
    }

    @Override
    public void removeTimerDefinition(TimerDefinition timerDefinition, AsyncCallback<TimerDefinition> callback)
    {
        // Returns the definition from the server, unlike deleteTimerDefinition, which returns
        // nothing; restoreTimerDefinition is the counterpart.
        getService().execute(new RemoveTimerDefinitionAction(timerDefinition.getCode()), new SimpleResultCallbackDecorator<TimerDefinition>(callback));
    }

    @Override
    public void resetAttribute(Attribute attr, Collection<ClassFqn> permittedTypes, AsyncCallback<MetaClass> callback)
    {

        // permittedTypes is forwarded with the owner's fqn and the attribute code; the other
        // overload sends a ResetAttributeAction.Type with only the metaclass fqn.
        ResetAttributeAction action = new ResetAttributeAction(attr.getMetaClassLite().getFqn(), attr.getCode(),
                permittedTypes);
        getService().execute(action, new MetaClassCallback(callback));
    }

    @Override
    public void resetAttribute(MetaClass metaClass, ResetAttributeAction.Type type, AsyncCallback<MetaClass> callback)
    {
        ResetAttributeAction action = new ResetAttributeAction(metaClass.getFqn(), type);
        getService().execute(action, new MetaClassCallback(callback));
    }

    /**
     * Сброс групп аттрибутов
     */
    @Override
    public void resetAttributeGroup(AttributeGroup grp, AsyncCallback<MetaClass> callback) {
        // Resets one group, named by its owner's fqn and the group code; the overload below sends
        // only the metaclass fqn.
        ResetAttributeGroupAction action = new ResetAttributeGroupAction(grp.getMetaClassLite().getFqn(), grp.getCode());
        getService().execute(action, new MetaClassCallback(callback));
    }

    /**
     * Сброс групп аттрибутов
     */
    @Override
    public void resetAttributeGroup(MetaClass metaClass, AsyncCallback<MetaClass> callback) {
        // No group code is given, only the metaclass fqn; the result is announced through
        // MetaClassCallback as in the single-group case.
        ResetAttributeGroupAction action = new ResetAttributeGroupAction(metaClass.getFqn());
        getService().execute(action, new MetaClassCallback(callback));
    }

    @Override
    public void resetMetaClasses(List<ClassFqn> metaClasses, AsyncCallback<Void> callback)
    {
        // Several metaclasses go into one action, and unlike the single-class reset methods no
        // MetainfoUpdatedEvent is fired; the caller gets null.
        ResetMetaClassesAction action = new ResetMetaClassesAction(metaClasses);
        getService().execute(action, new CallbackDecorator<EmptyResult, Void>(callback)
        {
            @Override
            protected Void apply(EmptyResult from)
            {
                return null;
            }
        });
    }

    /**
     * A null value passed to the save action signals a reset to defaults.
     */
    @Override
    public void resetSendMailParameters(AsyncCallback<SendMailParameters> callback)
    {
        // Для сброса отправляется null
        saveSendMailParameters(null, callback);
    }

    @Override
    public void resetUI(ClassFqn fqn, String formId, AsyncCallback<ContentInfo> callback)
    {
        ResetUIAction action = new ResetUIAction(fqn, formId);
        // Returns the ContentInfo from the response; no event is fired for the reset form.
        getService().execute(action, new CallbackDecorator<GetFormActionResponse, ContentInfo>(callback)
        {
            @Override
            protected ContentInfo apply(GetFormActionResponse from)
            {
                return from.getContentInfo();
            }
        });
    }

    @Override
    public void restoreCatalog(final String code, AsyncCallback<Void> callback)
    {
        LOG.fine("Restoring catalog " + code);
        RestoreCatalogAction action = new RestoreCatalogAction(code);
        // Fires the same two events as removeCatalog, the catalog first and then the item
        // metaclass; onSuccess receives null.
        getService().execute(action, new CallbackDecorator<CatalogResponse, Void>(callback)
        {
            @Override
            protected Void apply(CatalogResponse response)
            {
                eventBus.fireEvent(new CatalogUpdatedEvent(response.getCatalog()));
                eventBus.fireEvent(new MetainfoUpdatedEvent(response.getItemMetaClass()));
                return null;
            }
        });
    }

    @Override
    public void restoreClassMetainfo(ClassFqn fqn, AsyncCallback<MetaClass> callback)
    {
        LOG.fine("Restoring " + fqn);
        RestoreClassMetainfoAction action = new RestoreClassMetainfoAction(fqn);
        getService().execute(action, new MetaClassCallback(callback));
    }

    @Override
    public void restoreTimerDefinition(TimerDefinition timerDefinition, AsyncCallback<TimerDefinition> callback)
    {
        // Counterpart of removeTimerDefinition, sending only the code.
        getService().execute(new RestoreTimerDefinitionAction(timerDefinition.getCode()), new SimpleResultCallbackDecorator<TimerDefinition>(callback));
    }

    @Override
    public void saveActionCondition(final ActionCondition result, final CallbackDecorator<ActionCondition,ActionCondition> callback,
                                    final EventAction eventAction)
    {
        // Example: a condition with an empty code is appended to eventAction once the response
        // arrives, while an edited one with code "c1" is not. In both cases
        // EventActionUpdatedEvent carries the event action from the response, not the local one.
        SaveActionConditionAction action = new SaveActionConditionAction(eventAction, result);
        getService().execute(action, new CallbackDecorator<GetActionConditionResponse,ActionCondition>(callback) {

            // onSuccess is overridden instead of apply so the decorated callback receives the
            // condition directly after the events have fired.
            @Override
            public void onSuccess(GetActionConditionResponse response)
            {
                ActionCondition actionCondition = response.getActionCondition();
                // An empty code on the submitted condition means it was newly created. Only then
                // is the returned condition appended to the local event action, so an edit never
                // adds a duplicate. A null response condition is never added.
                if(StringUtilities.isEmpty(result.getCode()) && null != actionCondition)
                {
                    eventAction.addCondition(actionCondition);
                }

                // The updated event action from the response is announced even when no condition
                // came back. The condition event fires only for a non-null condition, and the
                // callback may receive null.
                eventBus.fireEvent(new EventActionUpdatedEvent(response.getEventAction()));
                if (null != actionCondition)
                {
                    eventBus.fireEvent(new ActionConditionUpdatedEvent(actionCondition));
                }

                callback.onSuccess(actionCondition);
            }

        });
    }

    @Override
    public void saveAlertProcessorRule(AlertProcessorRule value, AsyncCallback<AlertProcessorRule> callback)
    {
        // The saved rule returns through SimpleResultCallbackDecorator.
        getService().execute(new SaveAlertProcessorRuleAction(value), new SimpleResultCallbackDecorator<AlertProcessorRule>(callback));
    }

    /**
     * The update event fires only when the submitted action already has a non-empty code, i.e.
     * when editing. For a new action the caller just receives the saved object.
     */
    @Override
    public void saveEventAction(final EventAction eventAction, final AsyncCallback<EventAction> callback)
    {
        SaveEventAction action = new SaveEventAction(eventAction);
        getService().execute(action, new CallbackDecorator<EventActionResponse, EventAction>(callback) {

            @Override
            public void onSuccess(EventActionResponse response)
            {
                // The check reads the code of the submitted object, not of the response, so the
                // response's code plays no part in whether the event fires.
                if (null != eventAction.getCode() && !eventAction.getCode().isEmpty())
                {
                    eventBus.fireEvent(new EventActionUpdatedEvent(response.get()));
                }
                // response.get() is read again for the caller; the event and the callback both
                // take their object from the response.
                callback.onSuccess(response.get());
            }

        });
    }

    @Override
    public void saveEventActions(final List<EventAction> eventActions, final AsyncCallback<List<EventAction>> callback)
    {
        List<Action<?>> saveEventActions = Lists.newArrayList();
        for (EventAction eventAction : eventActions)
        {
            saveEventActions.add(new SaveEventAction(eventAction));
        }
        BatchAction batch = new BatchAction(BatchAction.OnException.CONTINUE, saveEventActions);

        // CONTINUE lets the remaining saves run when one fails. Both loops below assume the
        // results line up one to one with eventActions by position, so the list order must not
        // change between building the batch and receiving the reply.
        dispatch.execute(batch, new CallbackDecorator<BatchResult, List<EventAction>>(callback) {
            @Override
            public void onSuccess(BatchResult result)
            {
                // The update event fires only for actions that already had a non-empty code,
                // meaning edits of existing actions. Newly created ones (null or empty code) are
                // returned to the caller but not announced on the bus.
                for (int i = 0; i < eventActions.size(); i++)
                {
                    EventAction eventAction = eventActions.get(i);
                    // Example: for [A with code "a", B with code ""], index 0 fires
                    // EventActionUpdatedEvent with A's saved copy, index 1 fires nothing, and the
                    // caller still gets both saved entries.
                    EventActionResponse response = result.getResult(i, EventActionResponse.class);
                    if (null != response && null != eventAction.getCode() && !eventAction.getCode().isEmpty())
                    {
                        eventBus.fireEvent(new EventActionUpdatedEvent(response.get()));
                    }
                }
                // super.onSuccess runs apply below and passes the converted list to the decorated
                // callback. Events therefore fire before the caller sees the result.
                super.onSuccess(result);
            }

            @Override
            protected List<EventAction> apply(BatchResult from)
            {
                // A null result is kept as a null entry, so the returned list keeps the same
                // positions as eventActions.
                List<EventAction> result = Lists.newArrayList();

                for (Result res : from.getResults())
                {
                    // The cast assumes every batch result is an EventActionResponse, which holds
                    // as long as the batch contains only SaveEventAction entries.
                    result.add(null == res ? null : ((EventActionResponse)res).get());
                }

                return result;
            }
        });
    }

    /**
     * The server result is copied into the caller's settings instance, and that same instance is
     * returned. References held elsewhere therefore see the saved state.
     */
    @Override
    public void saveNavigationSettings(final NavigationSettings settings, AsyncCallback<NavigationSettings> callback) {
        SaveNavigationSettingsAction action = new SaveNavigationSettingsAction(settings);
        dispatch.execute(action, new CallbackDecorator<SimpleResult<NavigationSettings>, NavigationSettings>(callback)
                {
                    @Override
                    protected NavigationSettings apply(SimpleResult<NavigationSettings> from) {
                        // copyFrom runs inside apply, so the caller's settings object already
                        // holds the saved state when onSuccess fires.
                        settings.copyFrom(from.get());
                        return settings;
                    }
                }
        );
    }

    @Override
    public void saveOutgoingMailServerConfig(OutgoingMailServerConfig value,
            AsyncCallback<OutgoingMailServerConfig> callback)
    {
        // The saved configuration returns through SimpleResultCallbackDecorator; no event is
        // fired.
        getService().execute(new SaveOutgoingMailServerConfigAction(value), new SimpleResultCallbackDecorator<OutgoingMailServerConfig>(callback));
    }

    /**
     * As with event actions, SchedulerTaskUpdatedEvent is fired only for tasks that already had a
     * non-empty code. The saved task from the response is always passed to the callback.
     */
    @Override
    public void saveSchedulerTask(final SchedulerTask schedulerTask, final CallbackDecorator<SchedulerTask, SchedulerTask> callback)
    {
        SaveSchedulerTaskAction action = new SaveSchedulerTaskAction(schedulerTask);
        getService().execute(action, new CallbackDecorator<SchedulerTaskResponse, SchedulerTask>(callback) {

            @Override
            public void onSuccess(SchedulerTaskResponse respose)
            {
                // As in saveEventAction, the decision uses the submitted task's code, and the
                // callback receives the task from the response, not the instance that was sent.
                if (null != schedulerTask.getCode() && !schedulerTask.getCode().isEmpty())
                {
                    eventBus.fireEvent(new SchedulerTaskUpdatedEvent(respose.get()));
                }
                callback.onSuccess(respose.get());
            }
            
        });
    }

    @Override
    public void saveSCParameters(SCParameters value, AsyncCallback<SCParameters> callback) {
        // Sent through dispatch directly; the saved parameters come back through
        // SimpleResultCallbackDecorator.
        dispatch.execute(new SaveSCParametersAction(value), new SimpleResultCallbackDecorator<SCParameters>(callback));
    }



    @Override
    public void saveSendMailParameters(@Nullable SendMailParameters value, AsyncCallback<SendMailParameters> callback)
    {
        // value may be null, and resetSendMailParameters relies on that path.
        getService().execute(new SaveSendMailParametersAction(value), new SimpleResultCallbackDecorator<SendMailParameters>(callback));
    }

    /**
     * A clone is sent so the caller's definition keeps its target class fields. Those two fields
     * are nulled only on the copy before it goes to the server.
     */
    @Override
    public void saveTimerDefinition(TimerDefinition timerDefinition, boolean isNew, AsyncCallback<TimerDefinition> callback)
    {
        TimerDefinition clone = timerDefinition.cloneIt();
        clone.setClassOfTargets(null);
        clone.setTargetMetaClasses(null);
        SaveTimerDefinitionAction action = new SaveTimerDefinitionAction(clone, isNew);
        // isNew is forwarded as given; nothing here checks it against the clone's code. The
        // original timerDefinition is not touched, and the callback gets the server's result.
        getService().execute(action, new SimpleResultCallbackDecorator<TimerDefinition>(callback));
    }

    /**
     * TriggerUpdatedEvent is fired only for existing triggers (non-empty code). The owning
     * scheduler task event is always fired, because adding a trigger also changes its task. The
     * callback receives the trigger, not the task.
     */
    @Override
    public void saveTrigger(final Trigger trigger, final CallbackDecorator<Trigger, Trigger> callback)
    {
        SaveTriggerAction action = new SaveTriggerAction(trigger);
        getService().execute(action, new CallbackDecorator<TriggerResponse, Trigger>(callback) {

            @Override
            public void onSuccess(TriggerResponse respose)
            {
                if (null != trigger.getCode() && !trigger.getCode().isEmpty())
                {
                    eventBus.fireEvent(new TriggerUpdatedEvent(respose.get()));
                }

                // The order is trigger event, then task event, then the callback; the task comes
                // from the response's getSchTask.
                eventBus.fireEvent(new SchedulerTaskUpdatedEvent(respose.getSchTask()));
                callback.onSuccess(respose.get());
            }
            
        });
    }

    @Override
    public void saveUI(ClassFqn fqn, Content form, String code, AsyncCallback<Void> callback)
    {
        // Saves the form content under fqn and code; no event is fired and the caller gets null.
        SaveUIAction action = new SaveUIAction(fqn, form, code);
        getService().execute(action, new CallbackDecorator<EmptyResult, Void>(callback)
        {

            @Override
            protected Void apply(EmptyResult from)
            {
                return null;
            }
        });
    }

    @Override
    public void saveUIAndGetSavedContent(
            ClassFqn fqn, Content form, Content savedContent, String code, AsyncCallback<Content> callback)
    {
        // Both the whole form and the savedContent part are sent, and the content the server
        // returns is handed to the caller.
        SaveUiAndGetSavedContentAction action = new SaveUiAndGetSavedContentAction(fqn, form, savedContent, code);
        getService().execute(action,
                new CallbackDecorator<SaveUiAndGetSavedContentResponse, Content>(callback)
        {
            @Override
            protected Content apply(SaveUiAndGetSavedContentResponse from)
            {
                return  from.getContent();
            }
        });
    }

    @Override
    public void setOutgoingMailServerConfigEnable(boolean enable, AsyncCallback<Void> callback)
    {
        // A single boolean switches the configuration. The call goes through dispatch directly and
        // returns null.
        dispatch.execute(new EnableOutgoingMailServerConfigAction(enable), new CallbackDecorator<EmptyResult, Void>(callback)
        {

            @Override
            protected Void apply(EmptyResult from)
            {
                return null;
            }
        });
    }

    @Override
    public void updateAccessMatrix(ClassFqn classFqn, Map<AccessMatrix.Key, Boolean> values, Map<AccessMatrix.Key, Script> scripts, AsyncCallback<SecDomain> callback)
    {
        // Two maps keyed by AccessMatrix.Key carry the boolean values and the scripts. The updated
        // domain comes back, and no event is fired.
        UpdateAccessMatrixAction action = new UpdateAccessMatrixAction(classFqn, values, scripts);
        getService().execute(action, new CallbackDecorator<GetSecurityDomainResponse, SecDomain>(callback)
        {

            @Override
            protected SecDomain apply(GetSecurityDomainResponse result)
            {
                return result.get();
            }
        });
    }

    /**
     * fires metainfo updates on server metainfo modification.
     */
    class MetaClassCallback extends CallbackDecorator<GetMetaClassResponse, MetaClass>
    {

        public MetaClassCallback(AsyncCallback<MetaClass> decorated)
        {
            super(decorated);
        }

        @Override
        protected MetaClass apply(GetMetaClassResponse from)
        {
            MetaClass mc = from.getMetaClass();
            // Fires before apply returns, so listeners see the metaclass ahead of the decorated
            // callback; every method that passes a MetaClassCallback gets this event without code
            // of its own.
            eventBus.fireEvent(new MetainfoUpdatedEvent(mc));
            return mc;
        }
    }

    /**
     * Fetches all roles and filters them on the client with the given predicate. The server
     * request carries no filter.
     */
    CallbackDecorator<GetSecurityRolesResponse, List<Role>> decorate(final AsyncCallback<List<Role>> callback, final Predicate<Role> predicate)
    {
        return new CallbackDecorator<GetSecurityRolesResponse, List<Role>>(callback)
        {
            @Override
            protected List<Role> apply(GetSecurityRolesResponse from) {
                // select keeps the server's order, and toList builds the list the caller receives.
                return FunctionalIterables.make(from.get()).select(predicate).toList();
            }
        };
    }

    /**
     * Non-static, so the format methods can reach secMessages in the enclosing service. F is
     * bounded by RoleUsageResponse, so both methods accept the response whatever its concrete
     * type, EditSecurityRoleResponse included.
     */
    private class SecurityRoleCallbackDecorator<F extends RoleUsageResponse, T> extends CallbackDecorator<F, T>
    {

        public SecurityRoleCallbackDecorator(AsyncCallback<T> decorated)
        {
            super(decorated);
        }

        /**
         * Builds a numbered list of reasons, each preceded by a newline. Numbering follows only
         * the sections present: if only notification usage exists it becomes "1.", and when both
         * exist they become "1." and "2.". An empty string means no blocking usage. Name lists are
         * sorted in place, which mutates the response lists.
         */
        protected String formatDelErrorMsg(RoleUsageResponse response, Role role)
        {
            StringBuilder reasons = new StringBuilder();
            int reasonIdx = 0;
            // A section is written only when its list is non-empty, and reasonIdx counts the
            // sections written so far, so the numbering has no gaps.
            if (!CollectionUtils.isEmpty(response.getAccessScriptProfiles()))
            {
                Collections.sort(response.getAccessScriptProfiles());
                reasons.append('\n');
                reasonIdx += 1;
                reasons.append(reasonIdx).append(". ").append(secMessages.editRoleProfilesUsage(StringUtilities.join(response.getAccessScriptProfiles())));
            }
            if (!CollectionUtils.isEmpty(response.getOwnersScriptNotifications()))
            {
                Collections.sort(response.getOwnersScriptNotifications());
                reasons.append('\n');
                reasonIdx += 1;
                reasons.append(reasonIdx).append(". ").append(secMessages.editRoleNotificationsUsage(StringUtilities.join(response.getOwnersScriptNotifications())));
            }
            // Example: profiles ["p2","p1"] and no notifications give a reasons text of a newline,
            // "1. " and the profiles message over the sorted names p1 then p2, which delRoleError
            // wraps with the role title. With both lists empty the empty string comes back and
            // apply returns null.
            return reasons.length() == 0 ? "" : secMessages.delRoleError(role.getTitle(), reasons.toString());
        }

        /**
         * Each usage type produces its own error block, and each block is numbered "1." because it
         * holds exactly one item. A second block is separated by "<p>" only when the first exists.
         * An empty result means the edit is allowed.
         */
        protected String formatEditErrorMsg(RoleUsageResponse response)
        {
            StringBuilder msg = new StringBuilder();
            if (!CollectionUtils.isEmpty(response.getAccessScriptProfiles()))
            {
                List<String> profiles = response.getAccessScriptProfiles();
                Collections.sort(profiles);
                // The block is editRoleError with the scripted-access heading and a single
                // numbered entry listing the sorted profiles.
                msg.append(secMessages.editRoleError(secMessages.hasScriptedAccess(),
                    "1. " + secMessages.editRoleProfilesUsage(StringUtilities.join(profiles))));
            }
            if (!CollectionUtils.isEmpty(response.getOwnersScriptNotifications()))
            {
                List<String> notifications = response.getOwnersScriptNotifications();
                Collections.sort(notifications);
                msg.append( (msg.length() == 0 ? "" : "<p>")
                    + secMessages.editRoleError(secMessages.hasScriptedOwners(),
                    "1. " + secMessages.editRoleNotificationsUsage(StringUtilities.join(notifications))));
            }
            return msg.toString();
        }
    }

}
