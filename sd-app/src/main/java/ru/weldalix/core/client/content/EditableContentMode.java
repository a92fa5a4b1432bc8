/*
 * Tracks which contents are in edit mode by keeping their UUIDs in an injected shared set; a tool
 * counts as enabled when its grandparent's UUID is in that set.
 */
package ru.weldalix.core.client.content;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.Set;

import javax.inject.Singleton;

import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Tool;

/**
 * Поддержка режима редактирования сонтента 
 */
@Singleton
public class EditableContentMode
{

    @Inject
    @Named("editMode")
    private Set<String> editModeContents;// контент в режиме редактирования
    
    public boolean isToolEnabled(Tool tool)
    {
        // Matches only a grandparent whose UUID setEnabled has added to the set.
        return editModeContents.contains(tool.getParent().getParent().getUuid());
    }

    public void setEnabled(Content content, boolean b)
    {
        if (b)
            editModeContents.add(content.getUuid());
        else
            editModeContents.remove(content.getUuid());
    }
}
