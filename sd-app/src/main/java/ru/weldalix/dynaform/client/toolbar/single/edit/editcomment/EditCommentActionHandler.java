/*
 * Supplies the comment edit form for the edit-comment toolbar action. After the reload, the base
 * edit handler calls getForm with a callback from its form-handler provider. Here the form named
 * "editForm" is requested from the metainfo service for the class of the parent context's
 * metainfo, and the reply is passed to a decorator that wraps that callback.
 */
package ru.weldalix.dynaform.client.toolbar.single.edit.editcomment;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.actioncommand.ActionCommandMessages;
import ru.weldalix.dynaform.client.toolbar.single.edit.AbstractEditActionHandler;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Обработчик запросов формы редактирования комментариев в связке с {@link ToolBarActionEditComment}.
 *
 */
public class EditCommentActionHandler extends AbstractEditActionHandler<ToolBarActionEditComment> 
{
    /**
     * Injected as a field after construction, so it cannot be used inside the constructor.
     */
    @Inject
    MetainfoServiceAsync metainfoService;

    @Inject
    public EditCommentActionHandler(ActionCommandMessages messages, @Assisted ActionToolContext context)
    {
        // The caption comes from the messages bundle, and the inline flag is false for every
        // context.
        super(messages.editCommentFormCaption(), false, context);
    }

    @Override
    protected void getForm(ActionToolContext context, AsyncCallback<Form> callback)
    {
        metainfoService.getForm(context.getParentContext().getMetainfo().getFqn(), "editForm", new CallbackDecorator<Content, Form>(callback) 
        {});
    }
}
