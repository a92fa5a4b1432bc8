/*
 * Removes the clicked row from the editor's current order and values map. It then moves the first
 * or last flag onto the new end row and always reports success.
 */
package ru.weldalix.core.client.listeditor.commands;

import com.google.gwt.view.client.CellPreviewEvent;
import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;

public class ListEditorDeleteCommand extends AbstractListEditorCommand implements ListEditorCommand
{
    @Inject
    public ListEditorDeleteCommand(@Assisted CommandParam<ListEditor<?>, Void> param)
    {
        super(param);
    }

    @Override
    public void execute(CommandParam<CellPreviewEvent<String>, Void> param)
    {
        List<String> list = model.getCurrent().getOrder();
        Map<String, ListEditorValue> map = model.getCurrent().getValues();
        String code = param.getValue().getValue();
        // The code must be in the order; otherwise indexOf gives -1 and remove(-1) throws
        // IndexOutOfBoundsException.
        int index = list.indexOf(code);
        int size = list.size();
        list.remove(index);
        map.remove(code);
        // Size is taken before removal; e.g. deleting c from [a, b, c] gives index 2 = size-1, so
        // b, now at index 1, becomes last. Deleting a single row leaves an empty list with no
        // flags to set.
        if (size > 1)
        {
            if (index == 0)
            {
                map.get(list.get(index)).setFirst(true);
            }
            if (index == size - 1)
            {
                map.get(list.get(index - 1)).setLast(true);
            }
        }
        param.getCallback().onSuccess(null);
    }
}
