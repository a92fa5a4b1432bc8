/*
 * Assembles a GIN module for one pairing of form context C and form kind F. It binds as singletons
 * the after-bind handler, property map converter, form messages, parent-property bind delegate and
 * property values provider, each under a generic key parameterized with C and F. The constructor
 * picks a default implementation for each and creates a PropertyControllerGinModule for the same
 * pair, and the fluent setters swap in other implementations. In configure, the property
 * controller factory and the parameters descriptor factory are not bound here; they are handed to
 * that inner module, which is then installed. The fields are read only when configure runs, so
 * setters must be called before installation.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl;

import com.google.common.collect.ImmutableMap;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;
import java.util.Map;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormCopy;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerGinModule;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactory;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormMessages;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormMessagesAdd;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormMessagesCopy;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormMessagesEdit;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyAfterBindHandler;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyAfterBindHandlerImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyControllerFactoryImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyMapConverter;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyMapConverterImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyValuesProvider;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyValuesProviderImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemParentPropertyBindDelegate;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemParentPropertyBindDelegateImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormPropertyParametersDescriptorFactoryImpl;

public class CatalogItemFormGinModule<C extends CatalogItemFormContext, F extends ObjectForm>
	extends AbstractGinModule
{
	/**
	 * Default messages class for each form kind. Only the add, edit and copy form classes are
	 * keys. ImmutableMap.get compares Class objects by equality, so it returns null for any other
	 * class, including a subclass of one of these three.
	 */
	private final static Map<Class<? extends ObjectForm>, Class<? extends CatalogItemFormMessages>> DEFAULT_MESSAGES = ImmutableMap.of(
		ObjectFormAdd.class, CatalogItemFormMessagesAdd.class,
		ObjectFormEdit.class, CatalogItemFormMessagesEdit.class,
		ObjectFormCopy.class, CatalogItemFormMessagesCopy.class);
	
	public static <C extends CatalogItemFormContext, F extends ObjectForm>
		CatalogItemFormGinModule<C, F> create(Class<C> contextClass, Class<F> formClass)
	{
		return new CatalogItemFormGinModule<>(contextClass, formClass);
	}
	
	// Context-related fields
	private final Type contextType;
	
	// Form-related fields
	private final Type formType;
	/**
	 * Created in the constructor so it shares C and F with this module; configure sets its two
	 * factories from the fields below just before installing it.
	 */
	private final PropertyControllerGinModule<C, F> pcGinModule;
	
	private TypeLiteral<? extends CatalogItemFormPropertyAfterBindHandler<C, F>> afterBindHandler;
	private TypeLiteral<? extends CatalogItemFormPropertyMapConverter<C, F>> mapConverter;
	private TypeLiteral<? extends CatalogItemFormMessages<C, F>> messages;
	private TypeLiteral<? extends CatalogItemParentPropertyBindDelegate<C, F>> parentBindDelegate;
	private TypeLiteral<? extends PropertyControllerFactory<C, F>> propertyControllerFactory;
	private TypeLiteral<? extends CatalogItemFormPropertyValuesProvider<C, F>> propertyValuesProvider;
	private TypeLiteral<? extends PropertyParametersDescriptorFactory<C, F>> propertyParametersDescriptorFactory;
	
	private CatalogItemFormGinModule(Class<C> contextClass, Class<F> formClass)
	{
		contextType = TypeLiteral.get(contextClass).getType();
		formType = TypeLiteral.get(formClass).getType();
		
		pcGinModule = PropertyControllerGinModule.create(contextClass, formClass);
		
		// Initialize fields with default values
		afterBindHandler = Gin.typeLiteral(
			CatalogItemFormPropertyAfterBindHandlerImpl.class, contextType, formType);
		
		mapConverter = Gin.typeLiteral(
			CatalogItemFormPropertyMapConverterImpl.class, contextType, formType);
		
		// Example: a formClass of ObjectFormEdit.class selects CatalogItemFormMessagesEdit, which
		// is parameterized here with contextType only, not formType. For a form class not in
		// DEFAULT_MESSAGES, the null from the map is passed on to Gin.typeLiteral as is.
		messages = Gin.typeLiteral(DEFAULT_MESSAGES.get(formClass), contextType);
		
		parentBindDelegate = Gin.typeLiteral(
			CatalogItemParentPropertyBindDelegateImpl.class, contextType, formType);
		
		propertyControllerFactory = Gin.typeLiteral(
			CatalogItemFormPropertyControllerFactoryImpl.class, contextType, formType);
		
		propertyValuesProvider = Gin.typeLiteral(
			CatalogItemFormPropertyValuesProviderImpl.class, contextType, formType);
		
		propertyParametersDescriptorFactory = Gin.typeLiteral(
			DefaultItemFormPropertyParametersDescriptorFactoryImpl.class, contextType, formType);
	}
	
	/**
	 * Like the other setters below, this only replaces the field; the value takes effect when
	 * configure reads it, and a call made after configure ran changes no binding.
	 */
	public CatalogItemFormGinModule<C, F> setAfterBindHandler(
		TypeLiteral<? extends CatalogItemFormPropertyAfterBindHandler<C, F>> afterBindHandler)
	{
		this.afterBindHandler = afterBindHandler;
		return this;
	}
	
	public CatalogItemFormGinModule<C, F> setMapConverter(
		TypeLiteral<? extends CatalogItemFormPropertyMapConverter<C, F>> mapConverter)
	{
		this.mapConverter = mapConverter;
		return this;
	}
	
	public CatalogItemFormGinModule<C, F> setMessages(
		TypeLiteral<? extends CatalogItemFormMessages<C, F>> messages)
	{
		this.messages = messages;
		return this;
	}
	
	public CatalogItemFormGinModule<C, F> setParentBindDelegate(
		TypeLiteral<? extends CatalogItemParentPropertyBindDelegateImpl<C, F>> parentBindDelegate)
	{
		this.parentBindDelegate = parentBindDelegate;
		return this;
	}
	
	/**
	 * Replaces the factory that configure later hands to pcGinModule, instead of binding it in
	 * this module directly.
	 */
	public CatalogItemFormGinModule<C, F> setPropertControllerFactory(
		TypeLiteral<? extends PropertyControllerFactory<C, F>> propertyControllerFactory)
	{
		this.propertyControllerFactory = propertyControllerFactory;
		return this;
	}
	
	public CatalogItemFormGinModule<C, F> setPropertyParametersDescriptorFactory(
		TypeLiteral<? extends PropertyParametersDescriptorFactory<C, F>> 
			propertyParametersDescriptorFactory)
	{
		this.propertyParametersDescriptorFactory = propertyParametersDescriptorFactory;
		return this;
	}
	
	public CatalogItemFormGinModule<C, F> setPropertyValuesProvider(
		TypeLiteral<? extends CatalogItemFormPropertyValuesProvider<C, F>> propertyValuesProvider)
	{
		this.propertyValuesProvider = propertyValuesProvider;
		return this;
	}
	
	@Override
	protected void configure()
	{
		// Each key below uses the interface's raw class with contextType and formType as
		// arguments, so different context and form pairs get separate singleton bindings that do
		// not collide.
		install(Gin.bindSingleton(
			Gin.typeLiteral(CatalogItemFormPropertyAfterBindHandler.class, contextType, formType),
			afterBindHandler));
		
		install(Gin.bindSingleton(
			Gin.typeLiteral(CatalogItemFormPropertyMapConverter.class, contextType, formType),
			mapConverter));
		
		install(Gin.bindSingleton(
			Gin.typeLiteral(CatalogItemFormMessages.class, contextType, formType),
			messages));
		
		install(Gin.bindSingleton(
			Gin.typeLiteral(CatalogItemParentPropertyBindDelegate.class, contextType, formType),
			parentBindDelegate));
		
		install(Gin.bindSingleton(
			Gin.typeLiteral(
				CatalogItemFormPropertyValuesProvider.class, contextType, formType),
			propertyValuesProvider));
		
		// The factories are applied to pcGinModule only at configure time, so overrides set on
		// this module after construction still reach the inner module before it is installed.
		install(pcGinModule
			.setPropertyControllerFactory(propertyControllerFactory)
			.setPropertyParametersDescriptorFactory(propertyParametersDescriptorFactory));
	}
}
