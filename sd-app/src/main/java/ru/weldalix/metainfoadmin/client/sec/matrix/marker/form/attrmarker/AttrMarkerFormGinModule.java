/*
 * Binds the assisted-injection factory for attribute marker dialogs, so the add and edit
 * presenters are created with their runtime arguments.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.attrmarker;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;
import ru.weldalix.metainfoadmin.client.sec.DialogPresenter;
import ru.weldalix.metainfoadmin.client.sec.SecGinjector;

public class AttrMarkerFormGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The add-form and edit-form DialogPresenter types map to their concrete presenters. The
        // factory supplies the @Assisted constructor values, such as context, domain and group or
        // marker, when it creates one.
        install(new GinFactoryModuleBuilder()
            .implement(new TypeLiteral<DialogPresenter<AttrMarker, ObjectFormAdd>>(){}, AddAttributeMarkerFormPresenter.class)
            .implement(new TypeLiteral<DialogPresenter<AttrMarker, ObjectFormEdit>>(){}, EditAttributeMarkerFormPresenter.class)
            .build(new TypeLiteral<SecGinjector.MarkerPresenterFactory<AttrMarker>>(){}));
    }
}
