/*
 * Renders a square matrix of transitions between workflow states as a GWT grid. Row headers are
 * source states, column headers are target states, and each off-diagonal body cell is a
 * checkbox-plus-link cell for one ordered pair. setStates rebuilds the grid through setSize, and
 * getCell, the error and override stylers and the processing toggles then address cells by
 * zero-based state index shifted past the header row and column. Checkbox changes and link clicks
 * in cells go to the two handlers held by the view. Mouse handlers on the grid track one hovered
 * cell to highlight its column header and checkbox.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.NauGrid;
import ru.weldalix.core.client.widgets.ThreeStateCheckBox;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.utils.SimpleCounter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * View для таблицы переходов
 */
public class TransitionMatrixDisplayImpl extends Composite implements TransitionMatrixDisplay
{
    interface TransitionMatrixDisplayImplUiBinder extends UiBinder<Widget, TransitionMatrixDisplayImpl> {}
    
    /**
     * Внутренний тип ячейки таблицы
     */
    class CheckedCell extends Composite implements TransitionCell
    {
        /**
         * Builds the cell as a FlowPanel holding the checkbox and the link, with the link in its
         * own div. The link starts with msg as its text; only a later setValue, setText or
         * setOverriden call runs updateAnchor and replaces it. from and to are the pair reported
         * to the outer handlers.
         */
        public CheckedCell(State from, State to, String msg)
        {
            this.from = from;
            this.to = to;
            
            Panel panel = new FlowPanel();
            panel.addStyleName(WfResources.INSTANCE.transitionLists().cellContainer());
            
            box = new ThreeStateCheckBox();
            anchor = new Anchor(msg);
            anchor.addStyleName(WidgetResources.INSTANCE.tables().chbxText());
            
            panel.add(box);
            Panel wrapper = new FlowPanel(); // оборачиваем ссылку в div
            wrapper.add(anchor);
            panel.add(wrapper);
            
            initWidget(panel);
            
            // Checkbox changes report the pair to cellValueHandler. The outer field is read when
            // the event fires, so a handler set after the cells are built still receives it, and
            // while it is null the change is not reported.
            box.addValueChangeHandler(new ValueChangeHandler<Boolean>()
            {
                @Override
                public void onValueChange(ValueChangeEvent<Boolean> event)
                {
                    if (null != cellValueHandler)
                        cellValueHandler.onCellAction(getFrom(), getTo());
                }
            });
            
            // Link clicks go to cellActionHandler instead, so the link and the checkbox of one
            // pair can trigger different actions.
            anchor.addClickHandler(new ClickHandler()
            {
                @Override
                public void onClick(ClickEvent event)
                {
                    if (null != cellActionHandler)
                        cellActionHandler.onCellAction(getFrom(), getTo());
                }
            });
        }
        
        @Override
        public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Boolean> handler)
        {
            // Registers directly on the checkbox, so outside listeners get the same events as the
            // listener added in the constructor.
            return box.addValueChangeHandler(handler);
        }
        
        public State getFrom()
        {
            return from;
        }
        
        @Override
        public String getText()
        {
            // Returns the stored custom title, not the link's current text, which may be the
            // default title or empty.
            return text;
        }
        
        public State getTo()
        {
            return to;
        }
        
        @Override
        public Boolean getValue()
        {
            return box.getValue();
        }
        
        @Override
        public void setOverriden(boolean active)
        {
            // The override class goes on the enclosing table cell, not on the widget. The link is
            // then refreshed.
            Element elem = getStyleElem();
            String className = WfResources.INSTANCE.transitionLists().tableStyle2CellFff();
            if (active)
                elem.addClassName(className);
            else
                elem.removeClassName(className);
            updateAnchor();
        }
        
        @Override
        public void setText(String text)
        {
            this.text = text;
            updateAnchor();
        }
        
        @Override
        public void setValue(Boolean value)
        {
            // Passes fireEvents as false, so a value set this way does not ask the checkbox to
            // fire the listener that calls cellValueHandler.
            setValue(value, false);
        }
        
        @Override
        public void setValue(Boolean value, boolean fireEvents)
        {
            box.setValue(value, fireEvents);
            updateAnchor();
        }
        
        protected Element getStyleElem()
        {
            // The panel's parent is the grid's td once the cell has been placed with setWidget, so
            // styles set here apply to the whole table cell.
            return getWidget().getElement().getParentElement();
        }
        
