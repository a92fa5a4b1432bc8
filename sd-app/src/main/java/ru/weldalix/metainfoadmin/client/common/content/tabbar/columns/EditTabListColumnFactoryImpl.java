/*
 * Builds the columns of the tab list editor. The edit code gets an icon column, the caption code
 * gets a caption column, and any other code goes to the base factory. Both custom columns take the
 * editor model from the factory parameter and the injected resources.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar.columns;

import com.google.gwt.resources.client.ImageResource;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.listeditor.columns.ListEditorColumn;
import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactoryImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;
import ru.weldalix.metainfo.shared.ui.Tab;

/**
 * A single instance serves every tab list editor, so it must hold no per-editor state.
 */
@Singleton
public class EditTabListColumnFactoryImpl extends ListEditorColumnFactoryImpl<Tab> implements 
        EditTabListColumnFactory
{
    /**
     * Shared by every column this singleton creates.
     */
    @Inject
    ListEditorResources resources;

    @Override
    public IsColumn<String, ?> create(String code, FactoryParam<ListEditor<?>, Void> parameter)
    {
        if (EditTabListColumnCode.EDIT.equals(code))
        {
            final ListEditor<?> model = parameter.getValue();
            // Колонка редактирования названия: у редактируемой строки вместо карандаша - сохранение
            ListEditorColumn column = new ListEditorColumn(WidgetResources.INSTANCE.editIcon(), model)
            {
                @Override
                public ImageResource getValue(String value)
                {
                    // The row is looked up by its key in the current model each time a cell
                    // renders, so the icon follows the latest row state.
                    ListEditorValue row = model.getCurrent().getValues().get(value);
                    // The save icon shows only when the row's edit property is exactly FALSE. A
                    // missing row or an unset property keeps the default icon.
                    return row != null && Boolean.FALSE.equals(row.getProperty(EditTabListColumnCode.EDIT))
                            ? WidgetResources.INSTANCE.saveIcon() : super.getValue(value);
                }
            };
            // The column needs the resources before it is returned.
            column.init(resources);
            return column;
        }
        if (EditTabListColumnCode.CAPTION.equals(code))
        {
            return new EditTabListCaptionColumn(parameter.getValue(), resources);
        }
        // The other codes are resolved by the base list editor factory.
        return super.create(code, parameter);
    }
}
