/*
 * Wraps a cell tree built from a tree view model and exposes its selection as one typed value. The
 * injected adapter converts in both directions: reading asks it to derive the value from the
 * model, and writing asks it to update the model. A handler on the model's selection turns each
 * selection change into a ValueChangeEvent from this widget. It stays silent while the widget is
 * disabled or while setValue has suppressed events. The node expander is registered for the data
 * source's ready events, so it can open the tree step by step toward the selected node.
 */
package ru.weldalix.core.client.widgets.tree;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.cellview.client.NauCellTree;
import com.google.gwt.user.cellview.client.TreeNode;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.assistedinject.Assisted;

import java.text.ParseException;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.tree.adapter.HasValueAdapter;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

/**
 * Обёртка дерева реализующая получение выбранного значения из дерева.
 */
public class ValueCellTree<O, T extends Object, M extends SelectionModel<O>>
                extends Composite
                implements HasValueOrThrow<T>, HasEnabled, HasKeyboardSelectionPolicy
{
    /**
     * Обработчик выбора в дереве, который уведомляет о смене выбранного значения. Перекладывает значение в новый
     * формат для пользователей данного компонента.
     */
    private class ValueCellTreeSelectionHandler implements SelectionChangeEvent.Handler
    {
        /**
         * { @inheritDoc }
         */
        @Override
        public void onSelectionChange(SelectionChangeEvent event)
        {
            // Both flags must be on, so disabled widgets and setValue calls with fireEvents false
            // stay silent.
            if (enabled && fireEvents)
            {
                // The event carries the value re-read through the adapter, not the raw selection.
                ValueChangeEvent.fire(ValueCellTree.this, getValue());
            }
        }
    }

    /**
     * UiBinder для данной обёртки дерева.
     */
    interface ValueCellTreeUiBinder extends UiBinder<FlowPanel, ValueCellTree<?, ?, ?>>
    {
    }

    /**
     * Байндер для UI.
     */
    private static ValueCellTreeUiBinder uiBinder = GWT.create(ValueCellTreeUiBinder.class);
    
    /**
     * Панель на который расположен насам виджет
     */
    @UiField
    FlowPanel panel;

    /**
     * Дерево.
     */
    @UiField(provided = true)
    NauCellTree tree;

    /**
     * Адаптер - содержит механизм конвертации данных дерева в формат, ожидаемый
     * пользователями данного виджета.
     */
    @Inject
    HasValueAdapter<O, T, M> adapter;
    
    /**
     * Модуль для раскрытия нода
     */
    TreeNodeExpander<O> nodeExpander;

    /**
     * Модель дерева, из которой берётся выбранное значение.
     */
    protected ITreeViewModel<O, M> treeModel;

    /**
     * Компонент активный.
     */
    private boolean enabled = true;

    /**
     * Holds the caller's flag only while setValue runs and is true otherwise.
     */
    private boolean fireEvents = true;

    /**
     * Конструктор.
     * 
     * @param treeModel
     *            - используемая модель дерева.
     * @param resources
     *            - инжектируемые ресурсы.
     */
    @Inject
    public ValueCellTree(@Assisted ITreeViewModel<O, M> treeModel, @Assisted CellTreeResources resources,
                    TreeNodeExpander<O> nodeExpander)
    {
        this.treeModel = treeModel;
        // A page size below 1 falls back to 25. For example, 0 gives 25 and 40 stays 40.
        int pageSize = treeModel.getPageSize() < 1 ? 25 : treeModel.getPageSize();

        // The tree must exist before createAndBindUi, because the UiBinder field is declared
        // provided and is taken from this field instead of being created.
        tree = new NauCellTree(treeModel, treeModel.getHiddenRoot(), resources, pageSize);
        tree.ensureDebugId("valueCellTree");
        initWidget(uiBinder.createAndBindUi(this));

        // Attached once for the widget's lifetime. It reads enabled and fireEvents at the moment
        // each event arrives.
        treeModel.getSelectionModel().addSelectionChangeHandler(new ValueCellTreeSelectionHandler());
        // This registration is what lets the expander hear each ready event of the data source.
        treeModel.getDataSource().addReadyHandler(nodeExpander);
        this.nodeExpander = nodeExpander;
    }

    /**
     * { @inheritDoc }
     */
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<T> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    /**
     * { @inheritDoc }
     */
    public HasKeyboardSelectionPolicy.KeyboardSelectionPolicy getKeyboardSelectionPolicy()
    {
        return tree.getKeyboardSelectionPolicy();
    }

    public FlowPanel getPanel()
    {
        return panel;
    }
    
    /**
     * Возвращает корневой элемент дерева.
     */
    public TreeNode getRootTreeNode()
    {
        return tree.getRootTreeNode();
    }

    public ITreeViewModel<O, M> getTreeModel()
    {
        return treeModel;
    }

    /**
     * { @inheritDoc }
     */
    public T getValue()
    {
        // Goes through ParseExceptionsUtils with this widget, whose getValueOrThrow asks the
        // adapter.
        return ParseExceptionsUtils.getValueSafe(this);
    }

    /**
     * { @inheritDoc }
     */
    public T getValueOrThrow() throws ParseException
    {
        return adapter.getValue(treeModel);
    }

    /**
     * Инициализация обработчиков/валидаторов
     * 
     * @param styleUpdater
     *            - стиль.
     */
    @Inject
    public void init(WidgetStyleUpdater styleUpdater)
    {
        // Called by the injector after construction. Both handlers are attached with the style key
        // simple.
        styleUpdater.setFocusAndBlurHandlers("simple", this);
        styleUpdater.setValidationHandler("simple", this);
    }

    /**
     * { @inheritDoc }
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Вызывается при событиях браузера.
     * 
     * @param event
     *            - событие.
     */
    @Override
    public void onBrowserEvent(Event event)
    {
        // When disabled, every browser event is dropped here, so clicks and keys never reach the
        // tree. setEnabled only changes this flag.
        if (enabled)
        {
            super.onBrowserEvent(event);
        }
    }

    
    /**
     * раскрывает дерево до выбранного элемента
     */
    public void openTreeToSelectedItem()
    {
        Object value = getValue();
        // The expander receives the root node and the current value. The shown
        // TreeNodeExpanderImpl acts only on values that implement HasParent.
        nodeExpander.expandToSelectedNode(tree.getRootTreeNode(), value);
    }
    
    /**
     * { @inheritDoc }
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * { @inheritDoc }
     */
    public void setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy policy)
    {
        tree.setKeyboardSelectionPolicy(policy);
    }

    /**
     * Задание открытости корнейвого узла
     * 
     * @param open
     *            - статус корнейвого узла
     */
    public void setRootOpen(boolean open)
    {
        tree.setRootOpen(open);
    }
    
    /**
     * { @inheritDoc }
     */
    public void setValue(T value)
    {
        // This overload suppresses change events.
        setValue(value, false);
    }

    /**
     * { @inheritDoc }
     */
    public void setValue(@Nullable T value, boolean fireEvents)
    {
        // The caller's flag governs the selection handler while the adapter rewrites the model.
        this.fireEvents = fireEvents;
        try
        {
            adapter.setValue(treeModel, value);
            // The value is read while fireEvents still holds the caller's flag, so any selection
            // notification raised during this read is filtered by that flag too. The result itself
            // is discarded.
            getValue();
        }
        finally 
        {
            // Restored in finally, so an exception from the adapter cannot leave events
            // suppressed.
            this.fireEvents = true;
        }
        
    }

    /**
     * { @inheritDoc }
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Sets the inner tree's visibility as well as this composite's.
        tree.setVisible(visible);
    }
}
