/*
 * Gin module that only installs the access-matrix and marker-profiles modules, so MatrixGinModule
 * gets both with one install.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.AccessMatrixGinModule;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.MarkerProfilesGinModule;

public class CheckBoxMatrixGinModule extends AbstractGinModule
{

	@Override
	protected void configure()
	{
		install(new AccessMatrixGinModule());
		install(new MarkerProfilesGinModule());
	}

}