        @Override
        protected void onAttach()
        {
            super.onAttach();
            // The checkbox and the link get the same id built from the two state codes, for
            // example codes "a" and "b" give "tm.a.b".
            box.ensureDebugId("tm." + from.getCode() + "." + to.getCode());
            anchor.ensureDebugId("tm." + from.getCode() + "."+ to.getCode());
        }
        
        protected void updateAnchor()
        {
            TransitionsCss styles = WfResources.INSTANCE.transitionLists();
            // Boolean.TRUE.equals treats both false and a null (third-state) value as unchecked,
            // and these clear the link.
            if (Boolean.TRUE.equals(box.getValue()))
            {
                // Text that is null or only whitespace counts as no custom title.
                boolean hasText = !StringUtilities.isEmptyTrim(text);
                
                if (hasText)
                    anchor.setText(text);
                else
                    anchor.setHTML(SafeHtmlUtils.fromSafeConstant(
                            messages.transitionTitle().replace(" ", "<br/>")));
                
                // The titled style marks cells that show a custom title rather than the default
                // one.
                if (hasText)
                    anchor.addStyleName(styles.titled());
                else
                    anchor.removeStyleName(styles.titled());
                
                // itemSelected on the inner panel marks checked cells. The unchecked branch below
                // removes it again along with the text.
                getWidget().addStyleName(styles.itemSelected());
            }
            else
            {
                anchor.setText("");
                anchor.removeStyleName(styles.titled());
                getWidget().removeStyleName(styles.itemSelected());
            }
        }
        
