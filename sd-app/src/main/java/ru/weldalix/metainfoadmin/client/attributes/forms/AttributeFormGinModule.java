package ru.weldalix.metainfoadmin.client.attributes.forms;

import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.events.ApplyFormHandler;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.inject.ParameterizedGinModule;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.metainfo.shared.dispatch2.AttributeModificationAction;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.PermittedTypesPropertyControllerFactory;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.PermittedTypesPropertyControllerImpl;

/**
 * Модуль инъекции для создание формы редактирования/добавления атрибута
 *
 */
public final class AttributeFormGinModule<F extends ObjectForm> extends ParameterizedGinModule<F>
{
	/**
	 * Создает модуль для данного типа привязки формы
	 * @param clazz
	 */
	public static <F extends ObjectForm> AttributeFormGinModule<F> create(Class<F> clazz)
	{
		// Each form type F gets its own module, so every binding below is keyed by F and several
		// form types can be installed side by side without clashing.
		return new AttributeFormGinModule<F>(clazz);
	}
	
	/**
	 * Реализация синхронной фабрики контроллеров свойств
	 */
	private Class<? extends AttributeFormPropertyControllerFactorySyncImpl<F>> propertyControllerFactorySync;
	/**
	 * Обработчик шагов редактирования определенного типа формы 
	 */
	private Class<? extends AttributeFormAfterBindHandler<F>> afterBindHandler;
	
	/**
	 * Установщик контекстных свойств из шаблона редактиования
	 */
	private Class<? extends AttributeFormContextPropertiesSetter<F>> contextPropertiesSetter;
	
	/**
	 * Обработчик формы по добавлению нового значения
	 */
	private Class<? extends ApplyFormHandler> applyFormHandler;
	
	/**
	 * Фабрика инициализация свойств для заданного типа формы
	 */
	private TypeLiteral<? extends AttributeFormPropertyValuesInitializer<F>> propertyValuesInitializer;
	
	/**
	 * Сообщения для формы (заголовок в т.ч.)
	 */
	private Class<? extends AttributeFormMessages<F>> messages;
	
	/**
	 * Константы для формы
	 */
	private Class<? extends AttributeFormConstants<F>> constants;
	
	/**
	 * Класс обрабатывающий добавление операциик новому атрибуту/связи
	 */
	private Class<? extends AttributeModificationAction> action;

	/**
	 * Конструктор
	 * @param clazz
	 */
	private AttributeFormGinModule(Class<F> clazz)
	{
		super(clazz);
		// Default initializer, parameterized by the form type; setPropertyValuesInitializer
		// replaces it with the given class.
		propertyValuesInitializer = Gin.parameterizedTypeLiteral(AttributeFormPropertyValuesInitializerImpl.class, clazz);
	}

	/**
	 * Устанавливает класс обрабатывающий добавление операции к атрибуту/связи
	 * @param action 
	 */
	public AttributeFormGinModule<F> setAction(Class<? extends AttributeModificationAction> action)
	{
		// Setters return this so a module can be configured in one chain; setters other than the
		// two with fallbacks must be called before configure runs.
		this.action = action;
		return this;
	}
	
	/**
	 * Устанавливает обработчик прорисовки формы в определенном типе доступа
	 * 
	 * @param afterBindHandler
	 */
	public AttributeFormGinModule<F> setAfterBindHandler(Class<? extends AttributeFormAfterBindHandler<F>> afterBindHandler)
	{
		this.afterBindHandler = afterBindHandler;
		return this;
	}

	/**
	 * Устанавливает обработчик формы по добавлению нового свойства
	 * 
	 * @param applyFormHandler
	 */
	public AttributeFormGinModule<F> setApplyFormHandler(Class<? extends ApplyFormHandler> applyFormHandler)
	{
		this.applyFormHandler = applyFormHandler;
		return this;
	}
	
	/**
	 * Устанавливает константы для определенного типа доступа 
	 * @param constants
	 */
	public AttributeFormGinModule<F> setConstants(Class<? extends AttributeFormConstants<F>> constants)
	{
		this.constants = constants;
		return this;
	}
	
	/**
	 * Устанавливает установщик контекстных свойств из шаблона для редактирования
	 * @param contextPropertiesSetter
	 */
	public AttributeFormGinModule<F> setContextPropertiesSetter(Class<? extends AttributeFormContextPropertiesSetter<F>> contextPropertiesSetter)
	{
		this.contextPropertiesSetter = contextPropertiesSetter;
		return this;
	}

