/*
 * Drives the dialog that changes the responsible of one or more objects and can add a comment at
 * the same time. On bind, it may send a permission request for the objects whose comment
 * permission allows it, and the reply decides whether comment, private-flag and copy fields are
 * appended to the form. For a single object it may then recompute the responsible value, and only
 * after that does it build the property container. On apply, it reads the values the container
 * collected into propertyValues and sends one change-responsible-with-comment request. It then
 * reports per-object errors and fires refresh events on the parent context's event bus.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editresponsible;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.CurrentResponsibleDtObjectFactory;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertiesEngineGinjector;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerPresenter;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.shared.dispatch.ChangeResponsibleWithAddCommentActionResult;
import ru.weldalix.core.shared.dispatch.GetAddCommentPermissionAction;
import ru.weldalix.core.shared.dispatch.GetAddCommentPermissionResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.ActionCommandMessages;
import ru.weldalix.dynaform.client.content.ComputableOnFormPropertyController;
import ru.weldalix.dynaform.client.toolbar.executors.ErrorMessageGenerator;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/** Презентер формы редактирования ответственного */
@SuppressWarnings("PMD.TooManyMethods")
public class EditResponsibleFormPresenter extends OkCancelPresenter<PropertyDialogDisplay>
{
    @Inject
    ActionCommandMessages messages;

    @Inject
    ErrorMessageGenerator errorMessageGenerator;

    @Inject
    PropertiesEngineGinjector.PropertyContainerPresenterFactory containerFactory;

    @Inject
    PropertyControllerFactory<EditResponsible, ObjectFormEdit> propertyFactory;

    @Inject
    EditResponsiblePropertyContainerAfterBindHandler afterBindHandler;

    @Inject
    DispatchAsync dispatch;

    @Inject
    MetainfoServiceAsync metainfoService;

    @Inject
    ObjectService objectService;

    @Inject
    ComputableOnFormPropertyController computableOnFormController;

    @Inject
    CurrentResponsibleDtObjectFactory responsibleDtObjectFactory;

    /**
     * Objects being edited. The same set is sent to the server and used to name failed objects in
     * errors. Several methods call iterator().next() on it, which throws NoSuchElementException on
     * an empty set.
     */
    private final Set<DtObject> objects;

    private final ActionToolContext actionToolContext;

    /**
     * Context handed to the property container; onBind stores the objects here under "objects".
     */
    private IProperties contextProps = new MapProperties();

    /**
     * Values edited on the form. The property container fills it and onApply reads it. The
     * permission callback may preset "isPrivate", and the recalculation may preset "responsible"
     * before the container exists.
     */
    private IProperties propertyValues = new MapProperties();

    /**
     * Starts with only the responsible field. The permission callback appends comment, isPrivate
     * and copy before the container is created, so this order is the order passed to the
     * container.
     */
    private List<String> propertiesOnForm = Lists.newArrayList("responsible");

    @Inject
    public EditResponsibleFormPresenter(@Assisted Set<DtObject> objects, @Assisted ActionToolContext actionToolContext,
            PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        this.objects = objects;
        this.actionToolContext = actionToolContext;
    }

