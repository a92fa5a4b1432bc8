/*
 * Draws one workflow state on a Raphael paper as a rounded rectangle with a centered, wrapped
 * title whose color contrasts with the fill. It also lets the user select the state by clicking
 * and move it by dragging. init must run before draw. draw discards earlier shapes, rebuilds them
 * from the VertexModel and keeps them in rText and rRect, which the drag handler, setSelected and
 * updateDimensionsFromRaphael then use. Drag offsets are snapped to tens and clamped to a 10-pixel
 * margin; on release the model moves and StateDrawableMovedEvent is fired, and a handler may
 * request a rollback.
 */
package ru.weldalix.core.client.wf.graph.state;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import org.sgx.raphael4gwt.raphael.Paper;
import org.sgx.raphael4gwt.raphael.Rect;
import org.sgx.raphael4gwt.raphael.Text;
import org.sgx.raphael4gwt.raphael.event.DDListener;
import org.sgx.raphael4gwt.raphael.event.MouseEventListener;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.wf.graph.PaperEx;
import ru.weldalix.core.client.wf.graph.graph.VertexDrawable;
import ru.weldalix.core.client.widgets.ThemeService;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

/**
 * Состояние.
 * 
 */
public class StateDrawable implements VertexDrawable
{
    private final static String DEFAULT_FONT = "13px Arial";
    /**
     * Inner space on each side of the title: it narrows the wrap width and pads the height when
     * the title grows.
     */
    private final static int PADDING = 3;

    //TODO перенести в css!! SELECTED_STATE_COLOR
    public static String STATE_COLOR = ThemeService.INSTANCE.getValue().workflowStateColor();
    /**
     * Both colors are shared by all instances and are reassigned by the factory on each create, so
     * a change affects every node drawn afterwards.
     */
    public static String SELECTED_STATE_COLOR = ThemeService.INSTANCE.getValue().workflowSelectedStateColor();

    /**
     * обработчик оттаскивания
     */
    private final DDListener dragDropHandler = new DDListener()
    {
        // These hold the latest snapped and clamped offset of the current drag; if they are still
        // zero at release, the gesture is treated as a click.
        private int dragDx;
        private int dragDy;

        @Override
        public void onEnd(NativeEvent event)
        {
            // Offsets are truncated to tens, so a small movement counts as a click: dx=7 and dy=-4
            // both give 0.
            if (dragDx == 0 && dragDy == 0)
            {
                // событие клика левой кнопкой мыши - выделяет узел
                if (event.getButton() == NativeEvent.BUTTON_LEFT && isEnabled())
                {
                    setSelected(!isSelected());
                    eventBus.fireEvent(new StateDrawableSelectedEvent(StateDrawable.this));
                }
            }
            else
            //отпустили узел на новом месте - смещаем его
            {
                // The temporary visual transform is cleared first, so that the offset applied
                // below through translateNT is not counted twice.
                rText.transform("");
                rRect.transform("");

                // The model is moved before the event is fired, so handlers see the new position.
                model.moveBy(dragDx, dragDy);
                rText.translateNT(dragDx, dragDy);
                rRect.translateNT(dragDx, dragDy);

                StateDrawableMovedEvent movedEvent = new StateDrawableMovedEvent(StateDrawable.this);
                eventBus.fireEvent(movedEvent);
                // A handler may veto the move; the model and both shapes are then shifted back by
                // the same offset.
                if (movedEvent.roolback())
                {
                    model.moveBy(-dragDx, -dragDy);
                    rText.translateNT(-dragDx, -dragDy);
                    rRect.translateNT(-dragDx, -dragDy);
                }

                // The offsets are reset so that the next gesture starts from zero.
                dragDx = 0;
                dragDy = 0;
            }

            // возвращаем обработчик нажатия на надпись, снятый в начале перетаскивания
            rText.click(defaultClickHandler);
        }

        @Override
        public void onMove(int dx, int dy, int x, int y, NativeEvent event)
        {
            // Integer division truncates toward zero, so dx=37 gives 30 and dx=-37 gives -30.
            dragDx = (dx / 10) * 10;
            dragDy = (dy / 10) * 10;

            // The size is refreshed from the rendered rectangle so that clamping uses the real
            // width and height.
            updateDimensionsFromRaphael();

            int maxX = paper.getWidth() - 10;
            if (model.getX() + model.getWidth() + dragDx > maxX)
            {
                // For example, with paper width 500 the limit maxX is 490; with x=400, width 80
                // and dragDx 30 the right edge would reach 510, so dragDx becomes 10. The result
                // may not be a multiple of ten.
                dragDx = maxX - (model.getX() + model.getWidth());
            }
            // The left check runs after the right one, so if the node is wider than the free
            // space, the left margin wins. For example, x=20 and dragDx=-30 gives dragDx=-10.
            if (model.getX() + dragDx < 10) // padding
            {
                dragDx = -model.getX() + 10;
            }

            // The vertical limits mirror the horizontal ones, with a 10-pixel margin at the top
            // and bottom.
            int maxY = paper.getHeight() - 10;
            if (model.getY() + model.getHeight() + dragDy > maxY)
            {
                dragDy = maxY - (model.getY() + model.getHeight());
            }
            if (model.getY() + dragDy < 10) // padding
            {
                dragDy = -model.getY() + 10;
            }

            // The transform moves the shapes only visually during the drag; it is applied to both
            // shapes so the title travels with the rectangle.
            String transformCmd = "T" + dragDx + "," + dragDy;
            rText.transform(transformCmd);
            rRect.transform(transformCmd);
        }

        @Override
        public void onStart(int x, int y, NativeEvent event)
        {
            // The title click handler is removed while dragging so that a release over the text is
            // not also handled as a title click; onEnd restores it.
            rText.unclick(defaultClickHandler);
        }
    };

