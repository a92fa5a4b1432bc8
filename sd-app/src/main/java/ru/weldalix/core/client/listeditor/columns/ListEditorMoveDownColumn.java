/*
 * Column with a down arrow that is hidden on the last row of the current order, since that row
 * cannot move further down.
 */
package ru.weldalix.core.client.listeditor.columns;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.ListEditor;

public class ListEditorMoveDownColumn extends ListEditorColumn
{
    @Inject
    public ListEditorMoveDownColumn(@Assisted ListEditor<?> model)
    {
        super(WidgetResources.INSTANCE.lDownArrowSort(), model);
    }

    @Override
    public ImageResource getValue(String value)
    {
        // With order [a, b, c], row c has index 2 = 3 - 1 and gets no image; a code absent from a
        // non-empty order gives -1 and keeps the arrow.
        if (model.getCurrent().getOrder().indexOf(value) == (model.getCurrent().getOrder().size() - 1))
        {
            return null;
        }
        return super.getValue(value);
    }
}
