/*
 * Popup multi-value tree over DtObject values that appends a list of the selected items below the
 * tree. The list reads the tree model's selection model and follows the tree's enabled state. It
 * formats each item with the same collection formatter the tree uses.
 */
package ru.weldalix.core.client.widgets.tree.dto;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.tree.dto.datasource.AsyncTreeDtObjectSource;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.select.selecteditems.SelectedItemsWidget;
import ru.weldalix.core.client.widgets.tree.MultiCellTreeResources;
import ru.weldalix.core.client.widgets.tree.PopupMultiValueCellTree;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Класс расширяет функциональность стандартного виджета выбора из дерева,
 * добавляя под деревом виджет со списком выбранных элементов
 */
public class DtoPopupMultiValueCellTree<M extends MultiSelectionModel<DtObject>> extends
    PopupMultiValueCellTree<DtObject, M>
{

    protected final SelectedItemsWidget<DtObject> selectedItemsWidget;

    @Inject
    public DtoPopupMultiValueCellTree(@Assisted ITreeViewModel<DtObject, M> treeModel,
            MultiCellTreeResources resources,
            ValueCellTreeGinjector.ValueCellTreeFactory<DtObject, Collection<DtObject>, M> VCTFactory,
            WidgetResources widgetResources, CommonMessages messages, @Named("DTOFormatter") Function<Collection<DtObject>, String> formatter)
    {
        super(treeModel, resources, VCTFactory, widgetResources, messages, formatter);
        // Shares the tree model's selection model instead of holding its own.
        selectedItemsWidget = new SelectedItemsWidget<DtObject>(treeModel.getSelectionModel());
        // Inserting at the current widget count places the list after every widget the parent
        // constructor added.
        panel.insert(selectedItemsWidget, panel.getWidgetCount());
        // Must run after the list exists, because the override dereferences selectedItemsWidget.
        setFormatter(formatter);
    }

    /**
     * Requires the tree model's data source to be an AsyncTreeDtObjectSource, otherwise the cast
     * throws ClassCastException; that source is reset before the inherited tree reset runs.
     */
    @Override
    public void resetTree()
    {
        ((AsyncTreeDtObjectSource)treeModel.getDataSource()).reset();
        super.resetTree();
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        // Keeps the list's enabled state in step with the tree.
        selectedItemsWidget.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    @SuppressWarnings("unchecked")
    @Override
    public PopupValueCellTree<DtObject, Collection<DtObject>, M> setFormatter(final Function<Collection<DtObject>, String> formatter)
    {
        // Reuses the collection formatter for one item by wrapping it in a one-element list. Its
        // plain text is escaped, because the list inserts the formatter output as HTML.
        selectedItemsWidget.setFormatter(new Function<DtObject, String>()
        {  
            @Override  
            public String apply(DtObject obj)
            {
                // Example: for item X the formatter receives the list [X], and an output of A & B
                // becomes A &amp; B.
                return SafeHtmlUtils.htmlEscape(formatter.apply(Lists.newArrayList(obj)));  
            }  
        });

        return super.setFormatter(formatter);
    }

}
