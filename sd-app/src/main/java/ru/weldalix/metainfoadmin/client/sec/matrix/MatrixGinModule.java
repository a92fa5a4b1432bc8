/*
 * Gin configuration for the access matrix screens. configure only installs the profile, marker,
 * checkbox matrix and roles-groups modules, so their bindings become available wherever this
 * module is installed. The module also declares the factory type that builds a matrix builder
 * presenter for a given display and context.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.CheckBoxMatrixGinModule;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.ProfileGinModule;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseBuilderPresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.MarkerGinModule;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.RolesGroupsGinModule;

public class MatrixGinModule extends AbstractGinModule
{
	@Override
	protected void configure()
	{
		install(new ProfileGinModule());
		install(new MarkerGinModule());
		install(new CheckBoxMatrixGinModule());
		install(new RolesGroupsGinModule());
	}

	/**
	 * Фабрика для создания презентера матрицы по дисплею.
	 * 
	 */
	public interface AccessMatrixBuilderPresenterFactory<T, D extends AccessMatrixDisplayBase>
	{
		/**
		 * Takes the display the new presenter will drive and the context it works in. The returned
		 * presenter's display type matches the passed one.
		 */
		AccessMatrixBaseBuilderPresenter<T, D> create(D display, Context context);
	}
}
