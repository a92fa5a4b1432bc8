package ru.weldalix.metainfoadmin.client.common.content.tabbar;

import java.util.Map;

import javax.inject.Singleton;

import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;

/**
 * Helper methods for the tab list editor
 */
@Singleton
public class EditTabListUtils
{
    /** Returns the key of the value currently being edited, or null if there is none */
    public String getEditValueKey(ListEditor<?> model)
    {
        // Takes the first row whose editTabListColumn is FALSE. More than one row is not expected
        // to be edited at once.
        for (Map.Entry<String, ListEditorValue> entry : model.getCurrent().getValues().entrySet())
        {
            if (Boolean.FALSE.equals(entry.getValue().getProperty("editTabListColumn")))
            {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Returns normal when no row is being edited, otherwise disabled.
     */
    public String select(ListEditor<?> model, String normal, String disabled)
    {
        return (getEditValueKey(model) == null) ? normal : disabled;
    }
}
