/*
 * GIN bindings for the marker-to-profile matrix screen. It binds the presenter once for Marker and
 * once for Profile. It also installs two assisted-injection factories, one for each of these
 * element types, that create the matching matrix builder presenter.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfoadmin.client.sec.matrix.MatrixGinModule;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.grid.MarkerProfilesMarkerMatrixBuilderPresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.grid.MarkerProfilesProfileMatrixBuilderPresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseBuilderPresenter;

/**
 * Модуль GIN для связи маркеров с профилями
 */
public class MarkerProfilesGinModule extends AbstractGinModule
{
	@Override
	protected void configure()
	{
		// TypeLiteral subclasses keep the generic argument, which erasure would otherwise lose;
		// untargeted bindings let the injector construct each type itself.
		bind(new TypeLiteral<MarkersProfilesPresenter<Marker>>()
		{
		});
		bind(new TypeLiteral<MarkersProfilesPresenter<Profile>>()
		{
		});

		// The factory's return type, a builder for Marker rows on MarkersProfilesDisplay, is
		// mapped to the concrete marker builder; the next install does the same for Profile rows.
		install(new GinFactoryModuleBuilder()
				.implement(new TypeLiteral<AccessMatrixBaseBuilderPresenter<Marker, MarkersProfilesDisplay>>()
				{
				}, MarkerProfilesMarkerMatrixBuilderPresenter.class)
				.build(new TypeLiteral<MatrixGinModule.AccessMatrixBuilderPresenterFactory<Marker, MarkersProfilesDisplay>>()
				{
				}));
		install(new GinFactoryModuleBuilder()
				.implement(new TypeLiteral<AccessMatrixBaseBuilderPresenter<Profile, MarkersProfilesDisplay>>()
				{
				}, MarkerProfilesProfileMatrixBuilderPresenter.class)
				.build(new TypeLiteral<MatrixGinModule.AccessMatrixBuilderPresenterFactory<Profile, MarkersProfilesDisplay>>()
				{
				}));
	}
}
