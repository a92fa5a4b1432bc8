package ru.weldalix.metainfoadmin.client.common.content;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.allen_sauer.gwt.dnd.client.DragEndEvent;
import com.allen_sauer.gwt.dnd.client.DragHandler;
import com.allen_sauer.gwt.dnd.client.DragStartEvent;
import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.VetoDragException;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;

import javax.inject.Inject;

import ru.weldalix.core.client.TabDisplayImpl;
import ru.weldalix.core.client.common.command.DoNothingCommand;
import ru.weldalix.core.client.content.tabbar.CompactTabContentDisplayImpl;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryParam;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.LayoutContentPresenter;

/**
 * Табличное отображение поля формы управляемая Drag'n'drop контроллером.
 */
public class DraggableContentDisplay extends AbstractFlowContentDisplay implements DragHandler
{
    /**
     * Задаёт границы для перетаскивание поля формы
     */
    public static class NauDragController extends PickupDragController
    {
        /***
         * Контейнер прозрачной копии поля формы, которая переносится между формами
         */
        private Widget proxyPanel;

        /**
         * Конструктор
         * 
         * @param boundaryPanel
         *            область ограничения
         * @param allowDroppingOnBoundaryPanel
         *            - разрешён ли сброс перетаскиваемого объекта на саму область ограничения
         */
        public NauDragController(AbsolutePanel boundaryPanel, boolean allowDroppingOnBoundaryPanel)
        {
            super(boundaryPanel, allowDroppingOnBoundaryPanel);

            // Drag proxy behaviour makes a copy follow the pointer while the real widget stays in
            // place until the drop.
            this.setBehaviorDragProxy(true);
        }

        @Override
        protected Widget newDragProxy(DragContext context)
        {
            proxyPanel = super.newDragProxy(context);
            if (context.draggable != null)
            {
                // Child 1 is cloned because child 0 holds the element frame and the buttons; with
                // only one child the proxy stays empty.
                final int count = context.draggable.getElement().getChildCount();
                // кроме боскрпуса элемента и кнопок, копируем только то содержимое что в td поля формы
                if (count > 1)
                {
                    proxyPanel.getElement().appendChild(
                            context.draggable.getElement().getChild(1).cloneNode(true));
                }
            }

            return proxyPanel;
        }
    }

    /**
     * Возвращает контейнер содержащий поля формы, в которых можно перетаскивать
     * 
     * @param child
     *            - поле формы
     * @return контейнер
     */
    public static AbsolutePanel getParentAbsolutePanel(Widget child)
    {
        // Returns the nearest enclosing AbsolutePanel, or null when the widget is not inside one.
        for (Widget p = child.getParent(); p != null; p = p.getParent())
        {
            if (p instanceof AbsolutePanel)
            {
                return (AbsolutePanel)p;
            }
        }
        return null;
    }

    /**
     * Возвращает объект отображения табов, к которому принадлежит поле формы
     * 
     * @param child
     *            - поле формы
     * @return табы
     */
    public static TabDisplayImpl getParentTabDisplay(Widget child)
    {
        for (Widget p = child.getParent(); p != null; p = p.getParent())
        {
            // Matches only CompactTabContentDisplayImpl, and the result is cast to TabDisplayImpl.
            if (p instanceof CompactTabContentDisplayImpl)
            {
                return (TabDisplayImpl)p;
            }
        }
        return null;
    }

    /**
     * Контроллер перетаскивания поля формы
     */
    private NauDragController dragController;

    /**
     * Крестик для перетаскивания поля формы
     */
    private MultiImageToolDisplay<FlowContent> dragImage;

    /**
     * Список команд доступных для перетаскивания поля ввода
     */
    private HashMap<FlowPresenter.Direction, Command> cmdsMap = new HashMap<FlowPresenter.Direction, Command>();

    /**
     * Фабрика кнопок
     */
    @Inject
    MultiImageFactory<FlowContent> multiImageFactory;

