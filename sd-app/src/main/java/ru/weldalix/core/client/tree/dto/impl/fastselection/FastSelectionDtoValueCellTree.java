/*
 * Shows a popup multi-value tree for fast selection and keeps its selected-items display in sync
 * with the tree context rather than with the selection model. The display is refreshed in three
 * cases: once when the data source first becomes ready, on each fast-selection change event, and
 * when a search is cancelled with an empty search string. Opening the popup marks the checkboxes
 * of partially selected visible nodes as indeterminate. The no-op setSelectItem means values set
 * through the inherited path never reach the display.
 */
package ru.weldalix.core.client.tree.dto.impl.fastselection;

import com.google.common.base.Function;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.DOM;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.DataSourceReadyEvent;
import ru.weldalix.core.client.common.DataSourceReadyEventHandler;
import ru.weldalix.core.client.tree.dto.searcher.DtoTreeSearcher;
import ru.weldalix.core.client.tree.selection.FastSelectionChangeEvent;
import ru.weldalix.core.client.tree.selection.FastSelectionChangeHandler;
import ru.weldalix.core.client.tree.selection.FastSelectionDtObjectModel;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.tree.MultiCellTreeResources;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.client.widgets.tree.dto.DtoPopupMultiValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Выпадающее дерево для typesafe внешних ключей
 * 
 */
public class FastSelectionDtoValueCellTree extends DtoPopupMultiValueCellTree<FastSelectionDtObjectModel>
        implements
            FastSelectionChangeHandler
{
    /**
     * Kept so the ready handler can unregister itself after its first call.
     */
    private HandlerRegistration dataSourceInitedHr;

    @Inject
    public FastSelectionDtoValueCellTree(@Assisted ITreeViewModel<DtObject, FastSelectionDtObjectModel> treeModel,
            MultiCellTreeResources resources,
            ValueCellTreeGinjector.ValueCellTreeFactory<DtObject, Collection<DtObject>, FastSelectionDtObjectModel> VCTFactory,
            WidgetResources widgetResources, CommonMessages messages,
            @Named("DTOFormatter") Function<Collection<DtObject>, String> formatter)
    {
        // The superclass must be built first, because the formatter and handlers below use its
        // widgets and the tree model.
        super(treeModel, resources, VCTFactory, widgetResources, messages, formatter);
        // Items whose class differs from the attribute's related class are shown in bold. Titles
        // are escaped before being joined into the markup.
        selectedItemsWidget.setFormatter(new Function<DtObject, String>()
        {
            @Override
            public String apply(DtObject input)
            {
                String title = SafeHtmlUtils.htmlEscape(input.getTitle());
                // For example, if the attribute refers to class X, an item whose metaclass passes
                // isSomeClass for X is shown plain. Any other item is wrapped in bold tags.
                if (!input.getMetaClass().isSomeClass(
                        FastSelectionDtoValueCellTree.this.treeModel.getSelectionModel().getContext().getChildFqn()))
                {
                    title = "<b>" + title + "</b>";
                }
                return title;
            }
        });
        // Registers this widget so each fast-selection change updates the display through
        // onIndeterminatedSelectionChange.
        treeModel.getSelectionModel().addFastSelectionChangeHandler(this);
        // Reads the context only after the data source reports ready, since the tree value is
        // filled from the server response.
        dataSourceInitedHr = treeModel.getDataSource().addReadyHandler(new DataSourceReadyEventHandler()
        {
            @Override
            public void onDataSourceReady(DataSourceReadyEvent event)
            {
                updateSelectedItems(treeModel.getSelectionModel().getContext().getTreeValueMessage(),
                        treeModel.getSelectionModel().getContext().getTreeValue());
                // Removing the handler makes this a one-time initialisation. Later ready events do
                // not overwrite values from change events.
                dataSourceInitedHr.removeHandler();
            }
        });
    }

    @Override
    public void onIndeterminatedSelectionChange(FastSelectionChangeEvent event)
    {
        // Uses the message and value carried by the event rather than re-reading the context.
        updateSelectedItems(event.getTreeValueMessage(), event.getTreeValue());
    }

    @Override
    protected void cancelSearch()
    {
        super.cancelSearch();
        // При пустой строке поиска восстанавливаем отображаемые значения из контекста
        if (StringUtilities.isEmptyTrim(searcher.getSearchString()))
        {
            updateSelectedItems(treeModel.getSelectionModel().getContext().getTreeValueMessage(),
                    treeModel.getSelectionModel().getContext().getTreeValue());
        }
    }

    @Override
    protected void onSearchReady()
    {
        // Casts the searcher to DtoTreeSearcher to get the parents of matched objects. These are
        // stored in the context before the superclass continues with the search result.
        treeModel.getSelectionModel().getContext().setSearchedNodes(((DtoTreeSearcher)searcher).getFilteredObjectParents());
        super.onSearchReady();
    }

    /**
     * Left empty, so the display changes only through updateSelectedItems.
     */
    @Override
    protected void setSelectItem(@Nullable Collection<DtObject> value)
    {
    }

    @Override
    protected void showPopup()
    {
        // Runs after the popup is shown, so rendered checkbox elements can be found by id.
        super.showPopup();
        // Stays null until a server response has been applied with updateData.
        final Iterable<String> indeterminatedUuids = treeModel.getSelectionModel().getContext().getPartiallySelectedVisibleNodes();
        // Nothing to mark if no server response has filled the partially selected set yet.
        if (indeterminatedUuids == null)
        {
            return;
        }
        for (String indeterminatedUuid : indeterminatedUuids)
        {
            // Nodes not currently rendered, such as children of collapsed nodes, have no element
            // and are skipped.
            final Element element = DOM.getElementById("indCheckBox_" + indeterminatedUuid);
            if (element == null)
            {
                continue;
            }
            // Indeterminate is a DOM property with no HTML attribute, so it is set on the element
            // directly. Checked is also set to true.
            element.setPropertyBoolean("indeterminate", true);
            element.setPropertyBoolean("checked", true);
        }
    }

    /**
     * The message goes to the single text field and the object list goes to the items widget. The
     * two are always updated together.
     */
    private void updateSelectedItems(String message, List<DtObject> value)
    {
        selectedItem.setValue(message);
        selectedItemsWidget.setSelectedItems(value);
    }
}
