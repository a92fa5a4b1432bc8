/*
 * Admin page presenter that arranges the flow contents of a layout into bands (rows) of one or two
 * columns, lets the user reorder them with arrow commands or drag and drop, and saves each change.
 * layoutContents rebuilds the bands field from getContent().getContent(), reusing child presenters
 * cached in presenters and wiring each one's direction commands back to onMoveContent or
 * onDragAndDrop. Both move handlers edit the bands, flatten them back into the content list with
 * updateFlowContentList, rebuild and redraw through refreshDisplay, then save the context's root
 * content. The content list is the source of truth and bands is derived from it on every refresh,
 * so bands must have been built (onBind does this) before any move runs.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.allen_sauer.gwt.dnd.client.DragEndEvent;
import com.google.common.collect.Maps;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.content.AbstractLayoutContentPresenter;
import ru.weldalix.core.client.layout.Band;
import ru.weldalix.core.client.layout.Column;
import ru.weldalix.core.client.layout.DragAndDropLogic;
import ru.weldalix.core.client.layout.model.ContentPos;
import ru.weldalix.core.client.layout.model.Rect;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.Position;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.common.content.AdminContentFactory;
import ru.weldalix.metainfoadmin.client.common.content.FlowDisplayMessages;
import ru.weldalix.metainfoadmin.client.common.content.FlowPresenter;
import ru.weldalix.metainfoadmin.client.common.content.FlowPresenter.Direction;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.AddContentPresenter;

/**
 * Базовая страница с редактируемым расположением контента.
 * 
 */
public class LayoutContentPresenter extends AbstractLayoutContentPresenter<LayoutContentDisplay, UIContext>
{
    /**
     * Arrow command bound to one presenter and one direction; layoutContent creates one per
     * offered direction, and running it hands both to onMoveContent.
     */
    class MoveCommand implements Command
    {
        FlowPresenter<FlowContent, UIContext> presenter;
        Direction direction;
        
        public MoveCommand(FlowPresenter<FlowContent, UIContext> presenter, Direction direction)
        {
            this.presenter = presenter;
            this.direction = direction;
        }
        
        @Override
        public void execute()
        {
            onMoveContent(presenter, direction);
        }
    }
    
    /**
     * Drag command registered under Direction.DRAG_AND_DROP; it needs the drop event, so only the
     * event-taking overload does work.
     */
    class MoveDraggableCommand implements Command, MoveDragCommand
    {
        FlowPresenter<FlowContent, UIContext> presenter;
        
        public MoveDraggableCommand(FlowPresenter<FlowContent, UIContext> presenter)
        {
            this.presenter = presenter;
        }
        
        @Override
        public void execute()
        {
            // The plain Command entry point has no drop coordinates, so whoever fires the drag
            // direction has to call execute(DragEndEvent) instead.
            throw new RuntimeException("Never call!");
        }
        
        @Override
        public void execute(DragEndEvent event)
        {
            onDragAndDrop(presenter, event);
        }
        
    }
    
    public interface MoveDragCommand
    {
        public void execute(DragEndEvent event);
    }
    
    private static Logger LOG = Logger.getLogger("LayoutContentPresenter");
    /**
     * Rows of the current layout, top to bottom; each band holds one column for FULL contents or
     * two for LEFT/RIGHT ones. It stays null until layoutContents first runs and is replaced on
     * every refresh.
     */
    ArrayList<Band<FlowPresenter<FlowContent, UIContext>>> bands;
    /**
     * Cache of child presenters keyed by their content (HashMap, so lookup uses FlowContent
     * equals/hashCode); layoutContents unbinds and drops entries whose content has left the list.
     */
    Map<FlowContent, FlowPresenter<FlowContent, UIContext>> presenters;
    @Inject
    protected AdminContentFactory factory;
    @Inject
    MGinjector injector;
    @Inject
    FlowDisplayMessages messages;
    @Inject
    Dialogs dialog;
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    CommandFactory commandFactory;
    
    Provider<AddContentPresenter> addContentPresenterProvider;
    
    @Inject
    public LayoutContentPresenter(LayoutContentDisplay display, EventBus eventBus,
            Provider<AddContentPresenter> addContentPresenterProvider)
    {
        super(display, eventBus, "LayoutContent");
        this.addContentPresenterProvider = addContentPresenterProvider;
        presenters = Maps.newHashMap();
    }
    
