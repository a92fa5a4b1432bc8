/*
 * Runs the "delete link" toolbar action on a related-objects list. execute asks the user to
 * confirm, naming the owner object and the selected titles. Only a Yes answer reaches
 * DeleteLinkActionDialogCallback.onYes. That method calls objectService.unlink to remove the
 * selected UUIDs from the owner's first chain attribute. On success it fires three events on the
 * list context's bus. The owner is reached through the context chain: action context, then its
 * parent (the list's ChildDynaContex), then that context's parent object.
 */
package ru.weldalix.dynaform.client.toolbar.multi.deletelink;

import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.ChildDynaContex;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.multi.ActionMultiBlockExecutor;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/**
 * Исполнитель тулбарной кнопки по разрыву связи
 */
@Singleton
public class DeleteLinkActionExecutor extends ActionMultiBlockExecutor<ToolBarActionDeleteLink>
{
    /**
     * Field-injected services shared by every execution; messages supplies the confirmation title
     * and the question text.
     */
    @Inject
    CommonMessages messages;

    @Inject
    Dialogs dialogs;

    /**
     * Performs the actual unlink request against the owner object.
     */
    @Inject
    ObjectService objectService;


    /**
     * Holds the list content, the list context and the selected objects captured in execute, so
     * onYes works on the selection that was shown in the question.
     */
    private class DeleteLinkActionDialogCallback
            extends ActionMultiBlockExecutor<ToolBarActionDeleteLink>.ActionDialogCallback
    {
        public DeleteLinkActionDialogCallback(Content content, DynaContext context,
                Set<DtObject> objects)
        {
            super(content, context, objects);
        }

        @Override
        protected void onYes(Dialog dialog)
        {
            // The owner is read again when Yes is pressed, from the parent of the list context,
            // and must not be null.
            DtObject parent = ((ChildDynaContex)context).getParentContext().getObject();
            CommonUtils.assertObjectNotNull(parent);
            // The content is expected to be a RelObjectList. Only its first attribute is used,
            // which matches DeleteLinkActionHandler disabling the button for chains longer than
            // one.
            List<AttrReference> attrsChain = ((RelObjectList)content)
                    .getAttributesChain();
            // The selected DtObjects are reduced to their UUIDs. ContextualCallback receives the
            // context and the dialog used for this request.
            objectService.unlink(parent, attrsChain.get(0).getAttrCode(),
                    CommonUtils.extractUuids(objects),
                    new ContextualCallback<DtObject>(context, dialog)
                    {
                        @Override
                        protected void handleSuccess(DtObject value)
                        {
                            // Fields are reached through DeleteLinkActionDialogCallback.this from
                            // inside the anonymous callback. The selection update is fired first,
                            // then the list is refreshed, then ActionExecutedEvent announces
                            // completion for this content.
                            DeleteLinkActionDialogCallback.this.context.getEventBus()
                                    .fireEvent(new UpdateAdvlistSelectionEvent());
                            DeleteLinkActionDialogCallback.this.context.getEventBus()
                                    .fireEvent(new RefreshContentEvent(DeleteLinkActionDialogCallback.this.content));
                            DeleteLinkActionDialogCallback.this.context.getEventBus()
                                    .fireEvent(new ActionExecutedEvent(DeleteLinkActionDialogCallback.this.content));
                        }
                    });
        }
    }


    @Inject
    public DeleteLinkActionExecutor(@Assisted ActionToolContext context)
    {
        super(context);
    }

    /** {@inheritDoc} */
    @Override
    public void execute(Set<DtObject> objects)
    {
        // The parent content is the related-objects list. The same object is later cast to
        // RelObjectList in onYes.
        Content content = context.getParentContent();
        DynaContext parentContext = (DynaContext) context.getParentContext();
        DtObject parent = ((ChildDynaContex)parentContext).getParentContext().getObject();
        CommonUtils.assertObjectNotNull(parent);
        // Titles are joined with a bare comma; for example, objects titled "A" and "B" give "A,B"
        // in the question.
        String title = StringUtilities.join(CommonUtils.extactTitles(objects), ",");
        // Nothing is unlinked here; the request starts only from the dialog callback's onYes.
        dialogs.question(messages.confirmDelete(), messages.confirmDeleteLinkQuestion(parent.getTitle(), title),
                new DeleteLinkActionDialogCallback(content, parentContext, objects));
    }
}
