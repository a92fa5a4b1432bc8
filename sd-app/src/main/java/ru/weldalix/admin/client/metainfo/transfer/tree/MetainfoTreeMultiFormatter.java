/*
 * Renders the summary text for the multi-select tree field: empty for an empty selection,
 * otherwise the selected-settings count or the active search string.
 */
package ru.weldalix.admin.client.metainfo.transfer.tree;

import com.google.common.base.Function;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.ITitled;

public class MetainfoTreeMultiFormatter<T extends ITitled> implements Function<Collection<T>, String>
{

    @Inject
    private CommonMessages messages;
    private MetainfoTreeMultiSelectionModelAsync selectionModel;

    @Override
    public String apply(Collection<T> value)
    {
        // Reaches the searcher through the selection model's data source, so setSelectionModel
        // must be called first.
        String searchString = selectionModel.dataSource.getSearcher().getSearchString();
        if (searchString == null || searchString.isEmpty())
        {
            // Counts selected leaves from the selection model, not value.size(); e.g. 3 leaves
            // gives "<selectedSettingsNumber text>: 3".
            int number = selectionModel.getNumberSelectedLeafs();
            return value.isEmpty() ? "" : messages.selectedSettingsNumber() + ": " + number;
        }
        return value.isEmpty() ? "" : searchString;
    }

    public void setSelectionModel(MetainfoTreeMultiSelectionModelAsync selectionModel)
    {
        this.selectionModel = selectionModel;
    }

}
