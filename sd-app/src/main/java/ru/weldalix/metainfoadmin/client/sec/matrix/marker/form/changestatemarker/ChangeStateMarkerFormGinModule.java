/*
 * Binds the assisted-injection factory for change-state marker dialogs, so callers get the add or
 * edit presenter with its runtime arguments.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.changestatemarker;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;
import ru.weldalix.metainfoadmin.client.sec.DialogPresenter;
import ru.weldalix.metainfoadmin.client.sec.SecGinjector;

public class ChangeStateMarkerFormGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Same wiring as for attribute markers, but keyed by ChangeStateMarker: the add-form and
        // edit-form DialogPresenter types map to the concrete presenters this factory builds.
        install(new GinFactoryModuleBuilder()
            .implement(new TypeLiteral<DialogPresenter<ChangeStateMarker, ObjectFormAdd>>(){}, AddChangeStateMarkerFormPresenter.class)
            .implement(new TypeLiteral<DialogPresenter<ChangeStateMarker, ObjectFormEdit>>(){}, EditChangeStateMarkerFormPresenter.class)
            .build(new TypeLiteral<SecGinjector.MarkerPresenterFactory<ChangeStateMarker>>(){}));
    }
}
