/*
 * Column that shows the red-cross delete icon on every row, built with the editor model passed in
 * through assisted injection.
 */
package ru.weldalix.core.client.listeditor.columns;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.ListEditor;

public class ListEditorDeleteColumn extends ListEditorColumn
{
    @Inject
    public ListEditorDeleteColumn(@Assisted ListEditor<?> model)
    {
        super(WidgetResources.INSTANCE.eRedCross(), model);
    }
}