    /**
     * Opens a fresh add-content dialog for this layout: a new presenter comes from the provider on
     * each call and is initialised with the current context and this layout content before it is
     * bound and shown.
     */
    public void addContent()
    {
        AddContentPresenter addPresenter = addContentPresenterProvider.get();
        addPresenter.init(getContext(), getContent());
        addPresenter.bind();
        addPresenter.getDisplay().display();
        addPresenter.focusOnTitleField();
    }
    
    /**
     * Обработчик перемещения контента в layout
     * 
     * @param presenter
     */
    public void onDragAndDrop(FlowPresenter<FlowContent, UIContext> presenter, DragEndEvent event)
    {
        // Snapshots every presenter's on-screen rectangle and band/column/row indices into
        // DragAndDropLogic, lets it relocate the dragged presenter at the mouse point, then
        // rebuilds bands from the grid it computes.
        DragContext context = event.getContext();
        DragAndDropLogic<Presenter> dnd = new DragAndDropLogic<Presenter>();
        //Собираем текущие позиции всех контентов
        for(Band<FlowPresenter<FlowContent, UIContext>> band : bands)
        {
            // Indices come from the list positions, so they match the order in which the bands
            // were drawn.
            int bandIndex = bands.indexOf(band);
            dnd.setBandColumns(bandIndex, band.getColCount());
            for(Column<FlowPresenter<FlowContent, UIContext>> column : band.getColumns())
            {
                int columnIndex = band.getColumns().indexOf(column);
                for(FlowPresenter<FlowContent, UIContext> p : column.getPresenters())
                {
                    int contentIndex = column.getPresenters().indexOf(p);
                    Widget w = p.getDisplay().asWidget();
                    // Absolute page coordinates, the same space as the DragContext mouse
                    // coordinates passed to moveContent below.
                    Rect rect = new Rect(w.getAbsoluteLeft(), w.getAbsoluteTop(), w.getOffsetWidth(), w.getOffsetHeight());
                    dnd.addContentPos(new ContentPos<Presenter>(p, rect, bandIndex, columnIndex, contentIndex),
                            p.getContent().getPosition());
                }
            }
        }
        //Перемещаем контент по координатам мыши
        dnd.moveContent(presenter, context.mouseX, context.mouseY);
        //Возвращаем вычисленные позиции элементам
        bands.clear();
        // Both this bound and getMaxContent are treated as the highest index, hence the inclusive
        // loops.
        int maxBand = dnd.getMaxBand();
        for(int iBand = 0; iBand <= maxBand; iBand++)
        {
            Band<FlowPresenter<FlowContent, UIContext>> newBand = new Band<FlowPresenter<FlowContent, UIContext>>(
                    dnd.getBandColumns(iBand));
            for(int iCol = 0; iCol < dnd.getBandColumns(iBand); iCol++)
            {
                int maxContent = dnd.getMaxContent(iBand, iCol);
                for(int iContent = 0; iContent <= maxContent; iContent++)
                {
                    ContentPos<Presenter> contentPos = dnd.getContentPos(iBand, iCol, iContent);
                    @SuppressWarnings("unchecked")
                    FlowPresenter<FlowContent, UIContext> p = (FlowPresenter<FlowContent, UIContext>)contentPos.getDraggable();
                    // The column a content lands in decides its stored Position, so a drop into
                    // another column also changes LEFT/RIGHT/FULL.
                    p.getContent().setPosition(dnd.getColumnPosition(p));
                    newBand.getColumn(iCol).add(p);
                    p.clearStyles();
                }
            }
            bands.add(newBand);
        }
        // Flatten first so the content list carries the new order; refreshDisplay then rebuilds
        // bands from that list and redraws.
        updateFlowContentList();
        refreshDisplay();
          
        ClassFqn fqn = getContext().getMetainfo().getFqn();
        Content rootContent = getContext().getRootContent();
        // The whole root content of the context is sent, so this layout's reordered list is saved
        // as part of it; the callback does nothing layout-specific.
        metainfoModificationService.saveUI(fqn, rootContent, getContext().getCode(),
                new BasicCallback<>());
    }
    
    @Override
    public void onHide()
    {
        LOG.finest("Hide");
        // Propagated to every cached child so each keeps the page's visibility; onReveal mirrors
        // this.
        for(Presenter p : presenters.values())
        {
            p.hideDisplay();
        }
    }
    
