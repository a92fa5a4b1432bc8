/*
 * Image column for the roles table that marks whether a role has a list filter. As a singleton,
 * one instance serves every table that adds it.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.columns;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ImageResourceCell2;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Колонка с флагом о наличии скрипта фильтрации списков
 */
@Singleton
public class ListRightsColumn extends Column<Role, ImageResource>
{

    @Inject
    WidgetResources resources;

    @Inject
    public ListRightsColumn(ImageResourceCell2 imgResourceCell)
    {
        super(imgResourceCell);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageResource getValue(Role object)
    {
        // Ok icon when isHasListFilter() is true, blank icon otherwise; no other role state is
        // consulted.
        return object.isHasListFilter() ? resources.gIconOk() : resources.gIconBlank();
    }

}
