/*
 * Table view for the list of roles, built on the shared security items table. The class column
 * gets two combined cell styles and the class caption. Image columns are centred under the given
 * name, and the outer container is marked with the roles style after the base widgets are filled.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.cellview.client.Column;

import java.util.Arrays;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.CellTableWithRowsId;
import ru.weldalix.core.client.styles.TasksCellTableResources;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.SecItemsDisplayImpl;

/**
 * Представление для списка ролей.
 * 
 */
public class RolesDisplayImpl extends SecItemsDisplayImpl<Role> implements RolesDisplay
{
    @Inject WidgetResources resources;

    @Inject
    public RolesDisplayImpl(CellTableWithRowsId<Role, TasksCellTableResources> table)
    {
        super(table);
    }

    @Override
    public void addClassColumn(Column<Role, SafeHtml> column)
    {
        // The two inherited style names are joined by StringUtilities.join into one style string
        // for the cell.
        column.setCellStyleNames(StringUtilities.join(Arrays.asList(additionalStyle.pageZaprosSimpleTableCell(),
                additionalStyle.pageZaprosSimpleTableTitleCell())));
        table.addColumn(column, getClazzMessage());
    }

    @Override
    public void addColumn(Column<Role, ImageResource> column, String name)
    {
        // Image cells, such as icons, get the centring style from the injected widget resources.
        column.setCellStyleNames(resources.all().alignCenter());
        table.addColumn(column, name);
    }

    @Override
    protected void fillWidgets()
    {
        super.fillWidgets();
        // Runs after the base class has filled its widgets, then adds the roles style to the
        // inherited outer container.
        outer.addStyleName(WidgetResources.INSTANCE.all().roles());
    }
}
