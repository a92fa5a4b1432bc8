/*
 * Multi-select list of DtObject items, coded by UUID, that can indent options by their treeLevel
 * property. addItemsWithIndent raises a flag for the length of its loop so each addItem call reads
 * the item's level; every other addItem call places the item at level 0. The same method can also
 * mark folder and disabled entries as unselectable.
 */
package ru.weldalix.core.client.widgets.select2.multi;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;

public class DtObjectMultiSelectList extends MultiSelectList<DtObject>
{
    /**
     * True only while addItemsWithIndent is running; the finally block resets it even if adding an
     * item throws.
     */
    private transient boolean withIndent = false;

    @Inject
    public DtObjectMultiSelectList()
    {
    }

    @Override
    public void addItem(DtObject item, boolean selectable)
    {
        addItem(item, selectable, getItemLevel(item));
    }

    public void addItemsWithIndent(List<DtObject> items, boolean hasNotSelectable)
    {
        withIndent = true;
        try
        {
            for (DtObject dto : items)
            {
                // Example: with hasNotSelectable true, a dto whose folder or __option__disabled__
                // property is Boolean.TRUE is unselectable, while a null dto stays selectable;
                // with hasNotSelectable false every item is selectable.
                boolean selectable = !hasNotSelectable
                        || (null == dto || (!Boolean.TRUE.equals(dto.getProperty("folder"))
                        && !Boolean.TRUE.equals(dto.getProperty("__option__disabled__"))));
                addItem(dto, selectable);
            }
        }
        finally
        {
            withIndent = false;
        }
    }

    @Override
    protected String extractCode(DtObject dto)
    {
        return dto.getUUID();
    }

    private Integer getItemLevel(DtObject dto)
    {
        if (!withIndent || null == dto)
        {
            return 0;
        }
        // A missing treeLevel becomes level 0; a non-Integer value would fail this cast.
        Integer ident = (Integer)dto.getProperty("treeLevel");
        return null == ident ? 0 : ident;
    }
}
