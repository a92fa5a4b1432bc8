package ru.weldalix.metainfoadmin.client.common.content.tabbar.columns;

import javax.inject.Singleton;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactoryImpl;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.Tab;

/**
 * A single instance serves every tab list editor, so it must hold no per-editor state.
 */
@Singleton
public class EditTabListColumnFactoryImpl extends ListEditorColumnFactoryImpl<Tab> implements 
        EditTabListColumnFactory
{
    @Override
    public IsColumn<String, ?> create(String code, FactoryParam<ListEditor<?>, Void> parameter)
    {
        // All codes, including the tab-specific ones, are resolved by the base list editor
        // factory.
        return super.create(code, parameter);
    }
}
