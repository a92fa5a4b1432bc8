/*
 * Declares the client-side asynchronous contract for changing metadata: attribute groups and
 * attributes, metaclasses, catalogs, security groups, roles and profiles, access matrices, event
 * actions and their conditions, timers, scheduler tasks and triggers, UI contents, navigation and
 * mail settings. Every method returns void and hands its outcome to a callback parameter, so a
 * caller must continue its work inside that callback rather than after the call returns. Most
 * callbacks are typed with an element such as MetaClass, Catalog or Role, while those typed Void
 * carry nothing beyond success or failure. The interface holds no state, so any order between
 * calls is up to callers.
 */
package ru.weldalix.metainfo.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.dispatch2.ResetAttributeAction;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

public interface MetainfoModificationServiceAsync
{
    /**
     * Lists the group's attributes as plain strings; the callback is typed with the owning
     * MetaClass, not with the new group.
     */
    void addAttributeGroup(MetaClass metaclass, String title, List<String> attributes, AsyncCallback<MetaClass> callback);

    void delAttributeGroup(AttributeGroup group, AsyncCallback<MetaClass> callback);

    void editAttributeGroup(AttributeGroup group, @Nullable String title, List<String> attributes,
            AsyncCallback<MetaClass> callback);

    /**
     * Overloaded with the next method: this form takes one AttributeGroup, the other a whole
     * MetaClass, and both report a MetaClass.
     */
    void resetAttributeGroup(AttributeGroup group, AsyncCallback<MetaClass> callback);

    void resetAttributeGroup(MetaClass metainfo, AsyncCallback<MetaClass> callback);

    void delAttribute(Attribute attribute, AsyncCallback<MetaClass> callback);

    void addCatalog(IProperties properties, AsyncCallback<Catalog> callback);

    /**
     * Among the class identifiers only virtualFqn may be null; description is a string-to-string
     * map, and searchablePhrases and isFinal travel as separate flags.
     */
    void addMetaclass(ClassFqn parent, ClassFqn newFqn, @Nullable ClassFqn virtualFqn, final String title,
            String code, Map<String, String> description, boolean searchablePhrases, boolean isFinal,
            IProperties properties, AsyncCallback<MetaClass> callback);

    /**
     * Unlike addMetaclass, takes no virtual fqn and none of the boolean flags.
     */
    void copyMetaclass(ClassFqn parent, ClassFqn newFqn, String title, String code, Map<String, String> description,
            IProperties properties, AsyncCallback<MetaClass> callback);

    /**
     * Takes both the class fqn and its parent fqn, and reports only completion through a Void
     * callback.
     */
    void delClassMetainfo(ClassFqn fqn, ClassFqn parentFqn, AsyncCallback<Void> callback);

    void delSecurityGroup(Group group, AsyncCallback<Void> callback);

    void delSecurityRole(Role role, AsyncCallback<Void> callback);

    /**
     * deleteCatalog, removeCatalog and restoreCatalog are three distinct calls keyed by the same
     * catalog code with the same Void callback, so the caller chooses among them by name alone.
     */
    void deleteCatalog(String catalogCode, AsyncCallback<Void> boolAsyncCallback);

    void deleteEventAction(EventAction action, AsyncCallback<Void> boolAsyncCallback);

    /**
     * List form of deleteEventAction, with a single Void callback for the whole list.
     */
    void deleteEventActions(List<EventAction> actions, AsyncCallback<Void> callback);

    void deleteContent(UIContext context, Content content, AsyncCallback<Void> callback);

    /**
     * This delete reports Void, while removeTimerDefinition and restoreTimerDefinition report a
     * TimerDefinition through their callbacks.
     */
    void deleteTimerDefinition(TimerDefinition timerDefinition, AsyncCallback<Void> callback);

    void restoreTimerDefinition(TimerDefinition timerDefinition, AsyncCallback<TimerDefinition> callback);

    void deleteTrigger(SchedulerTask schedulerTask, Trigger trigger, AsyncCallback<Void> boolAsyncCallback);

    /**
     * Here the callback comes before eAction instead of last; saveActionCondition uses the same
     * order, so positional calls must follow it.
     */
    void deleteActionCondition(ActionCondition actionCondition, AsyncCallback<ActionCondition> callback,
            EventAction eAction);
    
    void deleteSchedulerTask(SchedulerTask schedulerTask, AsyncCallback<Void> boolAsyncCallback);

    /**
     * Both maps are keyed by AccessMatrix.Key, one with Boolean permissions and one with Script
     * values; the callback is typed with SecDomain rather than MetaClass.
     */
    void updateAccessMatrix(ClassFqn metaClassFqn, Map<AccessMatrix.Key, Boolean> permissions,
            Map<AccessMatrix.Key, Script> sdomainScripts, AsyncCallback<SecDomain> callback);

    /**
     * Identifies the attribute by class fqn plus attribute code rather than by an Attribute
     * object, and passes each search option as its own argument, including a float weight.
     */
    void editAttributeSearchable(ClassFqn classFqn, final String attrCode, boolean searchable, final boolean suggest,
            final boolean always, final boolean sideSearch, final String calculator, final float weight,
            final String description, AsyncCallback<MetaClass> callback);

    void editCatalog(Catalog catalog, IProperties properties, AsyncCallback<Catalog> callback);

    void editMetaClass(MetaClassLite metainfo, String title, String config, Map<String, String> picture,
            IProperties properties, AsyncCallback<MetaClass> callback);