	/**
	 * Устанавливает сообщения для определенного типа доступа 
	 * @param messages
	 */
	public AttributeFormGinModule<F> setMessages(Class<? extends AttributeFormMessages<F>> messages)
	{
		this.messages = messages;
		return this;
	}
	
	/**
	 * Установим синхронную фабрику контроллеров свойств
	 * @param propertyControllerFactorySync
	 */
	public AttributeFormGinModule<F> setPropertyControllerFactorySync(Class<? extends AttributeFormPropertyControllerFactorySyncImpl<F>> propertyControllerFactorySync)
	{
		this.propertyControllerFactorySync = propertyControllerFactorySync;
		return this;
	}

	/**
	 * Устанавливает инициализатор свойств, для заданного типа 
	 * @param propertyValuesInitializer
	 */
	public AttributeFormGinModule<F> setPropertyValuesInitializer(Class<? extends AttributeFormPropertyValuesInitializer<F>> propertyValuesInitializer)
	{
		// TypeLiteral.get wraps the raw class so it can replace the parameterized default set in
		// the constructor.
		this.propertyValuesInitializer = TypeLiteral.get(propertyValuesInitializer);
		return this;
	}

	/**
	 * @see com.google.gwt.inject.client.AbstractGinModule#configure()
	 */
	@Override
	protected void configure()
	{
		// The sync controller factory is the only optional part: without a subclass the base type
		// is bound to itself.
		if (propertyControllerFactorySync != null)
		{
			bind(Gin.typeLiteral(AttributeFormPropertyControllerFactorySyncImpl.class, clazz)).to(propertyControllerFactorySync).in(Singleton.class);
		}
		else
		{
			bind(Gin.typeLiteral(AttributeFormPropertyControllerFactorySyncImpl.class, clazz));
		}
		
		// No null check here or for contextPropertiesSetter, applyFormHandler, messages, constants
		// and action, so each of them must be set before the module is installed.
		bind(Gin.typeLiteral(AttributeFormAfterBindHandler.class, clazz)).to(afterBindHandler).in(Singleton.class);

		// Permitted-types controllers are created through an assisted factory, one per form type
		// F.
		install(new GinFactoryModuleBuilder()
			.implement(PropertyController.class, Gin.typeLiteral(PermittedTypesPropertyControllerImpl.class, clazz))
			.build(Gin.typeLiteral(PermittedTypesPropertyControllerFactory.class, clazz)));
		
		bind(Gin.typeLiteral(AttributeFormContextPropertiesSetter.class, clazz)).to(contextPropertiesSetter).in(Singleton.class);

		// The aggregated factory is made by a factory because it needs the selector factory passed
		// in at creation (see the selector's constructor).
		install(new GinFactoryModuleBuilder().implement(
				Gin.typeLiteral(PropertyControllerFactory.class, Gin.type(Attribute.class), clazz), 
				Gin.typeLiteral(AttributeFormPropertyControllerFactoryAggregatedImpl.class, clazz))
		   .build(Gin.typeLiteral(AttributeFormAggregatedFactoryFactory.class , clazz)));	
		
		// The presenter takes the calling context as an assisted argument, so it is created
		// through this factory rather than injected directly.
		install(new GinFactoryModuleBuilder()
		.implement(new TypeLiteral<CallbackPresenter<Attribute, MetaClass>>(){}, Gin.typeLiteral(AttributeFormPresenter.class, clazz))
		.build(Gin.typeLiteral(AttributePresenterFactory.class, clazz)));
		
		// The apply handler is created per form, because it needs that form's property values and
		// container.
		install(new GinFactoryModuleBuilder()
		.implement(ApplyFormHandler.class, applyFormHandler)
		.build(Gin.typeLiteral(AttributeFormApplyHandlerFactory.class, clazz)));

		// Singleton per form type: every form of type F shares one initializer instance.
		bind(Gin.typeLiteral(AttributeFormPropertyValuesInitializer.class, clazz)).to(propertyValuesInitializer).in(Singleton.class);
		
		bind(Gin.typeLiteral(AttributeFormMessages.class, clazz)).to(messages).in(Singleton.class);
		bind(Gin.typeLiteral(AttributeFormConstants.class, clazz)).to(constants).in(Singleton.class);
		
		// The action class is bound through a factory, so a new modification action is built on
		// each request.
		install(new GinFactoryModuleBuilder()
		.implement(AttributeModificationAction.class, action)
		.build(Gin.typeLiteral(AttributeActionFactory.class, clazz)));
	}

	
}