        private final ThreeStateCheckBox box;
        private final Anchor anchor;
        private final State from;
        private final State to;
        /**
         * Custom title from setText; null until then, which updateAnchor treats the same as blank.
         */
        private String text;
    }
    
    /** Шаблонизатор HTML для хидера таблицы */
    public interface Templates extends SafeHtmlTemplates
    {
        /**
         * Arguments are placed out of order. The first span gets class cls3 and shows to, and the
         * second gets cls2 and shows from. setSize passes headerOut as cls2 and headerIn as cls3.
         */
        @Template("<span class=\"{3}\">{1}<span></span></span>"
                + "<span class=\"{2}\">{0}<span></span></span>")
        SafeHtml header(String from, String to, String cls2, String cls3);
    }
    
    /** Биндер */
    private static TransitionMatrixDisplayImplUiBinder uiBinder = GWT.create(TransitionMatrixDisplayImplUiBinder.class);
    
    /** Шаблоны для генерации */
    static final Templates templates = GWT.create(Templates.class);
    
    /**
     * Field-injected, so it is filled only after the constructor. setStates, setSize and the cells
     * read it later.
     */
    @Inject
    WorkflowMessages messages;
    
    /** Таблица */
    @UiField
    NauGrid grid;
    
    @UiField
    FlowPanel panel;
    
    @UiField
    BlockTitleImpl title;
    
    /** Тулбар, С Кнопками работы с матрицей */
    @UiField
    ButtonToolBarDisplayImpl toolBar;
    
    @UiField
    AbstractAttentionWidget attention;
    
    /** Обработчик нажатия на ссылку в ячейке */
    private WfCellActionHandler cellActionHandler;
    
    /** Обработчик изменения значения в ячейке */
    private WfCellActionHandler cellValueHandler;
    
    /**
     * Turns state places into history tokens for the header links.
     */
    @Inject
    PlaceHistoryMapper placeHistoryMapper;
    
    /** Номер колонки, над которой находится мышь */
    private int hoverColumn = -1;
    
    /** Номер ряда, над которым находится мышь */
    private int hoverRow = -1;
    
    /** Счетчик блокировки */
    private final SimpleCounter lock = new SimpleCounter();
    
    /**
     * Создает матрицу переходов
     */
    public TransitionMatrixDisplayImpl()
    {
        // Подгружаем CSS
        WfResources.INSTANCE.transitionLists().ensureInjected();
        // Styles are injected before binding so the style names used below have rules in the page.
        WidgetResources.INSTANCE.tables().ensureInjected();
        
        // Генерим виджет
        initWidget(uiBinder.createAndBindUi(this));
        
        title.setControlledWidget(grid, attention, toolBar);
        
        // Задаем стили таблицы и панели
        grid.addStyleName(WidgetResources.INSTANCE.tables().tableStyle2());
        panel.addStyleName(WfResources.INSTANCE.transitionLists().mattran());
        panel.addStyleName(WidgetResources.INSTANCE.all().contentWithBlockTitle());
        
        // Handlers are attached once to the grid element itself, so they keep working after
        // setStates resizes and refills the grid.
        initGridHandlers();
    }
    
    @Override
    public void destroy()
    {
        // Only detaches the view from its parent; handlers and cells stay with the widget.
        removeFromParent();
    }
    
    @Override
    public AbstractAttentionWidget getAttention()
    {
        return attention;
    }
    
    @Override
    public TransitionCell getCell(int from, int to)
    {
        // Shifts zero-based state indices past the header row and column; from 0 and to 2 map to
        // grid row 1, column 3. The diagonal holds an HTML icon, so only off-diagonal pairs hold a
        // CheckedCell.
        return (TransitionCell)grid.getWidget(from + 1, to + 1);
    }
    
    @Override
    public HasText getGridTitle()
    {
        return title;
    }
    
    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }
    
    @Override
    public void setCanBeInherir(boolean inherit)
    {
        // inherit true removes the rootMatrix style, and false adds it.
        if (inherit)
            grid.removeStyleName(WfResources.INSTANCE.transitionLists().rootMatrix());
        else
            grid.addStyleName(WfResources.INSTANCE.transitionLists().rootMatrix());
    }
    
    @Override
    public void setCellActionHandler(WfCellActionHandler handler)
    {
        this.cellActionHandler = handler;
    }
    
    @Override
    public void setCellValueHandler(WfCellActionHandler handler)
    {
        this.cellValueHandler = handler;
    }
    
    @Override
    public void setCrossCellOverriden(int idx, boolean overriden)
    {
        // Diagonal cells have no CheckedCell, so the same override class used by setOverriden is
        // toggled straight on their td.
        Element elem = grid.getWidget(idx + 1, idx + 1).getElement().getParentElement();
        String className = WfResources.INSTANCE.transitionLists().tableStyle2CellFff();
        if (overriden)
            elem.addClassName(className);
        else
            elem.removeClassName(className);
    }
    
    @Override
    public void setErroredColumn(int stateNumber, boolean error)
    {
        // Covers every body row in one column, diagonal included. With 3 states, state 1 is column
        // 2 and rows 1 to 3 are styled.
        int columnNumber = stateNumber + 1;
        String errorStyle = WfResources.INSTANCE.transitionLists().cellError();
        HTMLTable.CellFormatter cellFormatter = grid.getCellFormatter();
        for (int i = 1; i < grid.getRowCount(); i++)
        {
            if (error)
                cellFormatter.addStyleName(i, columnNumber, errorStyle);
            else
                cellFormatter.removeStyleName(i, columnNumber, errorStyle);
        }
    }
    
    @Override
    public void setErroredRow(int stateNumber, boolean error)
    {
        int rowNumber = stateNumber + 1;
        String errorStyle = WfResources.INSTANCE.transitionLists().cellError();
        HTMLTable.CellFormatter cellFormatter = grid.getCellFormatter();
        // Stops before the last column, which is the empty trailing one added by setSize. With 3
        // states the grid has 5 columns and i runs from 1 to 3.
        for (int i = 1; i < grid.getColumnCount() - 1; i++)
        {
            if (error)
                cellFormatter.addStyleName(rowNumber, i, errorStyle);
            else
                cellFormatter.removeStyleName(rowNumber, i, errorStyle);
        }
    }
    
    @Override
    public void setStates(ClassFqn fqn, List<State> states)
    {
        TransitionsCss styles = WfResources.INSTANCE.transitionLists();
        
        // Получаем имена стилей
        String headerStyle = styles.tableStyle2CellText();
        String hheaderStyle = styles.tableStyle2CellHHeader();
        String linkStyle = styles.cellAnchor();
        String linkDisabledStyle = styles.cellAnchorDisabled();
        
        // Задаем размер таблицы по числу состояний
        setSize(states.size());
        
        // The grid was just rebuilt by setSize, so every cell below is formatted fresh for this
        // state list.
        HTMLTable.CellFormatter cellFormatter = grid.getCellFormatter();
        
        // Оформляем угол таблицы
        cellFormatter.addStyleName(0, 0, styles.tableStyle2CellFff());
        
        // Задаем заголовки строк и колонок
        for (int i = 0; i < states.size(); i++)
        {
            State state = states.get(i);
            // Two anchors are made per state because one widget can have only one parent: one for
            // the column header and one for the row header.
            grid.setWidget(0, i + 1, createStateAnchor(fqn, state));
            grid.setWidget(i + 1, 0, createStateAnchor(fqn, state));
            // Присваиваем стиль
            cellFormatter.setStyleName(0, i + 1, hheaderStyle);
            cellFormatter.setStyleName(i + 1, 0, headerStyle);
            
            // Стиль ссылки зависит от того, включено ли состояние
            if (state.isEnabled())
            {
                cellFormatter.addStyleName(0, i + 1, linkStyle);
                cellFormatter.addStyleName(i + 1, 0, linkStyle);
            }
            else
            {
                cellFormatter.addStyleName(0, i + 1, linkDisabledStyle);
                cellFormatter.addStyleName(i + 1, 0, linkDisabledStyle);
            }
            
            cellFormatter.setVerticalAlignment(
                i + 1, 0, HasVerticalAlignment.ALIGN_TOP);
        }
        
        // Встраиваем чекбоксы
        for (int i = 1; i <= states.size(); i++)
            for (int j = 1; j <= states.size(); j++)
            {
                // When i equals j the cell is the diagonal, a state to itself. It gets an
                // aggregate icon instead of a checkbox.
                if (i == j)
                {
                    // Это ячейка с агрегатом по столбцу
                    
                    HTML html = new HTML();
                    html.addStyleName(WidgetResources.INSTANCE.all().icoAggregate());
                    grid.setWidget(i, j, html);
                }
                else
                {
                    // Row i gives the source state and column j gives the target, each shifted
                    // back by one to index the list.
                    CheckedCell cell = new CheckedCell(states.get(i - 1),
                        states.get(j - 1), messages.transitionTitle());
                    grid.setWidget(i, j, cell);
                }
                
                // Every body cell is centred and top-aligned, the diagonal included.
                cellFormatter.setHorizontalAlignment(
                    i, j, HasHorizontalAlignment.ALIGN_CENTER);
                cellFormatter.setVerticalAlignment(
                    i, j, HasVerticalAlignment.ALIGN_TOP);
                // Clears any override class from the body cells so each one starts without it.
                cellFormatter.removeStyleName(i, j, styles.tableStyle2CellFff());
            }
    }
    
    @Override
    public void startProcessing()
    {
        // The toolbar and the cells are switched only when the counter's inc returns true.
        // stopProcessing does the same with dec, so enabling follows the counter's result rather
        // than each single call.
        if (lock.inc())
        {
            toolBar.startProcessing();
            process(false);
        }
    }
    
    @Override
    public void stopProcessing()
    {
        if (lock.dec())
        {
            toolBar.stopProcessing();
            process(true);
        }
    }
    
    /**
     * Создать ссылку на страницу состояния
     * 
     * @param fqn - fqn
     * 
     * @param state - состояние
     * 
     * @return - ссылка на состояние
     */
    protected Anchor createStateAnchor(ClassFqn fqn, State state)
    {
        Anchor anchor = new Anchor(state.getTitle());
        // The href is a '#' history token for the state's place, so following it navigates to that
        // state inside the application.
        anchor.setHref("#" + placeHistoryMapper.getToken(new StatePlace(fqn, state.getCode())));
        return anchor;
    }
    
    protected Element getEventTargetCell(Event event)
    {
        // Walks from the event target up through its ancestors to the nearest td, so a move over
        // the checkbox or link inside a cell resolves to that cell. It returns null outside any
        // td.
        com.google.gwt.user.client.Element td = DOM.eventGetTarget(event);
        for (; td != null; td = DOM.getParent(td))
        {
            if (DOM.getElementProperty(td, "tagName").equalsIgnoreCase("td"))
                return td;
        }
        return null;
    }
    
    protected void hoverCell(int row, int col, boolean hover)
    {
        Widget cell = grid.getWidget(row, col);
        // Only CheckedCell reacts. Header anchors, the diagonal icon and the empty last column are
        // left as they are.
        if (cell instanceof CheckedCell)
            ((CheckedCell)cell).box.setActive(hover);
    }
    
    protected void process(boolean status)
    {
        // columns drops the trailing empty column, and the loops skip row 0, column 0 and the
        // diagonal, which hold no CheckedCell. With 3 states, rows is 4, columns is 4, and i and j
        // each run from 1 to 3.
        int columns = grid.getColumnCount() - 1;
        int rows = grid.getRowCount();
        
        for (int i = 1; i < rows; i++)
            for (int j = 1; j < columns; j++)
            {
                if (i != j)
                {
                    CheckedCell cell = (CheckedCell)grid.getWidget(i, j);
                    cell.anchor.setEnabled(status);
                    cell.box.setEnabled(status);
                }
            }
    }
    
    protected void setSize(int size)
    {
        TransitionsCss styles = WfResources.INSTANCE.transitionLists();
        
        // Shrinking to 1x1 first drops every old body cell. The grid then grows to size+1 rows and
        // size+2 columns, so 3 states give 4 rows and 5 columns with column 4 left empty.
        grid.resize(1, 1);
        grid.resize(size + 1, size + 2);
        // The corner cell holds the from and to labels produced by the header template.
        grid.setHTML(0, 0, templates.header(
            messages.from(), messages.to(), styles.headerOut(), styles.headerIn()));
        
        HTMLTable.CellFormatter cellFormatter = grid.getCellFormatter();
        // Оформляем последнюю колонку
        for (int i = 0; i < size + 1; i++)
        {
            // Each row, the header row included, gets empty content and the last-column style in
            // the trailing column.
            grid.setHTML(i, size + 1, ""); // задаем пустое значение
            cellFormatter.addStyleName(i, size + 1, styles.tableStyle2CellLast());
        }
    }
    
    private void initGridHandlers()
    {
        final TransitionsCss styles = WfResources.INSTANCE.transitionLists();
        
        grid.addDomHandler(new MouseMoveHandler()
        {
            @Override
            public void onMouseMove(MouseMoveEvent event)
            {
                Element td = getEventTargetCell(Event.as(event.getNativeEvent()));
                if (td == null)
                    return;
                
                // The column comes from the td's index within its row, and the row comes from the
                // parent tr's index within its table section.
                int column = TableCellElement.as(td).getCellIndex();
                int row = TableRowElement.as(td.getParentElement()).getSectionRowIndex();
                
                // Only columns past the row headers are handled here. A move over column 0 only
                // clears the header highlight below.
                if (column > 0 && column < grid.getColumnCount())
                {
                    if (hoverColumn != column || hoverRow != row)
                    {
                        // Удаляем классы, с шапки, если это не первый раз
                        if (hoverColumn >= 0 && hoverRow >= 0
                            && hoverColumn < grid.getColumnCount()
                            && hoverRow < grid.getRowCount())
                        {
                            // Clears the old checkbox and header highlight before the new one is
                            // set, so at most one column header stays highlighted.
                            hoverCell(hoverRow, hoverColumn, false);
                            grid.getCellFormatter().removeStyleName(0, hoverColumn, styles.hover());
                        }
                        
                        // Добавляем класс, если это не последняя (пустая) колонка
                        if (column > 0 && column < grid.getColumnCount() - 1)
                        {
                            hoverCell(row, column, true);
                            grid.getCellFormatter().addStyleName(0, column, styles.hover());
                        }
                    }
                }
                else if (column == 0)
                {
                    // убираем класс с хидера
                    if (hoverColumn > 0)
                        grid.getCellFormatter().removeStyleName(0, hoverColumn, styles.hover());
                }
                
                // The position is stored on every move, so further moves inside the same cell skip
                // the restyling above.
                hoverColumn = column;
                hoverRow = row;
            }
        }, MouseMoveEvent.getType());
        
        grid.addDomHandler(new MouseOutHandler()
        {
            @Override
            public void onMouseOut(MouseOutEvent event)
            {
                // Убираем подсветку с последней ячейки под мышью
                if (hoverColumn >= 0 && hoverRow >= 0)
                {
                    grid.getCellFormatter().removeStyleName(0, hoverColumn, styles.hover());
                    hoverCell(hoverRow, hoverColumn, false);
                }
                hoverColumn = -1;
                hoverRow = -1;
            }
        }, MouseOutEvent.getType());
    }
}