    // обработчик по умолчанию нажатия на надпись состояния
    private final MouseEventListener defaultClickHandler = new MouseEventListener()
    {
        @Override
        public void notifyMouseEvent(NativeEvent event)
        {
            eventBus.fireEvent(new StateDrawableTitleClickedEvent(StateDrawable.this));
        }
    };

    // хранимая модель состояния
    private VertexModel model;

    // ссылка на rText элемент
    private Text rText;

    // ссылка на rRect элемент
    private Rect rRect;

    // поле, хранящее цвет прямоугольника
    private Color bgColor;

    // поле, хранящее признак активности
    private boolean enabled;

    // поле, хранящее признак режима редактирования
    private boolean editable;

    // лист, на котором отрисован узел
    private Paper paper;

    // определяет выбран ли данный узел
    private boolean selected;

    // поле, хранящее признак активности оттаскивания узла
    private boolean hasDragAndDrop = false;

    @Inject
    private EventBus eventBus;

    /**
     * @return цвет контраста
     */
    private Color getContrastColorYIQ(Color bgColor)
    {
        // YIQ brightness with weights summing to 1000: yellow (255,255,0) gives 225, so the text
        // is black; pure blue (0,0,255) gives 29, so the text is white.
        int yiq = (bgColor.getRed() * 299 + bgColor.getGreen() * 587 + bgColor.getBlue() * 114) / 1000;
        return (yiq >= 128) ? Color.black : Color.white;
    }

