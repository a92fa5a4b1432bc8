/*
 * Keeps the multi-selection state of the metadata tree on the client while the server decides what
 * is selected. A click reaches setSelected, which, unless a request is pending, sends the clicked
 * node, a tab-scoped id, the nodes collected from the data source and the click history to the
 * export service. The response replaces the selected, partially selected and fully selected maps
 * and schedules a selection change. That deferred change runs through fireSelectionChangeEvent
 * into resolveChanges, which fires two events when something changed. setDataSource must be called
 * before the first request, because processSelectionNew reads the data source.
 */
package ru.weldalix.admin.client.metainfo.transfer.tree;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.admin.client.metainfo.transfer.Constants;
import ru.weldalix.core.client.BrowserTabIdetifier;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.selection.CheckBoxSelectionModel;
import ru.weldalix.core.client.tree.selection.FastSelectionChangeHandler;
import ru.weldalix.core.client.tree.selection.FastSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoChildsResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSelectionModelAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSelectionModelResponse;

/**
 * Модель множественного выбора элементов дерева метаинформации, выбор вычисляется на сервере
 */
public class MetainfoTreeMultiSelectionModelAsync extends MultiSelectionModel<DtObject> implements FastSelectionModel<DtObject>,
        CheckBoxSelectionModel<DtObject>
{
    /**
     * Every selected node keyed by the key provider, partial and full alike; each node put into
     * the partial or full map below is also put here, so those maps are subsets of this one.
     */
    private Map<Object, DtObject> selectedSet = Maps.newHashMap();
    /**
     * The three Old maps are used only by resolveChanges: they hold the live contents while the
     * live maps are emptied, and are emptied again when the contents move back.
     */
    private Map<Object, DtObject> selectedSetOld = Maps.newHashMap();
    /**
     * Nodes the server reports as partially selected; PopupMetainfoValueCellTree reads them to
     * draw indeterminate checkboxes.
     */
    private Map<Object, DtObject> partiallySelectedSet = Maps.newHashMap();
    private Map<Object, DtObject> partiallySelectedSetOld = Maps.newHashMap();
    private Map<Object, DtObject> selectedFullySet = Maps.newHashMap();
    private Map<Object, DtObject> selectedFullySetOld = Maps.newHashMap();
    /**
     * Nodes clicked so far, in click order, sent with every request; a node is appended only after
     * its request succeeds, and nothing in this class removes entries.
     */
    private ArrayList<DtObject> historySelected = Lists.newArrayList();

    /**
     * Leaf count taken from the server's last processed response, not counted locally.
     */
    private int numberSelectedLeafs = 0;

    /**
     * Set when the maps have been refilled; resolveChanges works only while it is true and then
     * resets it.
     */
    private boolean changed = false;
    /**
     * True while a selection request is in flight; setSelected ignores clicks until the response
     * or the failure arrives, so requests never overlap.
     */
    private boolean processing = false;

    /**
     * Supplies the client tree sent with each request; it arrives through setDataSource rather
     * than the constructor, because the data source and this model refer to each other.
     */
    protected MetainfoTreeDataSource dataSource;

    @Inject
    private MetainfoExportServiceAsyncImpl metainfoExportService;

    @Inject
    private BrowserTabIdetifier browserTabIdetifier;

    @Inject
    public MetainfoTreeMultiSelectionModelAsync(ProvidesKey<DtObject> keyProvider)
    {
        super(keyProvider);
    }

    /**
     * @see ru.weldalix.core.client.tree.selection.FastSelectionModel#addFastSelectionChangeHandler(ru.weldalix.core.client.tree.selection.FastSelectionChangeHandler)
     */
    @Override
    public HandlerRegistration addFastSelectionChangeHandler(FastSelectionChangeHandler handler)
    {
        // Always throws, so listeners must subscribe to the ordinary selection change events
        // instead.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.google.gwt.view.client.AbstractSelectionModel#clear()
     */
    @Override
    public void clear()
    {
        // ну, работаем мы только с объектами, так ведь? так что этот метод нам врядли понадобиться.
    }

    /**
     * Получить количество "листьев", которые выбраны в текущий момент
     */
    public int getNumberSelectedLeafs()
    {
        return numberSelectedLeafs;
    }

    /**
     * Получить все частично выбранные узлы
     */
    public Set<DtObject> getPartiallySelected()
    {
        // Returns a copy, so callers cannot change the model's map through it; getSelectedSet does
        // the same.
        return new HashSet<DtObject>(partiallySelectedSet.values());
    }

    /**
     * Получить список выбранных нод
     *
     * @return - набор выбранных нод
     */
    @Override
    public Set<DtObject> getSelectedSet()
    {
        return new HashSet<DtObject>(selectedSet.values());
    }

    @Override
    public boolean hasCheckBox(DtObject object)
    {
        // isSelectable answers true for every node, so every node gets a checkbox.
        return isSelectable(object);
    }

    /**
     * Выбраны ли все подчиненные ноды
     *
     * @param object
     *            - нода
     * @return - выбраны ли все подчиненные и нет ли нововдобавленных элементов
     */
    @Override
    public boolean isFullySelected(DtObject object)
    {
        return selectedFullySet.containsKey(getKey(object));
    }

    /**
     * Есть ли подчиненные ноды у данной ноды
     *
     * @param object
     *            - нода
     * @return - есть ли подчиненные ноды
     */
    @Override
    public boolean isHasNoChildren(DtObject object)
    {
        return false;
    }

    /**
     * Является ли данная нода листом иерархического дерева
     *
     * @param object
     *            - нода
     * @return - лист или узел
     */
    @Override
    public boolean isLeaf(DtObject object)
    {
        Preconditions.checkNotNull(object);
        // A node counts as a leaf unless it has the aggregate property or equals the hidden root;
        // a null node fails the precondition with a NullPointerException.
        return !object.hasProperty("aggregate") && !object.equals(Constants.HIDDEN_ROOT);
    }

    /**
     * Выбрана ли нода частично
     */
    @Override
    public boolean isPartiallySelected(DtObject object)
    {
        return partiallySelectedSet.containsKey(getKey(object));
    }
    
    /**
     * Доступен ли для выбора
     *
     * @param obj
     */
    @Override
    public boolean isSelectable(DtObject obj)
    {
        return true;
    }

    /**
     * Выбрана ли нода
     *
     * @param object
     *            - нода
     * @return - выбрана ли нода
     */
    @Override
    public boolean isSelected(DtObject object)
    {
        // selectedSet also holds partially selected nodes, so this is true for both partial and
        // full selection.
        return selectedSet.containsKey(getKey(object));
    }

    /**
     * Добавить к выбору частично и полностью выбранные ноды из ответа сервера
     *
     * @param response
     */
    public void processSelectionExisting(GetMetainfoChildsResponse response)
    {
        // Unlike processSelectionNew, this merges into the existing maps without clearing them and
        // schedules no event; only changed is set, so the result is published at the next
        // fireSelectionChangeEvent call.
        numberSelectedLeafs = response.getNumber();
        DtObject obj;

        Iterator<DtObject> iter = response.getPartiallySelected().iterator();
        while (iter.hasNext())
        {
            obj = iter.next();
            selectedSet.put(getKey(obj), obj);
            partiallySelectedSet.put(getKey(obj), obj);
        }

        iter = response.getSelectedFully().iterator();
        while (iter.hasNext())
        {
            obj = iter.next();
            selectedSet.put(getKey(obj), obj);
            selectedFullySet.put(getKey(obj), obj);
        }
        changed = true;
    }

    /**
     * Запросить у сервера новый выбор с учетом выбранной ноды и истории выбора
     *
     * @param selectedObject - выбранная нода, может быть null
     */
    public void processSelectionNew(final DtObject selectedObject)
    {
        // The browser tab id joined to the tree name by "$", so the id differs per tab.
        String uniqueId = browserTabIdetifier.getTabId() + "$" + "metainfoTree";
        ArrayList<DtObject> clientTree = Lists.newArrayList();
        // Collects, starting from null, the descendants known to the data source into clientTree;
        // if setDataSource was never called, dataSource is null and this line throws.
        dataSource.selectableItems.collectDescendants(null, clientTree);
        processing = true;
        // historySelected is passed before the current click is added to it, so the server sees
        // the earlier clicks plus the new node separately.
        metainfoExportService.getSelection(new GetSelectionModelAction(selectedObject, uniqueId, clientTree,historySelected),
                new BasicCallback<GetSelectionModelResponse>()
                {
                    @Override
                    protected void handleFailure(Throwable t)
                    {
                        // Cleared on failure too, or every later click would be ignored.
                        MetainfoTreeMultiSelectionModelAsync.this.processing = false;
                        super.handleFailure(t);
                    }

                    @Override
                    protected void handleSuccess(GetSelectionModelResponse response)
                    {
                        MetainfoTreeMultiSelectionModelAsync.this.processing = false;
                        MetainfoTreeMultiSelectionModelAsync.this.numberSelectedLeafs = response.getNumber();

                        // All three maps are emptied before refilling, so the response replaces
                        // the previous selection; a node absent from both response lists ends up
                        // unselected.
                        MetainfoTreeMultiSelectionModelAsync.this.partiallySelectedSet.clear();
                        MetainfoTreeMultiSelectionModelAsync.this.selectedFullySet.clear();
                        MetainfoTreeMultiSelectionModelAsync.this.selectedSet.clear();
                        DtObject obj;

                        Iterator<DtObject> iter = response.getPartiallySelected().iterator();
                        while (iter.hasNext())
                        {
                            obj = iter.next();
                            // A partially selected node also goes into selectedSet, so isSelected
                            // reports it as selected.
                            MetainfoTreeMultiSelectionModelAsync.this.selectedSet.put(getKey(obj), obj);
                            MetainfoTreeMultiSelectionModelAsync.this.partiallySelectedSet.put(getKey(obj), obj);
                        }

                        iter = response.getSelectedFully().iterator();
                        while (iter.hasNext())
                        {
                            obj = iter.next();
                            MetainfoTreeMultiSelectionModelAsync.this.selectedSet.put(getKey(obj), obj);
                            MetainfoTreeMultiSelectionModelAsync.this.selectedFullySet.put(getKey(obj), obj);
                        }
                        // Only a real click enters the history; the null request made when the
                        // property is built leaves it unchanged.
                        if (selectedObject!=null) {
                            historySelected.add(selectedObject);
                        }
                    MetainfoTreeMultiSelectionModelAsync.this.changed = true;
                    // Defers the event; AbstractSelectionModel later calls
                    // fireSelectionChangeEvent, which hands over to resolveChanges.
                    MetainfoTreeMultiSelectionModelAsync.this.scheduleSelectionChangeEvent();
                }
        });
    }

    /**
     * Example: with nodes A and B selected, the first event sees all maps empty, so every node
     * reads as unselected; when the finally command runs, A and B move back and a second event
     * reports them selected again.
     */
    public void resolveChanges()
    {
        if (changed)
        {
            // All three moves finish before the first event fires, so listeners see every map
            // empty at once.
            rememberAndClear(partiallySelectedSetOld, partiallySelectedSet);
            rememberAndClear(selectedFullySetOld, selectedFullySet);
            rememberAndClear(selectedSetOld, selectedSet);
            SelectionChangeEvent.fire(this);

            // scheduleFinally runs the restore before control returns to the browser, so no server
            // response can be handled between the two events.
            Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand()
            {
                @Override
                public void execute()
                {
                    rememberAndClear(partiallySelectedSet, partiallySelectedSetOld);
                    rememberAndClear(selectedFullySet, selectedFullySetOld);
                    rememberAndClear(selectedSet, selectedSetOld);
                    SelectionChangeEvent.fire(MetainfoTreeMultiSelectionModelAsync.this);
                }
            });
        }
        // Reset in every case, so a second call without new data does nothing.
        changed = false;
    }

    /**
     * @param dataSource
     */
    public void setDataSource(MetainfoTreeDataSource dataSource)
    {
       this.dataSource = dataSource;
    }

    /**
     * @see com.google.gwt.view.client.MultiSelectionModel#setSelected(java.lang.Object, boolean)
     */
    @Override
    public void setSelected(@Nullable DtObject object, boolean selected)
    {
        // The selected flag is not read: checking and unchecking send the same request, and the
        // server's answer decides the new state.
        if (!processing){
           processSelectionNew(object);
        }
    }

    /**
     * @see com.google.gwt.view.client.AbstractSelectionModel#fireSelectionChangeEvent()
     */
    @Override
    protected void fireSelectionChangeEvent()
    {
        // If a deferred event run is still pending, it is cancelled so the changes are resolved
        // once here and not again later.
        if (isEventScheduled())
        {
            setEventCancelled(true);
        }
        resolveChanges();
    }

    /**
     * Copies every entry of the second map into the first and empties the second; entries in the
     * first with the same key are overwritten.
     */
    private void rememberAndClear(Map<Object, DtObject> oldObject, Map<Object, DtObject> newObject)
    {
        oldObject.putAll(newObject);
        newObject.clear();
    }
}
