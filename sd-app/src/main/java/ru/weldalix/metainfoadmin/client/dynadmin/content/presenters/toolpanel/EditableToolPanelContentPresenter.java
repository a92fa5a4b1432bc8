package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.edit.ToolPanelContentPresenterEdit;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.view.ToolPanelContentPresenterView;

/**
 * Класс делегирующий между presenter'ами, просмотра и редактирования
 *
 * @param <R>
 *            - тип контекста
 */
public class EditableToolPanelContentPresenter<R extends UIContext>
        extends
            AbstractContentPresenter<EditableToolPanelDisplay, ToolPanel, R>
        implements
            SetToolBarModeHandler
{
    @Inject
    private ToolPanelContentPresenterEdit<R> editPresenter;
    @Inject
    private ToolPanelContentPresenterView<R> viewPresenter;

    private boolean editMode = false;

    /**
     * Конструктор.
     * 
     * @param display
     *            - главная вьюха, содержащая пресентер просмотра и редактирования
     * @param eventBus
     *            - шина событий
     */
    @Inject
    public EditableToolPanelContentPresenter(EditableToolPanelDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "editableToolPanel");
    }

    @Override
    public void init(ToolPanel content, R context)
    {
        super.init(content, context);
        editPresenter.init(content, context);
        viewPresenter.init(content, context);
    }

    /**
     * Обработчик события смены режима каждой конкретной панели инструментов
     */
    @Override
    public void onSetToolBarMode(SetToolBarModeEvent event)
    {
        // Identity comparison: only the panel whose own content object is carried by the event
        // switches mode; every other instance on the bus ignores it.
        if (event.getContent() != getContent())
            return;
        // The current mode's view is detached before toggling, so the panel never holds both views
        // at once.
        getDisplay().remove(getActivePresenter().getDisplay());
        revertEditMode();
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        // при обновлении контента выходим из режима редактирования
        if (editMode)
        {
            // Same detach-then-toggle order as the event handler; since editMode is true here, the
            // toggle always lands in view mode.
            getDisplay().remove(getActivePresenter().getDisplay());
            revertEditMode();
        }
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        addHandler(SetToolBarModeEvent.getType(), this);
        // Регистрируем оба пресентера, чтобы на них влиял bind() и unbind().
        registerChildPresenter(viewPresenter);
        // Both children are registered, so binding and unbinding this presenter also reaches the
        // one that is not shown.
        registerChildPresenter(editPresenter);
        // по умолчанию сначала добавляем режим просмотра
        getDisplay().add(viewPresenter.getDisplay());
        // The debug id is built from the parent content's uuid; a null parent fails here.
        getDisplay().getPanel().ensureDebugId(
                "editableToolPanelOf" + getContent().getParent().getUuid());
        // сразу показываем пресентер просмотра
        viewPresenter.revealDisplay();
    }

    /**
     * Получение активного пресентера контента
     */
    private ContentPresenter<ToolPanel, R> getActivePresenter()
    {
        if (editMode)
            return editPresenter;
        return viewPresenter;
    }

    /**
     * Переключение режима (вид-редактирование)
     */
    private void revertEditMode()
    {
        // The flag is flipped first, so getActivePresenter below already returns the presenter for
        // the new mode.
        editMode = !editMode;
        if (editMode)
        {
            // Entering edit mode refills the tools before refreshing; leaving it rebuilds the view
            // presenter instead.
            editPresenter.fillTools();
            editPresenter.refreshDisplay();
        }
        else
            viewPresenter.rebuild();
        // The newly active presenter is refreshed before its view is added back to the panel.
        getActivePresenter().refreshDisplay();
        getDisplay().add(getActivePresenter().getDisplay());
    }
}
