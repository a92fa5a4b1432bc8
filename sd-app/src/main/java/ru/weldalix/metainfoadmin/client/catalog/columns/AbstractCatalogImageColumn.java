/*
 * Base for catalog table columns made of command icons. It is its own GWT column and reports a
 * fixed debug id. It disables commands on rows flagged system and shows all commands by default,
 * so subclasses only narrow when commands are enabled or visible.
 */
package ru.weldalix.metainfoadmin.client.catalog.columns;

import com.google.gwt.user.cellview.client.Column;

import java.util.Collection;

import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.shared.dto.DtObject;

public abstract class AbstractCatalogImageColumn
        extends CommandMultiImageColumn<DtObject> implements IsCatalogColumn<Collection<MultiImageToolDisplay<DtObject>>>
{
    private final String debugId;

    /**
     * Создаёт столбец справочника с картинками и командами
     * @param debugId - код конструируемой колонки
     */
    protected AbstractCatalogImageColumn(String debugId)
    {
        this.debugId = debugId;
    }

    @Override
    public Column<DtObject, Collection<MultiImageToolDisplay<DtObject>>> asColumn()
    {
        return this;
    }

    @Override
    public String getDebugId()
    {
        return debugId;
    }

    /**
     * True only when the row's parent property is a DtObject whose removed flag is Boolean.TRUE; a
     * null row, a missing parent or a null flag give false.
     */
    protected boolean hasRemovedParent(DtObject dtObject)
    {
        return dtObject != null && dtObject.getProperty("parent") instanceof DtObject
                && Boolean.TRUE.equals(((DtObject)dtObject.getProperty("parent")).getProperty("removed"));
    }

    @Override
    protected boolean isEnabled(int index, DtObject object)
    {
        // системные объекты не подлежат редактированию
        return super.isEnabled(index, object) && !Boolean.TRUE.equals(object.getProperty("system"));
    }

    /**
     * Every command is visible here; RemoveRestoreColumn overrides this to hide commands by the
     * removed state.
     */
    @Override
    protected boolean isVisible(String commandCode, DtObject object)
    {
        return true;
    }
}
