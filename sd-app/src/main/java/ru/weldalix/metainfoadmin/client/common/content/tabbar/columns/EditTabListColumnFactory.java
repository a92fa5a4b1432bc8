/*
 * Declares the column factory type for the tab list editor over Tab values, together with the
 * codes of its columns.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar.columns;

import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactory;
import ru.weldalix.metainfo.shared.ui.Tab;

public interface EditTabListColumnFactory extends ListEditorColumnFactory<Tab> 
{
    /** Коды колонок */
    public interface EditTabListColumnCode 
    {
        String CAPTION = "listEditorTitleColumn";
        String PROFILES = "tabServices";
        /**
         * Also used as a row property key: when it is Boolean.TRUE, the row offers the edit
         * command; otherwise it offers save.
         */
        String EDIT = "editTabListColumn";
        String SAVE = "saveTabListColumn";
    }
}
