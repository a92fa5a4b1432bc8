/*
 * GIN configuration that builds the assisted-inject factory
 * MatrixGinModule.AccessMatrixBuilderPresenterFactory for Marker rows and a RolesGroupsDisplay,
 * making it create RolesGroupsMatrixBuilderPresenter wherever an AccessMatrixBaseBuilderPresenter
 * of those types is requested. The anonymous TypeLiteral subclasses keep the generic type
 * arguments that a plain class literal would erase, so the binding matches the parameterized
 * types.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfoadmin.client.sec.matrix.MatrixGinModule;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseBuilderPresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.grid.RolesGroupsMatrixBuilderPresenter;

/**
 * Данный модуль - основа для подгрузки  GIN модулей для матрицы: роли/группы и группы/роли.
 */
public class RolesGroupsGinModule extends AbstractGinModule
{
    @Override
    @SuppressWarnings("serial")
    protected void configure()
    {
        install(new GinFactoryModuleBuilder()
            .implement(new TypeLiteral<AccessMatrixBaseBuilderPresenter<Marker, RolesGroupsDisplay>>()
            {
            }, RolesGroupsMatrixBuilderPresenter.class)
            .build(
                new TypeLiteral<MatrixGinModule.AccessMatrixBuilderPresenterFactory<Marker, RolesGroupsDisplay>>()
                {
                }));
    }
}
