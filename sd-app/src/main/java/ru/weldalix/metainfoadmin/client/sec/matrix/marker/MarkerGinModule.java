/*
 * Wires the marker dialog commands into GIN. It installs the marker form bindings and builds
 * SecGinjector.MarkerDialogFactory, so that requests for delete and edit commands yield
 * DelMarkerCommand and EditMarkerCommand.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfoadmin.client.sec.DialogCommand;
import ru.weldalix.metainfoadmin.client.sec.SecGinjector;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.MarkerFormGinModule;

/**
 * Гин-модуль для подключения DelMarkerCommand и EditMarkerCommand
 */
public class MarkerGinModule extends AbstractGinModule
{
    @SuppressWarnings("synthetic-access")
    @Override
    protected void configure()
    {
    	install(new MarkerFormGinModule());
    	// Each binding is keyed on a generic DialogCommand type plus a name. The two edit bindings
    	// share secDialogEdit and differ only by type argument, and the anonymous TypeLiteral
    	// subclasses keep those arguments, which erasure would otherwise lose.
    	install(new GinFactoryModuleBuilder()
    		.implement(new TypeLiteral<DialogCommand<Marker>>(){}, Names.named("secDialogDelete"), 
    			DelMarkerCommand.class)
            .implement(new TypeLiteral<DialogCommand<AttrMarker>>(){}, Names.named("secDialogEdit"),
            	new TypeLiteral<EditMarkerCommand<AttrMarker>>() {})
            .implement(new TypeLiteral<DialogCommand<ChangeStateMarker>>(){}, Names.named("secDialogEdit"),
                 new TypeLiteral<EditMarkerCommand<ChangeStateMarker>>() {})
            .build(SecGinjector.MarkerDialogFactory.class));
    }
}