    /**
     * Обработчик перемещения контента в layout
     * 
     * @param presenter
     */
    public void onMoveContent(FlowPresenter<FlowContent, UIContext> presenter, Direction direction)
    {
       
        FlowContent content = presenter.getContent();
        presenter.clearStyles();
        //Выставляем позиции
        switch(direction)
        {
            case TO_LEFT:
                content.setPosition(Position.LEFT);
                // In a two-column band this is column 0; moveToColumn clamps the index so a
                // one-column band also gets column 0.
                moveToColumn(presenter, 0);
                break;
            case TO_RIGHT:
                content.setPosition(Position.RIGHT);
                moveToColumn(presenter, 1);
                break;
            case UP:
                moveUp(presenter);
                break;
            case DOWN:
                moveDown(presenter);
                break;
            case WIDE:
                // The band is left as is here; after flattening, layoutContents puts a FULL
                // content into a one-column band, splitting the two-column band it was in when
                // needed.
                content.setPosition(Position.FULL);
                break;
            case LEFT:
                content.setPosition(Position.LEFT);
                break;
            case RIGHT:
                content.setPosition(Position.RIGHT);
                break;
            case DRAG_AND_DROP:
              
                break;
            default:
                throw new FxException("Unsupported enum Direction value:" + direction);
        }
               
        // Order matters: the list must be rebuilt from the edited bands before refreshDisplay,
        // which discards bands and regrows them from that list.
        updateFlowContentList();
        refreshDisplay();
        // The moved presenter's direction set was just rebuilt by layoutContent, so it is redrawn
        // on its own as well.
        presenter.refreshDisplay();
        
        ClassFqn fqn = getContext().getMetainfo().getFqn();
        Content rootContent = getContext().getRootContent();
        metainfoModificationService.saveUI(fqn, rootContent, getContext().getCode(),
                new BasicCallback<>());
    }
    
