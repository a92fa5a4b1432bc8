/*
 * GIN module for the metainfo client. It installs the UI module and binds the workflow
 * modification service as a singleton. It sets MetaClassLite to be rendered by its title and keyed
 * by its code. It also builds an assisted factory for ValueCellListProperty<MetaClassLite> and
 * installs the value cell list bindings for MetaClassLite.
 */
package ru.weldalix.metainfo.client;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.view.client.ProvidesKey;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.properties.ValueCellListProperty;
import ru.weldalix.core.client.widgets.select.valuecelllist.ValueCellListGinModule;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.client.eventaction.EventActionConstants;
import ru.weldalix.metainfo.client.ui.MetainfoUIGinModule;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

public class MetainfoGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new MetainfoUIGinModule());
        
        bind(WorkflowModificationService.class).to(WorkflowModificationServiceImpl.class).in(Singleton.class);
        bind(EventActionConstants.class).in(Singleton.class);
        // The anonymous TypeLiteral subclasses keep the generic argument that a plain class
        // literal would erase, so Renderer<MetaClassLite> can be bound as its own key.
        bind(new TypeLiteral<Renderer<MetaClassLite>>(){}).to(new TypeLiteral<ITitled.TitleRenderer<MetaClassLite>>(){});
        bind(new TypeLiteral<ProvidesKey<MetaClassLite>>(){}).to(new TypeLiteral<HasCode.HasCodeProvidesKey<MetaClassLite>>(){});
        
        // Each call on the built factory creates a ValueCellListProperty<MetaClassLite> as the
        // implementation of HasProperties.Property.
        install(new GinFactoryModuleBuilder().implement(HasProperties.Property.class, new TypeLiteral<ValueCellListProperty<MetaClassLite>>(){})
                .build(new TypeLiteral<PropertiesGinjector.ValueCellListPropertyFactory<MetaClassLite>>(){}));
        
        install(ValueCellListGinModule.create(MetaClassLite.class));
    }
}
