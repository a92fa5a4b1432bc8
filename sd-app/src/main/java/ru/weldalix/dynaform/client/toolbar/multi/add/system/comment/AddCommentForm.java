/*
 * Add-comment form that creates one comment for each object selected in the parent context and
 * sends them together in one batch request. When applied, it builds one AddObjectAction per
 * object. It then groups the actions by their source property. With more than one target, it asks
 * objectService which sources return from the limit check, skips those and reports them in an
 * error. A checkbox for copying the comment between a mass-problem master and its slaves is shown
 * only when createCopyCommentProperty allows it. Its value reaches the request through
 * customizeProperties. Completion unbinds the presenter, refreshes the parent views and destroys
 * the form context.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.system.comment;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;
import net.customware.gwt.dispatch.shared.DispatchException;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.events.ApplyFormEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.shared.dispatch.AddObjectAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.ActionCommandMessages;
import ru.weldalix.dynaform.client.content.objectlist.ObjectListChangedEvent;
import ru.weldalix.dynaform.client.toolbar.multi.add.AddForm;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

public class AddCommentForm extends AddForm {

    @Inject
    Provider<BooleanCheckBoxProperty> booleanPropertyProvider;

    /**
     * Stays null unless createCopyCommentProperty shows the checkbox; in that case
     * customizeProperties leaves out massProblemCopying.
     */
    BooleanCheckBoxProperty copyComment;
    @Inject
    private ObjectService objectService;
    @Inject
    private Dialogs dialogs;
    @Inject
    private MetainfoServiceSync metainfoService;
    @Inject
    protected CommonMessages commonMessages;

    @Inject
    public AddCommentForm(
            @Assisted Form form,
            @Assisted ActionToolContext context,
            @Assisted MetaClass metaClass,
            @Assisted Collection<MetaClassLite> possibleCases,
            @Assisted Date currentDate,
            @Assisted DtObject template,
            ActionCommandMessages messages) {
        super(form, context, metaClass, possibleCases, currentDate, template, messages.addCommentFormCaption());
    }

    @Override
    public void onApplyReadyForm(ApplyFormEvent event) {
        // Missing mandatory values leave the form open with nothing sent.
        if (!validateMandatoryAttributePresence()) {
            return;
        }
        List<Action<?>> actions = Lists.newArrayList();
        // К одному комментарию выбрано несколько объектов
        for (DtObject object : ((DynaContext) context.getParentContext()).getObjects()) {
            MapProperties properties = generatePropertiesMap(object);
            // Metainfo is read and asserted inside the loop. An empty object list therefore yields
            // no actions and skips the assert.
            MetaClass metainfo = formContext.getMetainfo();
            CommonUtils.assertNotNull(metainfo, "Metainfo");
            actions.add(new AddObjectAction(properties, metainfo.getFqn()));
        }
        // An empty action list makes validateAndExecuteActions return without a request, and the
        // form stays open.
        validateAndExecuteActions(event, actions);
    }

    @Override
    protected void customizeProperties(IProperties properties, DtObject parentObject, DtObject object) {
        // The inherited properties come first. source is the parent's UUID and is skipped when
        // parentObject is null. validateAndExecuteActions, getValidActions and getObjectTitles
        // look up a property of the same name on each action's object.
        super.customizeProperties(properties, parentObject, object);
        if (null != parentObject) {
            properties.setProperty("source", parentObject.getUUID());
        }
        if (copyComment != null) {
            properties.setProperty("massProblemCopying", copyComment.getValue());
        }
        // Set on every comment, whether or not the checkbox exists.
        properties.setProperty("checkStatePermissions", true);
    }

    @Override
    protected void onOpenForm() {
        // Runs before the inherited opening, so copyComment is already set or left null when
        // super.onOpenForm() runs.
        createCopyCommentProperty();
        super.onOpenForm();
    }

    /**
     * The checkbox appears only if every gate passes. At most one object is selected, and its
     * metaclass has massProblem. The object is either a mass problem with at least one slave, or a
     * non-mass problem with masterMassProblem set or hasMasterProblem true. Finally, the form's
     * object holds copyCommentToSlaves or copyCommentToMaster accordingly. Example: a mass problem
     * whose massProblemSlaves is null or empty gets no checkbox.
     */
    private void createCopyCommentProperty() {
        if (formContext.getParentContext().getObjects().size() > 1) {
            return;
        }
        if (!formContext.getParentContext().getMetainfo().hasAttribute("massProblem")) {
            return;
        }
        // Only Boolean.TRUE counts, so a null or missing property reads as false.
        boolean massProblem = Boolean.TRUE.equals(formContext.getParentContext().getObject().getProperty("massProblem"));
        @SuppressWarnings("unchecked")
        Collection<?> massProblemSlaves =
                (Collection<DtObject>) formContext.getParentContext().getObject().getProperty("massProblemSlaves");
        if (massProblem && (massProblemSlaves == null || massProblemSlaves.isEmpty())) {
            return;
        }
        if (!massProblem && formContext.getParentContext().getObject().getProperty("masterMassProblem") == null
                && !Boolean.TRUE
                        .equals(formContext.getParentContext().getObject().getProperty("hasMasterProblem"))) {
            return;
        }

        // The permission is checked on the form's own object, not on the parent object.
        boolean hasPermission = massProblem
                ? formContext.getObject().hasPermission("copyCommentToSlaves")
                : formContext.getObject().hasPermission("copyCommentToMaster");

        if (!hasPermission) {
            return;
        }

        copyComment = booleanPropertyProvider.get();
        DebugIdBuilder.ensureDebugId(copyComment, "copyComment");
        String checkBoxTitle =
                massProblem ? messages.copyToSlaveObjects() : messages.copyToMasterObject();
        copyComment.setCaption(checkBoxTitle);
        VerticalPanel panel = new VerticalPanel();
        panel.add(copyComment);
        // The panel gets a 22px left margin and a 22px bottom margin and is appended to the form
        // body.
        panel.getElement().getStyle().setMarginLeft(22, Style.Unit.PX);
        panel.getElement().getStyle().setMarginBottom(22, Style.Unit.PX);
        formPresenter.getDisplay().getBodyPanel().add(panel);
        // Starts unchecked, so massProblemCopying is false unless the user ticks it.
        copyComment.setValue(false);
    }

    private void executeActions(ApplyFormEvent event, List<Action<?>> actions) {
        // OnException.CONTINUE lets the remaining comments be created when one action fails. The
        // per-action failures come back in BatchResult rather than through handleFailure.
        dispatch.execute(new BatchAction(BatchAction.OnException.CONTINUE, actions), new SafeBasicCallback<BatchResult>() {
            @Override
            protected void handleFailure(Throwable t) {
                // A failure of the whole request does not unbind the presenter, so the form stays
                // open and only its processing state is stopped.
                super.handleFailure(t);
                formPresenter.getDisplay().stopProcessing();
            }

            @Override
            protected void handleSuccess(BatchResult result) {
                // The form closes even if some actions failed. Their messages are joined into one
                // dialog, e.g. two failures give "m1<BR>m2<BR>".
                event.getPresenter().unbind();
                Collection<DispatchException> exceptions = Collections2.filter(result.getExceptions(), new CollectionUtils.NotNullPredicate());

                if (!exceptions.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (Exception exception : exceptions) {
                        if (exception != null) {
                            sb.append(exception.getLocalizedMessage()).append("<BR>");
                        }
                    }
                    dialogs.error(sb.toString(), Dialogs.Buttons.OK);
                }
                // Refreshes the parent content, and for object lists also updates the
                // advanced-list selection.
                context.getParentContext().getEventBus().fireEvent(new RefreshContentEvent(context
                        .getParentContent()));
                if (context.getParentContent() instanceof ObjectListBase) {
                    context.getParentContext().getEventBus().fireEvent(new UpdateAdvlistSelectionEvent());
                }

                // Parent context, metainfo and parent object are asserted non-null before
                // ObjectListChangedEvent is fired for the parent object and the comment class.
                DynaContext parentContext = formContext.getParentContext();
                CommonUtils.assertNotNull(parentContext, "Parent context");
                MetaClass metainfo = formContext.getMetainfo();
                CommonUtils.assertNotNull(metainfo, "Metainfo");
                DtObject object = parentContext.getObject();
                CommonUtils.assertObjectNotNull(object);
                eventBus.fireEvent(new ObjectListChangedEvent(object, metainfo.getFqn()));
                formContext.destroy();
            }
        });
    }

    /**
     * Returns the titles of the parent property of those actions whose source is in uuids. Only
     * AddObjectActions with an object whose parent is a DtObject are included. Example: actions
     * with sources A and B and uuids {A} give one title, taken from A's action. The mapping cast
     * is valid because the filter admits only AddObjectActions.
     */
    private Collection<String> getObjectTitles(final List<Action<?>> actions, final Collection<String> uuids) {
        return CollectionUtils.transform(
                Sets.<Action<?>> newHashSet(Iterables.filter(actions, new Predicate<Action<?>>() {
                    @Override
                    public boolean apply(Action<?> input) {
                        if (input instanceof AddObjectAction) {
                            if (((AddObjectAction) input).getObject() != null && ((AddObjectAction) input).getObject().getProperty("parent") instanceof DtObject) {
                                return uuids.contains(((AddObjectAction) input).getObject().getProperty("source"));
                            }
                        }
                        return false;
                    }
                })),
                new Function<Action<?>, String>() {
                    @Override
                    public String apply(Action<?> input) {
                        Object object;
                        object = ((AddObjectAction) input).getObject().getProperty("parent");
                        return ((DtObject) object).getTitle();
                    }
                });
    }

    private String getParentClassTitle(Action<?> action) {
        // Returns an empty string when the action is not an AddObjectAction, has no object, or its
        // parent is not a DtObject with metainfo. It also returns an empty string when that
        // metaclass has no parent class. Otherwise it returns the parent class title.
        String classTitle = "";
        if (action instanceof AddObjectAction && ((AddObjectAction) action).getObject() != null) {
            Object object;
            object = ((AddObjectAction) action).getObject().getProperty("parent");
            MetaClass typeClass = null;
            if (object instanceof DtObject) {
                if (((DtObject) object).getMetainfo() != null) {
                    typeClass = metainfoService.getMetaClass(((DtObject) object).getMetaClass());
                }
            }
            if (typeClass != null && typeClass.getParent() != null) {
                classTitle = metainfoService
                        .getMetaClass(typeClass.getParent())
                        .getTitle();
            }
            return classTitle;
        }
        return classTitle;
    }

    /**
     * Keeps only AddObjectActions with an object whose source is not in uuids, and drops every
     * other action. Example: sources A, B, C with uuids {B} keep the actions for A and C.
     */
    private List<Action<?>> getValidActions(final List<Action<?>> actions, final Collection<String> uuids) {
        return Lists.<Action<?>> newArrayList(Iterables.filter(actions, new Predicate<Action<?>>() {
            @Override
            public boolean apply(Action<?> action) {
                if (action instanceof AddObjectAction) {
                    if (((AddObjectAction) action).getObject() != null) {
                        return !uuids.contains(((AddObjectAction) action).getObject().getProperty("source"));
                    }
                }
                return false;
            }
        }));
    }

    private void validateAndExecuteActions(final ApplyFormEvent event, final List<Action<?>> actions) {
        // Distinct non-empty source values. Actions without an object, or of another type, map to
        // "" and are dropped here.
        final Collection<String> selectedUuids = Sets
                .newHashSet(CollectionUtils.filterNotEmpty(
                        CollectionUtils.transform(actions, new Function<Action<?>, String>() {
                            @Override
                            public String apply(Action<?> input) {
                                if (input instanceof AddObjectAction && ((AddObjectAction) input).getObject() != null)
                                    return (String) ((AddObjectAction) input).getObject().getProperty("source");
                                return "";
                            }
                        })));
        if (CollectionUtils.isEmpty(selectedUuids)) {
            return;
        }
        // A single target is sent directly without the limit check.
        if (selectedUuids.size() == 1) {
            executeActions(event, actions);
        } else {
            objectService.checkObjectsExceedsMaxCommentsAmount(selectedUuids, new BasicCallback<Collection<String>>() {

                @Override
                protected void handleSuccess(Collection<String> uuids) {
                    // An empty result sends every action. If all targets are returned, the form
                    // closes with nothing sent. Otherwise only the other targets' actions run.
                    // Both non-empty cases then show the error.
                    if (CollectionUtils.isEmpty(uuids)) {
                        executeActions(event, actions);
                    } else {
                        if (uuids.size() == selectedUuids.size()) {
                            event.getPresenter().unbind();
                            formContext.destroy();
                        } else {
                            List<Action<?>> validActions = getValidActions(actions, uuids);
                            executeActions(event, validActions);
                        }
                        Collection<String> objTitles = getObjectTitles(actions, uuids);
                        // The class title comes from the first action alone. actions is non-empty
                        // here because selectedUuids has at least two entries.
                        String classId =  getParentClassTitle(actions.iterator().next());
                        String error = commonMessages.commentsLimitReachedMassProblem(classId, StringUtilities.joinDoubleQuoted(objTitles));
                        dialogs.error(error);
                    }
                }
            });
        }
    }

}
