/*
 * Runs a toolbar action by opening a form instead of acting on the objects directly. execute first
 * asks the subclass to build the form presenter asynchronously. When the presenter arrives, the
 * subclass supplies the apply callback and createCancelCallback supplies the cancel callback. A
 * controller from the injected factory wires both callbacks to the form and shows it. By default,
 * cancelling only unbinds the presenter. sendEvents is a helper for refreshing object-list content
 * after an action.
 */
package ru.weldalix.dynaform.client.toolbar.executors;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.forms.FormPresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.ToolBarAction;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/**
 * Исполнитель действий над объектом для действий, использует формы
 * @param <T> Тип используемого презентера
 * @param <A> Тип действия
 */
public abstract class ActionFormExecutor<T extends FormPresenter, A extends ToolBarAction>
    extends ActionExecutorImpl<A>
{

    @Inject
    FormUtils formUtils;
    @Inject
    protected EventBus eventBus;
    @Inject
    ActionFormControllerFactory<T> formControllerFactory;

    /**
     * Callback cancel-а формы
     */
    private class CancelCallback extends BasicCallback<T>
    {
        @Override
        protected void handleSuccess(T presenter)
        {
            // Unbinding releases the form presenter; cancelling does nothing more than this.
            presenter.unbind();
        }
    }

    protected ActionFormExecutor(ActionToolContext context)
    {
        super(context);
    }

    @Override
    public void execute(final Set<DtObject> objects)
    {
        // Presenter creation is asynchronous, and its result is handled by a ContextualCallback
        // tied to the parent of the action context.
        createPresenter(context, objects, new ContextualCallback<T>(context.getParentContext())
        {
            @Override
            protected void handleSuccess(T presenter)
            {
                // The presenter is passed where a message handler is expected, so the apply
                // callback reports errors and warnings on the form itself.
                AsyncCallback<T> applyCallback = createApplyCallback(ActionFormExecutor.this.context, objects,
                        presenter);
                AsyncCallback<T> cancelCallback = createCancelCallback(ActionFormExecutor.this.context, objects);
                // The controller registers the apply and cancel handlers and binds the form inside
                // show; this method does not keep a reference to it.
                formControllerFactory.create(presenter, applyCallback, cancelCallback).show();
            }
        });
    }

    /**
     * Создает {@link AsyncCallback}
     * @param context           контекст
     * @param objects           объекты
     * @param messageHandler    обработчик сообщений
     * @return апплай-коллбек
     */
    protected abstract AsyncCallback<T> createApplyCallback(ActionToolContext context, Set<DtObject> objects,
            ErrorAndAttentionMessageHandler messageHandler);

    /**
     * Override to do more than unbind on cancel; the default ignores both the context and the
     * objects.
     */
    protected AsyncCallback<T> createCancelCallback(ActionToolContext context, Set<DtObject> objects)
    {
        return new CancelCallback();
    }

    /**
     * Подготавливает презентеры для выполнения операции.
     * @param context          контекст
     * @param objects          объекты
     * @param presenterCallback коллбек
     */
    protected abstract void createPresenter(ActionToolContext context, Set<DtObject> objects,
            AsyncCallback<T> presenterCallback);

    /**
     * Отсылает обновления только для adv-листа
     * @param context контекст
     * @param content исходный контент
     */
    protected void sendEvents(DynaContext context, Content content)
    {
        // Only object-list content is updated; for any other content, nothing is fired.
        if (content instanceof ObjectListBase)
        {
            // The selection is reset before the refresh is requested, both on the bus of the given
            // context.
            context.getEventBus().fireEvent(new UpdateAdvlistSelectionEvent());
            context.getEventBus().fireEvent(new RefreshContentEvent(content));
        }
    }
}
