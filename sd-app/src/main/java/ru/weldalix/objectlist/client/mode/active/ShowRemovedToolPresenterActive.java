/*
 * Drives the "show removed" button of an object list. Its caption toggles according to the removed
 * flag of the injected ObjectListActive mode, and a title tooltip is set for icon-only
 * presentations. It also listens for ObjectLoadedEvent. When the list's form object is among the
 * loaded objects while removed objects are shown, it re-executes the button's action handler.
 */
package ru.weldalix.objectlist.client.mode.active;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.AbstractActionToolPresenter;
import ru.weldalix.core.client.content.toolbar.ActionHandlerRegistry;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.events.ObjectLoadedEvent;
import ru.weldalix.core.client.events.ObjectLoadedHandler;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ui.ShowRemovedTool;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.toolbar.ShowRemovedToolPresenter;

/**
 * Инструмент "Показать удаленные".
 *
 * @param <D> тип отображения ограниченный {@link ButtonToolDisplay}
 * @param <R> тип родительского контекста
 */
public class ShowRemovedToolPresenterActive<D extends ButtonToolDisplay, R extends ObjectListContext>
        extends AbstractActionToolPresenter<R, D, ShowRemovedTool>
        implements ObjectLoadedHandler, ShowRemovedToolPresenter<R, D>
{
    @Inject
    private CommonMessages messages;

    @Inject
    private ObjectListActive mode;

    @Inject
    public ShowRemovedToolPresenterActive(D display, EventBus eventBus, ActionHandlerRegistry registry)
    {
        super(display, eventBus, registry, "ShowRemovedTool");
    }

    @Override
    public void onBind()
    {
        registerHandler(eventBus.addHandler(ObjectLoadedEvent.getType(), this));
        super.onBind();
    }

    @Override
    public void onObjectLoaded(ObjectLoadedEvent e)
    {
        DtObject parentObject = context.getFormObject();
        // Both conditions are needed: a load that does not include the form object, or one while
        // removed objects are not shown, leaves the list as it is.
        if (e.getObjects().contains(parentObject) && mode.isRemoved())
        {
            handler.execute();
        }
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();

        // The caption offers the opposite of the current state: with removed objects shown, the
        // button offers to show the unremoved ones.
        boolean status = mode.isRemoved();
        getDisplay().setText(status ? messages.showUnRemoved() : messages.showRemoved());
        // показ title, если кнопка отображается только иконкой или у панели отключены заголовки, но есть иконка
        if ("defaultIconOnly".equals(getContent().getPresentationType())
                || "pushImageOnly".equals(getContent().getPresentationType())
                || (!getContent().getParent().getParent().isShowToolCaptions() && hasIcon()))
            getDisplay().asWidget().getElement().setTitle(getDisplay().getText());
    }
}
