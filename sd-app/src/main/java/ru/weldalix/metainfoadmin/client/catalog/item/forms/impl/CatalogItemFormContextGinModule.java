/*
 * Builds a GIN module that binds, for one form-context class C, the code-property validator
 * delegate, the form constants and the context messages as singletons, each keyed by a generic
 * type parameterized with C, and also installs the matching form factory module. The constructor
 * fills in defaults for the validator delegate and the constants and leaves messages null. The
 * fluent setters replace these values and return the same module, so calls can chain. configure
 * reads the fields only when GIN runs it, so every setter call must come before the module is
 * installed into an injector.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormCodePropertyValidatorDelegate;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormCodePropertyValidatorDelegateImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormConstants;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContextMessages;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormFactoryGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormConstants;

public class CatalogItemFormContextGinModule<C extends CatalogItemFormContext>
	extends AbstractGinModule
{
	/**
	 * Static factory that lets the type argument C be inferred from the class passed in; the
	 * constructor is private, so this is the way to obtain an instance.
	 */
	public static <C extends CatalogItemFormContext> CatalogItemFormContextGinModule<C> create(Class<C> contextClass)
	{
		return new CatalogItemFormContextGinModule<>(contextClass);
	}
	
	// Context-related fields
	private final Class<C> contextClass;
	/**
	 * Raw reflective form of C, computed once and reused as the type argument for every generic
	 * key and default implementation literal built in this module.
	 */
	private final Type contextType;
	
	private TypeLiteral<? extends CatalogItemFormCodePropertyValidatorDelegate<C>> codePropertyValidatorDelegate;
	private TypeLiteral<? extends CatalogItemFormConstants<C>> constants;
	private TypeLiteral<? extends CatalogItemFormContextMessages<C>> messages;
	
	private CatalogItemFormContextGinModule(Class<C> contextClass)
	{
		this.contextClass = contextClass;
		
		contextType = TypeLiteral.get(contextClass).getType();
		codePropertyValidatorDelegate = Gin.typeLiteral(
			CatalogItemFormCodePropertyValidatorDelegateImpl.class, contextType);
		constants = Gin.typeLiteral(DefaultItemFormConstants.class, contextType);
		// Messages have no default; unless setContextMessages supplies one, configure passes this
		// null on to Gin.bindSingleton as is.
		messages = null;
	}
	
	/**
	 * Sets the class that provides implementation of
	 * {@link CatalogItemFormCodePropertyValidatorDelegate}.
	 * 
	 * @param codePropertyValidatorDelegate a class that provides implementation of item code
	 * property validation delegate. May not be null.
	 */
	public CatalogItemFormContextGinModule<C> setCodePropertyValidatorDelegate(
		TypeLiteral<? extends CatalogItemFormCodePropertyValidatorDelegate<C>> codePropertyValidatorDelegate)
	{
		this.codePropertyValidatorDelegate = codePropertyValidatorDelegate;
		return this;
	}
	
	/**
	 * Sets the class that provides implementation of {@link CatalogItemFormConstants}. May not be
	 * null.
	 */
	public CatalogItemFormContextGinModule<C> setConstants(
		TypeLiteral<? extends CatalogItemFormConstants<C>> constants)
	{
		this.constants = constants;
		return this;
	}
	
	/**
	 * Sets implementation of {@link CatalogItemFormContextMessages}.
	 * 
	 * @param messages an implementation of {@link CatalogItemFormContextMessages} interface. May be
	 * null if no custom localized strings are used.
	 */
	public CatalogItemFormContextGinModule<C> setContextMessages(
		TypeLiteral<? extends CatalogItemFormContextMessages<C>> messages)
	{
		this.messages = messages;
		return this;
	}
	
	@Override
	protected void configure()
	{
		// The factory module gets the same context class, so its bindings are keyed by the same C
		// as the three singletons below.
		install(new CatalogItemFormFactoryGinModule<C>(contextClass));
		
		// The key is the validator delegate interface with C as its argument, so each context
		// class gets its own singleton binding, separate from those of other contexts.
		install(Gin.bindSingleton(
			Gin.typeLiteral(CatalogItemFormCodePropertyValidatorDelegate.class, contextType),
			codePropertyValidatorDelegate));
		
		install(Gin.bindSingleton(
			Gin.typeLiteral(CatalogItemFormConstants.class, contextType), constants));
		
		install(Gin.bindSingleton(
			Gin.typeLiteral(CatalogItemFormContextMessages.class, contextType), messages));
	}
}
