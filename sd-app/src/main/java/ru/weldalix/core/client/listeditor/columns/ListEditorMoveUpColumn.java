/*
 * Column with an up arrow that is hidden on the first row of the current order, since that row
 * cannot move further up.
 */
package ru.weldalix.core.client.listeditor.columns;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.ListEditor;

public class ListEditorMoveUpColumn extends ListEditorColumn
{
    @Inject
    public ListEditorMoveUpColumn(@Assisted ListEditor<?> model)
    {
        super(WidgetResources.INSTANCE.lUpArrowSort(), model);
    }

    @Override
    public ImageResource getValue(String value)
    {
        // With order [a, b, c], row a has index 0 and gets no image; an absent code gives -1 and
        // still shows the arrow.
        if (model.getCurrent().getOrder().indexOf(value) == 0)
        {
            return null;
        }
        return super.getValue(value);
    }
}
