/*
 * Wires the attribute form's property controllers into GIN. It installs the delegate module and
 * binds an assisted factory whose generic type makes it create DefaultValuePropertyControllerImpl.
 * It also binds TemplateValidatorFactory to build TemplateValidator instances.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.validation.TemplateValidator;
import ru.weldalix.core.client.validation.TemplateValidatorFactory;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegatesGinModule;

public class AttributeFormPropertiesGinModule extends AbstractGinModule
{
	@Override
	protected void configure()
	{
		install(new AttributeFormPropertyDelegatesGinModule());

		install(new GinFactoryModuleBuilder()//

				.implement(PropertyController.class, DefaultValuePropertyControllerImpl.class)//

				.build(new TypeLiteral<PropertyControllerSyncFactoryInj<Object, HasProperties.Property<Object>>>()
				{
				}));

		install(new GinFactoryModuleBuilder()//
				.implement(TemplateValidator.class, TemplateValidator.class)//
				.build(TemplateValidatorFactory.class));
	}
}