    /**
     * Конструтор
     * 
     * @param displayFactory
     *            - для кнопок действий
     */
    @Inject
    public DraggableContentDisplay(ActionContentPanelDisplayFactory displayFactory)
    {
        super(displayFactory);
    }

    @Override
    public void addMoveDirection(Command cmd, FlowPresenter.Direction direction)
    {
        // DRAG_AND_DROP has no menu entry; it is kept only here for onDragEnd, while other
        // directions also go to the popup list.
        if (direction != FlowPresenter.Direction.DRAG_AND_DROP)
        {
            super.addMoveDirection(cmd, direction);
        }
        this.cmdsMap.put(direction, cmd);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.allen_sauer.gwt.dnd.client.DragHandler#onDragEnd(com.allen_sauer.gwt.dnd.client.DragEndEvent)
     */
    @Override
    public void onDragEnd(DragEndEvent event)
    {
        // вызываем команду если она определена
        final Command dragCommand = this.cmdsMap.get(FlowPresenter.Direction.DRAG_AND_DROP);
        // Only a MoveDragCommand can take the drag event; any other command stored for
        // DRAG_AND_DROP is ignored.
        if (dragCommand instanceof LayoutContentPresenter.MoveDragCommand)
        {
            ((LayoutContentPresenter.MoveDragCommand)dragCommand).execute(event);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.allen_sauer.gwt.dnd.client.DragHandler#onDragStart(com.allen_sauer.gwt.dnd.client.DragStartEvent)
     */
    @Override
    public void onDragStart(DragStartEvent event)
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.allen_sauer.gwt.dnd.client.DragHandler#onPreviewDragEnd(com.allen_sauer.gwt.dnd.client.DragEndEvent)
     */
    @Override
    public void onPreviewDragEnd(DragEndEvent event) throws VetoDragException
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.allen_sauer.gwt.dnd.client.DragHandler#onPreviewDragStart(com.allen_sauer.gwt.dnd.client.DragStartEvent)
     */
    @Override
    public void onPreviewDragStart(DragStartEvent event) throws VetoDragException
    {
        /***
         * Не требуется
         */
    }

    @Override
    public void removeMoveDirection(FlowPresenter.Direction direction)
    {
        super.removeMoveDirection(direction);
        this.cmdsMap.remove(direction);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.google.gwt.user.client.ui.Widget#onLoad()
     */
    @Override
    protected void onLoad()
    {
        super.onLoad();
        final TabDisplayImpl parentTab = getParentTabDisplay(this);
        // Drag support is set up only for content inside a compact tab.
        if (parentTab == null)
        {
            return;
        }

        // получение содержащего решителя перемещения элементов внутри конкретного таба
        final AbsolutePanel boundaryPanel = getParentAbsolutePanel(this);
        // создаём в стратегии Command так и не вызванной но задействованной для построения кнопки
        if (boundaryPanel != null)
        {
            // The drag image is created only once, because onLoad runs on every attach; it uses a
            // no-op command since dragging is driven by the controller rather than a click.
            if (dragImage == null)
            {

                final MultiImageFactoryParam<FlowContent> param = new MultiImageFactoryParam<FlowContent>("drag", null,
                        new DoNothingCommand());
                dragImage = multiImageFactory.create("drag", param);
                buttonPanel.setDragImage(dragImage);
            }

            // A new controller is created on each attach against the current boundary, so a
            // reattached widget is bounded by its new container; dropping onto the boundary panel
            // itself is not allowed.
            dragController = new NauDragController(boundaryPanel, false);
            dragController.makeDraggable(this, (Widget)dragImage);
            dragController.addDragHandler(this);
        }
    }

    @Override
    protected void onUnload()
    {
        if (dragController != null)
        {
            dragController.removeDragHandler(this);
            dragController.makeNotDraggable(this);
            dragController = null;
        }
        super.onUnload();
    }
}
