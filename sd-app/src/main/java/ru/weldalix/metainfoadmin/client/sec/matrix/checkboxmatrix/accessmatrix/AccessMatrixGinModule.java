/*
 * Registers an assisted-inject factory: MatrixGinModule.AccessMatrixBuilderPresenterFactory, asked
 * for an AccessMatrixBaseBuilderPresenter over Marker and AccessMatrixDisplay, builds an
 * AccessMatrixBuilderPresenter whose @Assisted display and context come from the factory call. The
 * anonymous TypeLiteral subclasses keep the generic arguments that erasure would drop.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfoadmin.client.sec.matrix.MatrixGinModule;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.grid.AccessMatrixBuilderPresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseBuilderPresenter;

public class AccessMatrixGinModule extends AbstractGinModule
{

    protected void configure()
    {
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<AccessMatrixBaseBuilderPresenter<Marker, AccessMatrixDisplay>>()
                {
                }, AccessMatrixBuilderPresenter.class)
                .build(new TypeLiteral<MatrixGinModule.AccessMatrixBuilderPresenterFactory<Marker, AccessMatrixDisplay>>()
                {
                }));

    }

}
