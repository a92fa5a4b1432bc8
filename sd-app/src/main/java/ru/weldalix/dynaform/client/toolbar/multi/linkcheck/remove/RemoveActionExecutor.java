/*
 * Runs the toolbar remove action. Instead of deleting, it sets the "removed" property to true
 * through objectService.editObjects. After the user confirms, RemoveCallback edits the context's
 * objects, shows per-object errors and passes the returned objects to PostActionCallback.
 * Confirmation texts come from ActionCommandMessages and always include the object titles.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck.remove;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dispatch.EditObjectsResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.ActionCommandMessages;
import ru.weldalix.dynaform.client.toolbar.executors.ErrorMessageGenerator;
import ru.weldalix.dynaform.client.toolbar.executors.PostActionCallback;
import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.LinkCheckExecutor;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Реализация действия удаления
 */
@Singleton
public class RemoveActionExecutor extends LinkCheckExecutor<ToolBarActionRemove>
{
    /**
     * Confirmation callback that edits the objects held by its context, not the set passed to
     * getLinkCheckCallback.
     */
    class RemoveCallback extends DialogCallback
    {
        private final DynaContext context;
        private final Content content;

        public RemoveCallback(DynaContext context, Content content)
        {
            this.context = context;
            this.content = content;
        }

        @Override
        protected void onYes(Dialog dialog)
        {
            // One property map is applied to all UUIDs in a single editObjects call.
            final MapProperties properties = new MapProperties();
            properties.setProperty("removed", true);
            objectService.editObjects(CommonUtils.extractUuids(context.getObjects()), properties,
                    new ContextualCallback<EditObjectsResponse>(context, dialog)
                    {
                        @Override
                        protected void handleSuccess(EditObjectsResponse response)
                        {
                            // Errors are keyed by the UUIDs of the objects the response returns.
                            errorMessageGenerator.showError(CommonUtils.extractUuids(response.getObjects()),
                                    response.getErrorMessages(), context);
                            // The returned objects go to PostActionCallback, which receives the
                            // same content, context and event bus.
                            new PostActionCallback(content, context, eventBus).onSuccess(response.getObjects());
                        }
                    });
        }
    }

    /** сообщения */
    private final ActionCommandMessages messages;
    @Inject
    EventBus eventBus;
    @Inject
    Dialogs dialogs;
    @Inject
    ErrorMessageGenerator errorMessageGenerator;

    @Inject
    public RemoveActionExecutor(@Assisted ActionToolContext context,
            ActionCommandMessages messages, CommonMessages cmessages)
    {
        // Hands the remove-specific message endings and confirmation title to the base executor.
        super(context, cmessages.removeOuMessageEnd(), cmessages.removeGenericMessageEnd(), cmessages.confirmRemove());
        this.messages = messages;
    }

    @Override
    protected DialogCallback getLinkCheckCallback(Set<DtObject> objects, Content content, DynaContext context)
    {
        return new RemoveCallback(context, content);
    }

    @Override
    protected String getQuestionText(DtObject object, DynaContext parentContext)
    {
        // A single object uses the same confirmRemoveObj text as a group, filled with its title.
        return messages.confirmRemoveObj(object.getTitle());
    }

    @Override
    protected String getQuestionText(Set<DtObject> objects, DynaContext parentContext)
    {
        // The titles are joined with a bare comma, so titles A and B give "A,B".
        Collection<String> objectTitles = CommonUtils.extactTitles(objects);
        String dialogTitle = StringUtilities.join(objectTitles, ",");
        return messages.confirmRemoveObj(dialogTitle);
    }
}