    @Override
    public void onReveal()
    {
        LOG.finest("Reveal");
        for(Presenter p : presenters.values())
        {
            p.revealDisplay();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshDisplay()
    {
        // Rebuild bands and direction commands first so the display draws the current list.
        layoutContents();
        display.drawContent(bands);
        /** Применяем стили к первой линии контентов */
        if(null != bands && !bands.isEmpty())
        {
            applyStyles(bands.get(0));
        }
    }
    
    /** 
    * Возвращает закэшированный презентер контента или создаёт новый
    */
    protected FlowPresenter<FlowContent, UIContext> getContentPresenter(FlowContent content)
    {
        // Presenters survive relayouts through this cache, so their bound state and display are
        // kept across moves.
        FlowPresenter<FlowContent, UIContext> cached = presenters.get(content);
        if(null != cached)
        {
            return cached;
        }
        
        FlowPresenter<FlowContent, UIContext> presenter = (FlowPresenter<FlowContent, UIContext>)factory.build(content,
                getContext());
        presenters.put(content, presenter);
        // A presenter created after the page was already shown would otherwise stay hidden, since
        // onReveal only reached the presenters cached at that time.
        if(isRevealed)
        {
            presenter.revealDisplay();
        }
        return presenter;
    }
    
    /**
     * Подготовка для отрисовки
     */
    protected void layoutContents()
    {
        // Bands are regrown in list order: each content joins the last band if that band has the
        // width it needs, otherwise a new band is appended. Positions FULL, LEFT, RIGHT, FULL,
        // LEFT give [F], [L|R], [F], [L|].
        bands = new ArrayList<Band<FlowPresenter<FlowContent, UIContext>>>();
        List<FlowContent> contents = getContent().getContent();
        for(int i = 0; i < contents.size(); i++)
        {
            FlowContent content = contents.get(i);
            layoutContent(getContentPresenter(content), content);
        }
        // скрываем стрелочку UP для самого первого Flow-контента
        if(!bands.isEmpty())
        {
            Band<FlowPresenter<FlowContent, UIContext>> band = bands.get(0);
            for(Column<FlowPresenter<FlowContent, UIContext>> col : band.getColumns())
            {
                if(col.getFirst() != null)
                {
                    // The head of each column in the top band has nothing above it, so its UP
                    // arrow is dropped; the tail of each column in the bottom band loses DOWN
                    // below.
                    col.getFirst().removeDirection(Direction.UP);
                    
                }
            }
            
            // скрываем последнюю стрелочку DOWN для самого последнего контента.
            band = getLastBand();
            for(Column<FlowPresenter<FlowContent, UIContext>> col : band.getColumns())
            {
                if(col.getLast() != null)
                {
                    col.getLast().removeDirection(Direction.DOWN);
                    
                }
            }
        }
        
        // Removals are collected first because removing from the map while iterating its entry set
        // would throw ConcurrentModificationException.
        List<FlowContent> forRemove = new ArrayList<FlowContent>();
        for(Map.Entry<FlowContent, FlowPresenter<FlowContent, UIContext>> e : presenters.entrySet())
        {
            if(!contents.contains(e.getKey()))
            {
                e.getValue().unbind();
                forRemove.add(e.getKey());
            }
        }
        
        for(FlowContent cnt : forRemove)
        {
            presenters.remove(cnt);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        // Builds bands right after binding, which the move handlers rely on.
        super.onBind();
        refreshDisplay();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        // Child presenters are unbound with the page; the cache itself is kept.
        for(Presenter p : presenters.values())
        {
            p.unbind();
        }
    }
    
    /**
     * Добавление возможного действия с контентом
     * 
     * @param presenter
     * @param direction
     */
    private void addDirection(FlowPresenter<FlowContent, UIContext> presenter, Direction direction)
    {
        presenter.addDirection(direction, new MoveCommand(presenter, direction));
    }
    
    /**
     * Конвертация в листа со всей текущей верстки 
     * 
     * @param bands
     * @return
     */
    private List<FlowContent> convertToList(ArrayList<Band<FlowPresenter<FlowContent, UIContext>>> bands)
    {
        List<FlowContent> list = new ArrayList<FlowContent>();
        for(Band<FlowPresenter<FlowContent, UIContext>> band : bands)
        {
            for(Column<FlowPresenter<FlowContent, UIContext>> column : band.getColumns())
            {
                for(FlowPresenter<FlowContent, UIContext> presenter : column.getPresenters())
                {
                    list.add(presenter.getContent());
                }
            }
        }
        return list;
    }
    
    /**
     * Получение линии по переданному представителю
     * 
     * @param presenter
     * @return
     */
    private Band<FlowPresenter<FlowContent, UIContext>> getBand(FlowPresenter<FlowContent, UIContext> presenter)
    {
        // Identity comparison, so the exact presenter instance is searched; null when the
        // presenter is in no band.
        for(Band<FlowPresenter<FlowContent, UIContext>> band : bands)
        {
            for(Column<FlowPresenter<FlowContent, UIContext>> column : band.getColumns())
            {
                for(FlowPresenter<FlowContent, UIContext> _presenter : column.getPresenters())
                {
                    if(_presenter == presenter)
                    {
                        return band;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Получение колонки по переданному представителю
     * 
     * @param presenter
     * @return
     */
    private Column<FlowPresenter<FlowContent, UIContext>> getColumn(FlowPresenter<FlowContent, UIContext> presenter)
    {
        for(Band<FlowPresenter<FlowContent, UIContext>> band : bands)
        {
            for(Column<FlowPresenter<FlowContent, UIContext>> column : band.getColumns())
            {
                for(FlowPresenter<FlowContent, UIContext> _presenter : column.getPresenters())
                {
                    if(_presenter == presenter)
                    {
                        return column;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Получение последней линии
     * 
     * @return
     */
    private Band<FlowPresenter<FlowContent, UIContext>> getLastBand()
    {
        // Null when there are no bands yet; getLastProperBand then starts the first band.
        if(bands.isEmpty())
        {
            return null;
        }
        return bands.get(bands.size() - 1);
    }
    
    /**
     * Получение последней линии желаемого размера
     * 
     * @param size
     * @return
     */
    private Band<FlowPresenter<FlowContent, UIContext>> getLastProperBand(int size)
    {
        // Reuses the last band only when its width matches, so a run of consecutive same-width
        // contents shares one band and any change of width starts a new one.
        Band<FlowPresenter<FlowContent, UIContext>> band = getLastBand();
        if(band != null && band.getColCount() == size)
        {
            return band;
        }
        band = new Band<FlowPresenter<FlowContent, UIContext>>(size);
        bands.add(band);
        return band;
    }
    
    /**
     * Получение ближайшей линии желаемого размера в заданном направлении
     * 
     * @param up - бежать вверх?
     * @param bandIndex
     * @param colCount
     * @return
     */
    private Band<FlowPresenter<FlowContent, UIContext>> getProperBand(boolean up,
            int bandIndex,
            int colCount)
    {
        // Takes the nearest band of the same width in the given direction; if none exists, a new
        // band is put at the very top when moving up or at the bottom when moving down.
        Band<FlowPresenter<FlowContent, UIContext>> properBand = searchForProperBand(bandIndex, colCount, up);
        if(properBand == null && up)
        {
            properBand = new Band<FlowPresenter<FlowContent, UIContext>>(colCount);
            ArrayList<Band<FlowPresenter<FlowContent, UIContext>>> copyOfBands = new ArrayList<Band<FlowPresenter<FlowContent, UIContext>>>();
            copyOfBands.addAll(bands);
            bands.clear();
            bands.add(properBand);
            bands.addAll(copyOfBands);
        }
        else if(properBand == null && !up)
        {
            properBand = new Band<FlowPresenter<FlowContent, UIContext>>(colCount);
            bands.add(properBand);
        }
        return properBand;
    }
    
    /**
     * Разметка контента
     * 
     * @param presenter
     * @param content
     */
    private void layoutContent(FlowPresenter<FlowContent, UIContext> presenter, FlowContent content)
    {
        // Directions are rebuilt from scratch on every layout so the arrows offered match the
        // current position; layoutContents later removes UP and DOWN at the edges.
        presenter.removeAllDirections();
        Position position = content.getPosition();
        // A content with no position is laid out as FULL.
        if(null == position)
        {
            position = Position.FULL;
        }
        addDirection(presenter, Direction.UP);
        addDirection(presenter, Direction.DOWN);
        Band<FlowPresenter<FlowContent, UIContext>> band;
        switch(position)
        {
            case LEFT:
                addDirection(presenter, Direction.TO_RIGHT);
                addDirection(presenter, Direction.WIDE);
                band = getLastProperBand(2);
                band.getColumn(0).add(presenter);
                break;
            case RIGHT:
                addDirection(presenter, Direction.TO_LEFT);
                addDirection(presenter, Direction.WIDE);
                band = getLastProperBand(2);
                // A band from getLastProperBand(2) has two columns, so RIGHT contents go to column
                // 1; the min only guards the index.
                band.getColumn(Math.min(band.getColCount() - 1, 1)).add(presenter);
                break;
            case FULL:
                addDirection(presenter, Direction.LEFT);
                addDirection(presenter, Direction.RIGHT);
                band = getLastProperBand(1);
                band.getColumn(0).add(presenter);
                break;
            default:
                throw new RuntimeException("Handling of enum Position." + position + "is not implemented");
        }
        // Every content gets a drag command whatever its position.
        presenter.addDirection(Direction.DRAG_AND_DROP, new MoveDraggableCommand(presenter));
    }
    
    /**
     * Спустить ниже
     * 
     * @param presenter
     */
    private void moveDown(FlowPresenter<FlowContent, UIContext> presenter)
    {   
        // If the presenter is not last in its column, the item below it is swapped up, which moves
        // this one down; e.g. [A,B,C] with B gives [A,C,B]. The last item goes to the next band
        // instead.
        Column<FlowPresenter<FlowContent, UIContext>> column = getColumn(presenter);
        ArrayList<FlowPresenter<FlowContent, UIContext>> columnPresentersList = column.getPresenters();
        int indexInColumn = columnPresentersList.indexOf(presenter);
        //Если не последний контент в колонке - moveUp 
        if(indexInColumn != columnPresentersList.size() - 1)
        {
            moveUpInColumn(indexInColumn + 1, column);
        }
        else
        // переносим в следующую линию
        {
            moveToOtherBand(presenter, false);
        }
    }
    
    /**
     * Перенос в новую колонку
     * 
     * @param presenter
     * @param colIndex - должна быть 0 или 1
     */
    private void moveToColumn(FlowPresenter<FlowContent, UIContext> presenter, int colIndex)
    {
        // Band and column are found before the removal; the presenter is appended at the bottom of
        // the target column of the same band.
        Column<FlowPresenter<FlowContent, UIContext>> currentCol = getColumn(presenter);
        Band<FlowPresenter<FlowContent, UIContext>> band = getBand(presenter);
        currentCol.remove(presenter);
        band.getColumn(Math.min(band.getColCount() - 1, colIndex)).add(presenter);
    }
    
    /**
     * Перемещение в соседнюю подходящую линию
     * 
     * @param presenter
     * @param up- перемещение вверх?
     */
    private void moveToOtherBand(FlowPresenter<FlowContent, UIContext> presenter, boolean up)
    {
        // Width and column follow the current Position: FULL needs a one-column band, others two,
        // and RIGHT lands in column 1, others in 0. The presenter is appended at the bottom of
        // that column, even when moving up. With bands [L|R], [F], [L|R], the top LEFT item of the
        // third band moving up skips [F] and ends last in column 0 of the first band.
        Position position = presenter.getContent().getPosition();
        int colCount = position == Position.FULL ? 1 : 2;
        Band<FlowPresenter<FlowContent, UIContext>> band = getBand(presenter);
        int bandIndex = bands.indexOf(band);
        Column<FlowPresenter<FlowContent, UIContext>> currentCol = getColumn(presenter);
        // The old band may be left empty; it disappears on the next layout because bands are
        // rebuilt from the content list.
        currentCol.remove(presenter);
        Band<FlowPresenter<FlowContent, UIContext>> otherBand = getProperBand(up, bandIndex, colCount);
        int columnIndex = position == Position.RIGHT ? 1 : 0;
        Column<FlowPresenter<FlowContent, UIContext>> otherColumn = otherBand.getColumn(columnIndex);
        otherColumn.add(presenter);
    }
    
    /**
     * Поднять выше
     * 
     * @param presenter
     */
    private void moveUp(FlowPresenter<FlowContent, UIContext> presenter)
    {
        // If not first in its column, the presenter swaps with the one above; the first item goes
        // to the previous band instead.
        Column<FlowPresenter<FlowContent, UIContext>> column = getColumn(presenter);
        ArrayList<FlowPresenter<FlowContent, UIContext>> columnPresentersList = column.getPresenters();
        int indexInColumn = columnPresentersList.indexOf(presenter);
        //Если не первый в колонке - moveUp 
        if(indexInColumn != 0)
        {
            moveUpInColumn(indexInColumn, column);
        }
        else
        // переносим в прошлую линию
        {
            moveToOtherBand(presenter, true);
        }
    }
    
    /**
     * Поднять на одну позицию выше в колонке
     * 
     * @param indexInColumn
     * @param column
     */
    private void moveUpInColumn(int indexInColumn, Column<FlowPresenter<FlowContent, UIContext>> column)
    {
        // Precondition: indexInColumn is at least 1, which both callers guarantee. The item at
        // that index swaps with the one before it, and the reordered sequence is written back into
        // the list returned by getPresenters; e.g. [A,B,C] with index 2 gives [A,C,B].
        ArrayList<FlowPresenter<FlowContent, UIContext>> columnPresentersList = column.getPresenters();
        FlowPresenter<FlowContent, UIContext> presenter = columnPresentersList.get(indexInColumn);
        @SuppressWarnings("unchecked")
        FlowPresenter<FlowContent, UIContext>[] columnPresentersArray = new FlowPresenter[columnPresentersList.size()];
        columnPresentersList.toArray(columnPresentersArray);
        FlowPresenter<FlowContent, UIContext> swap = columnPresentersArray[indexInColumn - 1];
        columnPresentersArray[indexInColumn - 1] = presenter;
        columnPresentersArray[indexInColumn] = swap;
        columnPresentersList.clear();
        for(int i = 0; i < columnPresentersArray.length; i++)
        {
            columnPresentersList.add(columnPresentersArray[i]);
        }
    }
    
    /**
     * Поиск нужной линии
     * 
     * @param bandIndex - начиная со скольки
     * @param colCount - сколько ячеек в линии
     * @param up перемещение вверх?
     * @return
     */
    private Band<FlowPresenter<FlowContent, UIContext>> searchForProperBand(int bandIndex, int colCount, boolean up)
    {
        // Walks from bandIndex toward the top (index 0) or the bottom (last index), checking each
        // band after the start and skipping bands of other widths. Starting on the boundary band
        // finds nothing and returns null.
        int stop = up ? 0 : bands.size() - 1;
        int increment = up ? -1 : 1;
        Band<FlowPresenter<FlowContent, UIContext>> otherBand = null;
        while(bandIndex != stop)
        {
            bandIndex = bandIndex + increment;
            otherBand = bands.get(bandIndex);
            if(otherBand.getColCount() == colCount)
            {
                return otherBand;
            }
        }
        return null;
    }
    
    /**
     * Обновляем список контента после layout
     */
    private void updateFlowContentList()
    {
        // The layout's own list is cleared and refilled in place, so its new order is the one
        // saved and read by the next layoutContents.
        List<FlowContent> content = getContent().getContent();
        content.clear();
        content.addAll(convertToList(bands));
    }
}
