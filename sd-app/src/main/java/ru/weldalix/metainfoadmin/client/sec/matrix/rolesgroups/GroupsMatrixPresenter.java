/*
 * Flat access matrix presenter: after the base class loads a security domain, it fills the filter
 * select list with the context's groups and gives the context's roles to the grid builder as
 * column values. Filtering, popups and script edits are handled by RolesGroupsPresenter.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import java.util.Collection;

import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.grid.RolesGroupsMatrixBuilderPresenter;

/**
 * Матрица доступов плоская, колонки - роли, фильтр - группы.
 */
public class GroupsMatrixPresenter extends RolesGroupsPresenter<Role, Group>
{
    @Inject
    public GroupsMatrixPresenter(RolesGroupsDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initDomain(SecDomain d)
    {
        super.initDomain(d);

        fillSelectFilter(accessMatrixContext.getGroups());

        ((RolesGroupsMatrixBuilderPresenter) matrixBuilder).setColumnValues((Collection)accessMatrixContext.getRoles());
    }
}