    @Override
    public void onApply()
    {
        super.onApply();
        // Using && inside || means the dialog closes without a request when no responsible value
        // was produced, or when the chosen value carries "__option__disabled__" as TRUE. A present
        // but null value passes the check and is sent as null.
        boolean hasResponsible = propertyValues.hasProperty("responsible");
        DtObject value = (DtObject)propertyValues.getProperty("responsible");
        if(!hasResponsible || value != null
                && Boolean.TRUE.equals(value.getProperty("__option__disabled__")))
        {
            unbind();
            return;
        }

        MapProperties properties = new MapProperties();
        properties.setProperty("responsible", value);
        // The prepared map replaces the local one, and only the prepared map goes to the server.
        properties = CommonUtils.prepareForServerRequest(properties);
        String text = (String)propertyValues.getProperty("comment");
        Boolean isPrivate = (Boolean)propertyValues.getProperty("isPrivate");
        Boolean copy = (Boolean)propertyValues.getProperty("copy");
        // The comment map stays empty when the text is empty rich text, so the server receives no
        // comment fields.
        MapProperties comment = generateCommentProperties(text, isPrivate, copy);

        // Only a list parent asks for the "title" property back; in other contexts null is passed.
        Collection<String> resultProperties = isMassAction() ? Collections.singletonList("title") : null;

        // All selected objects go in one request. The callback body runs only on success, through
        // SafeBasicCallback bound to this dialog's display.
        objectService.changeResponsibleWithAddComment(CommonUtils.extractUuids(objects), properties,
                comment, resultProperties, new SafeBasicCallback<ChangeResponsibleWithAddCommentActionResult>(
                        getDisplay())
                {

                    @Override
                    protected void handleSuccess(ChangeResponsibleWithAddCommentActionResult result)
                    {
                        // Errors are shown first. Then ActionExecutedEvent and RefreshContentEvent
                        // go to the parent content, a list additionally gets
                        // UpdateAdvlistSelectionEvent, and the dialog closes last.
                        showOccuredErrors(result);
                        EventBus contextEventBus = actionToolContext.getParentContext().getEventBus();
                        contextEventBus.fireEvent(new ActionExecutedEvent(actionToolContext.getParentContent()));
                        contextEventBus.fireEvent(new RefreshContentEvent(actionToolContext.getParentContent()));
                        if(isMassAction())
                        {
                            contextEventBus.fireEvent(new UpdateAdvlistSelectionEvent());
                        }
                        unbind();
                    }
                });
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Must be set before bindPropertiesWithCheckPermissions, because the container created
        // later reads contextProps.
        contextProps.setProperty("objects", objects);
        setCaption(messages.editResponsibleFormCaption());
        bindPropertiesWithCheckPermissions();
    }

    /**
     * Creates the property container only after the possible responsible recalculation finishes,
     * so a recalculated value already in propertyValues is what the form shows. Registering the
     * container as a child and its tab-order handler ties their lifetime to this presenter.
     */
    private void bindProperties()
    {
        recalcResponsibleIfNessessary(new BasicCallback<Void>()
        {
            @Override
            public void handleSuccess(Void result)
            {
                PropertyContainerPresenter propertyContainer = containerFactory.createSimple(
                    propertiesOnForm, getDisplay(), propertyFactory, contextProps, propertyValues,
                    afterBindHandler, null);

                registerHandler(propertyContainer.addUpdateTabOrderHandler(EditResponsibleFormPresenter.this));
                registerChildPresenter(propertyContainer);

                propertyContainer.bind();
            }
        });
    }

    /**
     * Chooses which comment fields appear. For example, with two objects where one has
     * editComments false and the other has no recorded value, only the second object is sent for
     * the permission check. If no object qualifies, no request is made and the form shows only the
     * responsible field.
     */
    private void bindPropertiesWithCheckPermissions()
    {
        Collection<DtObject> objs = getObjectsWhereCanAddCommentInCurrentState();
        if(objs.isEmpty())
        {
            bindProperties();
        }
        else
        {
            dispatch.execute(new GetAddCommentPermissionAction(CommonUtils.extractUuids(objs)),
                new BasicCallback<GetAddCommentPermissionResult>()
                {
                    @Override
                    public void onSuccess(GetAddCommentPermissionResult result)
                    {
                        // isPrivate and copy are considered only once comments are allowed at all.
                        // The default for the private flag comes from the server.
                        if(result.canAddComment())
                        {
                            propertiesOnForm.add("comment");

                            if(result.canAddPrivateComment())
                            {
                                propertiesOnForm.add("isPrivate");
                                propertyValues.setProperty("isPrivate", result.getDefaultPrivate());
                            }

                            // Copy is offered only when all of these hold: the context object is a
                            // mass problem, its slave collection is non-empty, exactly one object
                            // is selected, and the server allows copying.
                            if(Boolean.TRUE.equals(((DynaContext)actionToolContext.getParentContext()).getObject()
                                    .getProperty("massProblem"))
                                    && !((Collection<DtObject>)((DynaContext)actionToolContext.getParentContext()).getObject()
                                            .getProperty("massProblemSlaves")).isEmpty()
                                    && ((DynaContext)actionToolContext.getParentContext()).getObjects().size() == 1
                                    && result.canCopyComment())
                            {
                                propertiesOnForm.add("copy");
                            }
                        }
                        // Runs on every successful permission reply, so the form opens whether or
                        // not comment fields were added.
                        bindProperties();
                    }
                });
        }
    }

