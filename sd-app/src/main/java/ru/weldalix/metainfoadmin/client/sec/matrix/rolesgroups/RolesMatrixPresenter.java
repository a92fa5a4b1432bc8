/*
 * Flat access matrix presenter that mirrors the group matrix: after the base class loads a
 * security domain, it fills the filter select list with the context's roles and sets the context's
 * groups as the grid builder's column values. Filtering, popups and script edits are handled by
 * RolesGroupsPresenter.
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
 * Матрица доступов плоская, колонки - группы, фильтр - роли.
 */
public class RolesMatrixPresenter extends RolesGroupsPresenter<Group, Role>
{
    @Inject
    public RolesMatrixPresenter(RolesGroupsDisplay display, EventBus eventBus)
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

        fillSelectFilter(accessMatrixContext.getRoles());

        ((RolesGroupsMatrixBuilderPresenter)matrixBuilder).setColumnValues((Collection)accessMatrixContext.getGroups());
    }
}
