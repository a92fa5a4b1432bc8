/*
 * Image column for the roles table that shows whether a role's access script is in place; one
 * singleton instance is shared.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.columns;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ImageResourceCell2;
import ru.weldalix.metainfo.shared.elements.sec.Role;

@Singleton
public class ScriptAccessColumn extends Column<Role, ImageResource>
{

    @Inject
    WidgetResources resources;

    @Inject
    public ScriptAccessColumn(ImageResourceCell2 imgResourceCell)
    {
        super(imgResourceCell);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageResource getValue(Role object)
    {
        // Blank only for a SCRIPT-type role without scripted access. A role of any other type,
        // such as SYSTEM, always shows the ok icon, as does a SCRIPT role that has scripted
        // access.
        return !object.hasScriptedAccess() && object.getType() == Role.Type.SCRIPT ? resources.gIconBlank()
                : resources.gIconOk();
    }

}
