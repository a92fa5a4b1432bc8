/*
 * Base class for toolbar actions that move objects through a SelectParentFormPresenter form.
 * Subclasses provide the concrete action and context types. This class adds injected messages,
 * dialogs, object service and error message generator. It also adds UnbindCallback, which handles
 * the response of the edit that changes the objects' parents.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import javax.inject.Inject;

import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.SafeContextualCallback;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.shared.dispatch.EditObjectsResponse;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.executors.ActionFormExecutor;
import ru.weldalix.dynaform.client.toolbar.executors.ErrorMessageGenerator;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/**
 * Базовый класс для команд меню со смещением объектов 
 *
 */
public abstract class SelectParentActionExecutor<T extends SelectParentFormContext, A extends ToolBarActionWithSelectParent> extends ActionFormExecutor<SelectParentFormPresenter<T>, A>
{
    @Inject
    SelectParentFormMessages<T> messages;
    
    @Inject
    Dialogs dialogs;
    
    @Inject 
    protected ObjectService objectService;
    
    @Inject
    ErrorMessageGenerator errorMessageGenerator;

    /**
     * Closes the form when the edit reports no errors and shows the errors otherwise; in both
     * cases it then updates an originating object list.
     */
    protected class UnbindCallback extends SafeContextualCallback<EditObjectsResponse>
    {
        private final SelectParentFormPresenter<T> presenter;
        
        public UnbindCallback(Context context, SelectParentFormPresenter<T> presenter)
        {
            super(context, presenter.getDisplay());
            this.presenter = presenter;
        }

        @Override
        protected void handleSuccess(EditObjectsResponse result)
        {
            // The form is unbound only when there are no error messages; when errors are reported
            // it stays open.
            if (result.getErrorMessages().isEmpty())
            {
                presenter.unbind();
            }
            else
            {
                String error = errorMessageGenerator.buildErrorMessage(messages.parentDontChanged(), presenter.getContext().getObjects(),
                        result.getErrorMessages());
                // Each line is escaped, so error text cannot add markup, and line breaks are kept.
                SafeHtml safeHtml = new SafeHtmlBuilder().appendEscapedLines(error).toSafeHtml();
                ErrorAndAttentionMessageHandler errorAndAttentionMsgHandler = getContext().getErrorAndAttentionMsgHandler();
                // When the context has no error handler, the message is not shown.
                if(null != errorAndAttentionMsgHandler)
                {
                  errorAndAttentionMsgHandler.addErrorMessage(safeHtml);
                }
            }

            Content parentContent = presenter.getContext().getParentContent();

            // Runs after both branches, even when errors were reported, but only when the form was
            // opened from an object list.
            if (parentContent instanceof ObjectListBase)
            {
                DynaContext parentContext = presenter.getContext().getParentContext();
                // The objects listed in the response are removed from the shared set before the
                // list is told to unselect them, refresh and mark the action executed.
                presenter.getContext().getObjects().removeAll(result.getObjects());
                parentContext.getEventBus().fireEvent(
                        new UpdateAdvlistSelectionEvent(false).unSelectObjects(result.getObjects()));
                parentContext.getEventBus().fireEvent(new RefreshContentEvent(parentContent));
                parentContext.getEventBus().fireEvent(new ActionExecutedEvent(parentContent));
            }
        }
    }

    protected SelectParentActionExecutor(ActionToolContext context)
    {
        super(context);
    }
}
