/*
 * Base image column for the list editor; it shows the same icon in every row and keeps the editor
 * model so subclasses can hide the icon for particular rows. The icon-column style is applied
 * through a method that Gin calls after construction.
 */
package ru.weldalix.core.client.listeditor.columns;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.Inject;

import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.widgets.columns.ImageColumn;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;

public class ListEditorColumn extends ImageColumn<String> implements IsColumn<String, ImageResource>
{
    protected ListEditor<?> model;

    public ListEditorColumn(ImageResource image, ListEditor<?> model)
    {
        super(image);
        this.model = model;
    }

    @Override
    public Column<String, ImageResource> asColumn()
    {
        return this;
    }

    /**
     * Method injection runs after the constructor; ensureInjected loads the stylesheet before its
     * class name is assigned to the cells.
     */
    @Inject
    public void init(ListEditorResources resources)
    {
        resources.cellTableStyle().ensureInjected();
        setCellStyleNames(resources.cellTableStyle().iconColumn());
    }

}