    /**
     * For text that is not empty rich text, it fills text, private, massProblemCopying and
     * checkStatePermissions=true. private and massProblemCopying are null when those fields were
     * not on the form.
     */
    private MapProperties generateCommentProperties(String text, Boolean isPrivate, Boolean copy)
    {
        MapProperties comment = new MapProperties();
        if(!StringUtilities.isEmptyRichText(text))
        {
            comment.setProperty("text", text);
            comment.setProperty("private", isPrivate);
            comment.setProperty("massProblemCopying", copy);
            comment.setProperty("checkStatePermissions", true);
        }
        return comment;
    }

    /**
     * Uses Collections2.filter, which returns a live filtered view. A null editComments permission
     * counts as allowed.
     */
    private Collection<DtObject> getObjectsWhereCanAddCommentInCurrentState()
    {
        return Collections2.filter(objects, new Predicate<DtObject>()
        {
            @Override
            public boolean apply(DtObject input)
            {
                Boolean permission = input.hasPermission("editComments");
                return null == permission ? true : permission;
            }
        });
    }

    /**
     * A parent content that is an ObjectListBase switches on list behaviour: the title is
     * requested back, error groups get class-title headings, and the selection is updated.
     */
    private boolean isMassAction()
    {
        return this.actionToolContext.getParentContent() instanceof ObjectListBase;
    }

    /**
     * Recomputes the responsible only when the attribute is computable on the form and at most one
     * object is selected. Otherwise the callback continues at once.
     */
    private void recalcResponsibleIfNessessary(final AsyncCallback<Void> callback)
    {
        final Attribute attribute = actionToolContext.getParentContext().getMetainfo().getAttribute("responsible");

        if(attribute.isComputableOnForm() && objects.size() <= 1)
        {
            computableOnFormController.recalcAttributeValue(
                attribute,
                objects.iterator().next(),
                new BasicCallback<TreeDtObject>()
                {
                    @Override
                    public void handleSuccess(TreeDtObject rawValue)
                    {
                        Object o = rawValue;
                        // Для поля в виде списка задаётся DtObject в свойство, для остальных (выпадающее,
                        // попап) TreeDtObject
                        if("responsibleListEdit".equals(attribute.getEditPresentation().getCode()))
                        {
                            o = responsibleDtObjectFactory.transform(rawValue);
                        }

                        // The raw TreeDtObject is written back into the object itself, while the
                        // form receives the value chosen above.
                        objects.iterator().next().setProperty("responsible", rawValue);
                        propertyValues.setProperty("responsible", o);
                        // Continues binding in bindProperties only after the values are stored.
                        callback.onSuccess(null);
                    }
                });
            return;
        }
        callback.onSuccess(null);
    }

    /**
     * Builds one message with responsible errors first, then comment errors, separated by a
     * newline when both exist. In list mode each group starts with a heading carrying the class
     * title, and the title of the first object's class is used for all objects.
     */
    private void showOccuredErrors(ChangeResponsibleWithAddCommentActionResult result)
    {
        String classTitle = metainfoService
                .getMetaClassTitle(objects.iterator().next().getMetaClass().fqnOfClass());
        Map<String, String> responsibleErrors = result.getResponsibleErrors();
        Map<String, String> commentErrors = result.getCommentErrors();
        StringBuilder sb = new StringBuilder();
        if(!responsibleErrors.isEmpty())
        {
            if(isMassAction())
            {
                sb.append(messages.responsibleIsNotChanged(classTitle));
            }
            sb.append(errorMessageGenerator.buildErrorMessage(objects, responsibleErrors, true));
        }
        if(!commentErrors.isEmpty())
        {
            if(sb.length() > 0)
            {
                sb.append('\n');
            }
            if(isMassAction())
            {
                sb.append(messages.commentIsNotAdded(classTitle));
            }
            sb.append(errorMessageGenerator.buildErrorMessage(objects, commentErrors, true));
        }
        // The message is passed on even when both error maps were empty and the string is blank.
        errorMessageGenerator.showError(sb.toString(), actionToolContext.getParentContext());
    }
}