    /**
     * Отображает вершину.
     */
    @Override
    public void draw(Paper paper)
    {
        // при первом рисование высоту и ширину узел берет из модели
        updateDimensionsFromRaphael();

        // The paper is kept because the drag handler clamps against its size.
        this.paper = paper;

        // чистим
        remove(paper);

        // цвет текста
        Color textColor = getContrastColorYIQ(bgColor);

        // создаем текст и вставляем его в DOM-дерево
        Text t = paper.text(model.getX() + (model.getWidth() / 2), model.getY() + (model.getHeight() / 2),
                model.getTitle());
        PaperEx.setShapeId(t, model.getCode() + "-text");
        t.setAttribute("text-anchor", "middle");
        t.setAttribute("font", DEFAULT_FONT);
        t.setAttribute("fill", textColor.html());
        t.setAttribute("cursor", "pointer");
        t.click(defaultClickHandler);

        // The wrap width leaves PADDING on both sides: a width of 100 gives 94.
        PaperEx.wrapText(t, model.getWidth() - PADDING * 2);

        // расширим
        double textHeight = t.getBBox().getHeight();
        if (textHeight > model.getHeight())
        {
            // The new height is rounded up to the next ten after adding padding: a text height of
            // 57 gives (1 + 63/10) * 10 = 70.
            model.extendHeight((1 + ((int)textHeight + PADDING * 2) / 10) * 10);

            // The text was centered on the old height, so it is shifted until the top of its box
            // lines up with the top of the node.
            int dy = model.getY() - ((int)t.getBBox().getY());
            t.translateNT(0, dy);
        }

        // создаем и вставляем прямоугольник в DOM-дерево
        Rect r = paper.rect(model.getX(), model.getY(), model.getWidth(), model.getHeight(), 5);
        // The rectangle id is the bare code and the text id has the suffix "-text", so the two
        // shapes never share an id.
        PaperEx.setShapeId(r, model.getCode());
        r.setAttribute("stroke-width", 0);
        // A disabled state has no fill color of its own, so a dashed 2-pixel border marks it
        // instead.
        if (!enabled)
        {
            r.setAttribute("stroke-width", 2);
            r.setAttribute("stroke", SELECTED_STATE_COLOR);
            r.setAttribute("stroke-dasharray", "-");
        }
        r.setAttribute("fill", selected ? SELECTED_STATE_COLOR : bgColor.html());
        r.setAttribute("cursor", "move");

        // The drag handler is attached only when init enabled drag and drop; otherwise the node
        // stays put.
        if (hasDragAndDrop)
            r.drag(dragDropHandler);

        // вставляем текст после прямоугольника, чтобы можно было за него цепляться
        t.insertAfter(r);

        rText = t;
        rRect = r;

        setSelected(isSelected());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VertexModel getModel()
    {
        return model;
    }

    /**
     * Инициализируем графический объект по модели состояния
     * 
     * @param model модель
     * @param state состояние
     * @param hasDragAndDrop activate state drag and drop
     * @return Self
     */
    public StateDrawable init(VertexModel model, State state, boolean hasDragAndDrop)
    {
        // The enabled flag must be set before the next line, because getDefaultBgColor reads it.
        // init returns this so it can be chained after provider.get().
        this.model = model;
        this.enabled = state.isEnabled();
        this.bgColor = getDefaultBgColor();
        this.hasDragAndDrop = hasDragAndDrop;

        return this;
    }

    /**
     * @return признак режима редактирования
     */
    public boolean isEditable()
    {
        return editable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * @return определяет выбран ли данный узел
     */
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove(Paper paper)
    {
        if (rRect != null)
        {
            rRect.remove();
            rRect = null;
            // draw reads the old rectangle's size and then calls remove, so a redraw keeps the
            // width but restarts from height 50, growing again only as far as the title needs.
            model.setHeight(50);
        }
        if (rText != null)
        {
            rText.remove();
            rText = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setActive(boolean value)
    {
        // Only the stored color changes; the rectangle shows it at the next draw, which
        // GraphDrawable.draw calls right after setActive.
        if (value)
            bgColor = new Color(SELECTED_STATE_COLOR);
        else
            bgColor = getDefaultBgColor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEditable(boolean value)
    {
        this.editable = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean value)
    {
        this.enabled = value;
        // This is recomputed after enabled changes, because the default color depends on it; the
        // shape itself is repainted only by setSelected or draw.
        bgColor = getDefaultBgColor();
    }

    /**
     * @param value выбран - да/нет
     */
    public void setSelected(boolean value)
    {
        selected = value;
        // If the node is not drawn yet, the flag is only stored, and draw applies it later.
        if (rRect != null)
            rRect.setAttribute("fill", selected ? SELECTED_STATE_COLOR : bgColor.html());
    }

    @Override
    public String toString()
    {
        // Requires init first, since the code comes from the model.
        return model.getCode();
    }

    /**
     * Обновляет информацию об отображаемой вершине, получив данные о ней из DOM-дерева.
     */
    @Override
    public void updateDimensionsFromRaphael()
    {
        // Before the first draw there is no rectangle, so the model keeps its own size.
        if (rRect != null)
        {
            model.setHeight((int)rRect.getBBox().getHeight());
            model.setWidth((int)rRect.getBBox().getWidth());
        }
    }

    /**
     * @return дефолтный цвет заливки
     */
    protected Color getDefaultBgColor()
    {
        // A disabled state is filled white, and the dashed border set in draw marks it.
        if (enabled)
            return new Color(STATE_COLOR);
        else
            return Color.white;
    }
}