    void editSecurityRole(Role role, String title, IProperties properties, AsyncCallback<Role> callback);

    /**
     * The only method here whose callback is a BasicCallback; the file is referenced by a blob key
     * string, not sent as content.
     */
    void loadMetainfoFromFile(String fileBlobKey, BasicCallback<Void> widget);

    /**
     * Accepts any dispatch Action typed with GetMetaClassResponse, while the callback is typed
     * with MetaClass.
     */
    void modifyAttribute(Action<GetMetaClassResponse> action, AsyncCallback<MetaClass> callback);

    void removeCatalog(String catalogCode, AsyncCallback<Void> boolAsyncCallback);

    void removeClassMetainfo(ClassFqn fqn, AsyncCallback<MetaClass> callback);

    void removeTimerDefinition(TimerDefinition timerDefinition, AsyncCallback<TimerDefinition> callback);

    /**
     * Overloaded with the next method: this form takes a MetaClass and a
     * ResetAttributeAction.Type, the other an Attribute and a collection of class fqns.
     */
    void resetAttribute(MetaClass metainfo, ResetAttributeAction.Type builtinAttributes,
            AsyncCallback<MetaClass> callback);

    void resetAttribute(Attribute attribute, Collection<ClassFqn> mc, AsyncCallback<MetaClass> callback);

    void resetMetaClasses(List<ClassFqn> metaClasses, AsyncCallback<Void> callback);

    void restoreCatalog(String catalogCode, AsyncCallback<Void> boolAsyncCallback);

    void restoreClassMetainfo(ClassFqn fqn, AsyncCallback<MetaClass> callback);

    void saveEventAction(EventAction eventAction, AsyncCallback<EventAction> callback);

    void saveEventActions(List<EventAction> eventActions, AsyncCallback<List<EventAction>> callback);
    
    void saveAlertProcessorRule(AlertProcessorRule rule, AsyncCallback<AlertProcessorRule> callback);

    /**
     * Takes a CallbackDecorator with both type parameters set to ActionCondition instead of a
     * plain AsyncCallback, as saveTrigger and saveSchedulerTask do for their own types.
     */
    void saveActionCondition(ActionCondition actionCondition, CallbackDecorator<ActionCondition,ActionCondition> callback, EventAction eAction);

    void saveTrigger(Trigger element, CallbackDecorator<Trigger,Trigger> callback);
    
    void saveTimerDefinition(TimerDefinition timerDefinition, boolean created, AsyncCallback<TimerDefinition> callback);

    void saveSchedulerTask(SchedulerTask element, CallbackDecorator<SchedulerTask,SchedulerTask> callback);

    void saveNavigationSettings(NavigationSettings settings, AsyncCallback<NavigationSettings> callback);

    /**
     * saveUI reports only completion, while saveUIAndGetSavedContent also takes a reference form
     * and reports a Content.
     */
    void saveUI(ClassFqn metainfo, Content content, String code, AsyncCallback<Void> boolAsyncCallback);

    void saveUIAndGetSavedContent(ClassFqn metainfo, Content content, Content referenceForm, String code,
            AsyncCallback<Content> asyncCallback);

    /**
     * Users and groups are string collections here, whereas the long addSecurityGroup form takes
     * DtObject collections; description may be null.
     */
    void addSecurityProfile(String title, boolean isDefault, Collection<String> users, Collection<String> groups,
            @Nullable String description, AsyncCallback<Profile> callback);

    void delSecurityProfile(Profile profile, AsyncCallback<Void> callback);

    /**
     * Unlike addSecurityProfile, also takes roles and has no isDefault flag.
     */
    void editSecurityProfile(Profile profile, String title, Collection<String> users, Collection<String> groups,
            Collection<String> roles, @Nullable String description, AsyncCallback<Profile> callback);

    void saveSCParameters(SCParameters parameters, AsyncCallback<SCParameters> callback);

    /**
     * Overloaded: this form passes only a title, the next also users, roles and profiles as
     * DtObject collections.
     */
    void addSecurityGroup(String title, AsyncCallback<Group> callback);

    void addSecurityGroup(String title, Collection<DtObject> users, Collection<DtObject> roles, Collection<DtObject> profiles, AsyncCallback<Group> callback);

    void editSecurityGroup(Group group, String title, Collection<DtObject> users, Collection<DtObject> roles,
            Collection<DtObject> profiles, AsyncCallback<Group> callback);

    void saveSendMailParameters(SendMailParameters parameters, AsyncCallback<SendMailParameters> callback);

    /**
     * Takes no input besides a callback typed with SendMailParameters.
     */
    void resetSendMailParameters(AsyncCallback<SendMailParameters> callback);

    /**
     * classFqn may be null; visibility is a plain string and the role kind comes from Role.Type.
     */
    void addSecurityRole(String title, String visibility, @Nullable ClassFqn classFqn, Role.Type type,
            IProperties properties, AsyncCallback<Role> callback);

    /**
     * Takes the same fqn and type string as getContentInfo in MetainfoServiceAsync and reports the
     * same ContentInfo type.
     */
    void resetUI(ClassFqn metainfo, String type, AsyncCallback<ContentInfo> asyncCallback);
    
    /**
     * Enabling is a separate call below that takes only a boolean, apart from saving the whole
     * config here.
     */
    void saveOutgoingMailServerConfig(OutgoingMailServerConfig config, AsyncCallback<OutgoingMailServerConfig> callback);
    
    void setOutgoingMailServerConfigEnable(boolean enable, AsyncCallback<Void> callback);
}
