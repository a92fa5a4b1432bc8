package ru.weldalix.metainfoadmin.client.attributes.forms;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.admin.client.DefaultContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.events.ApplyFormEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.mvp.DisplaySynchronization;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.ProcessDescriptor;
import ru.weldalix.core.client.widgets.properties.container.PropertiesEngineGinjector;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerPresenter;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.PropertyFormDisplay;

/**
 * Презентер формы для атрибута (свойство/связь)
 * 
 *
 */
public class AttributeFormPresenter<F extends ObjectForm> extends OkCancelPresenter<PropertyFormDisplay> implements CallbackPresenter<Attribute, MetaClass>
{
	/**
	 * Класс, который занимается формированием контроллеров сервисных полей
	 */
	@Inject
	PropertiesEngineGinjector.PropertyContainerPresenterFactory containerFactory;
	/**
	 * Steps run after a property is bound, specific to form type F.
	 */
	@Inject
	AttributeFormAfterBindHandler<F> afterBindHandler;
	/**
	 * Через фабрику занимаемся созданием контроллеров свойств в нужном для нас порядке
	 */
	@Inject
	PropertyControllerFactory<Attribute, F> propertyFactory;
	
	/**
	 * Creates the apply handler in onBind, once the property container exists.
	 */
	@Inject
	AttributeFormApplyHandlerFactory<F> applyHandlerFactory;
	/**
	 * Отвечает за автоматическую привязку свойства при инициализации формы
	 */
	@Inject
	AttributeFormPropertyValuesInitializer<F> propertyValuesInitializer;
	
	/**
	 * Supplies the dialog caption set in onBind.
	 */
	@Inject
	AttributeFormMessages<F> messages;
	
	/**
	 * Процесс: перерисовка форм, валидация 
	 */
	private final ProcessDescriptor BINDING_PROCESS;
	/**
	 * Процесс: изинение значений свойств в форме
	 */
	private final ProcessDescriptor REFRESH_PROCESS;
	/**
	 * Презентер поля контейнера конкретного свойства.
	 * Это класс, который занимается локальной логикой обработки свойств. 
	 * Обеспечивает привязку полей, валидацию, корректность заполнения
	 * Также выделен отдельно сервисный код, отвечающий за привязку стандартных свойств
	 */
	private PropertyContainerPresenter propertyContainer;
	
	/**
	 * Проперти для поля контекста. В рамках данного класса не используются, 
	 * но используются в propertyContainer (в частности могут использоваться 
	 * для обработки кастомных полей, проверки корректности заполнения 
	 * полей и т.п.)
	 */
	private final IProperties contextProps = new MapProperties(); 
	
	/**
	 * Поле для хранения значений свойств (взаимодействующих с объектом). 
     * При работе с данной формой (например, при созданиее и редактирование) поля, 
     * относящиеся к ней также будут иметь значения (например, при редактировании формы контроллеры будут заполнены
     * предыдущими значениями)
     * Допускаются: template - задает шаблон редактиования
	 */
	private final IProperties propertyValues = new MapProperties(); 
	
	/**
	 * Процессоры
	 */
	private final Map<String, Processor> validationProcessors = Maps.newHashMap();

	
	/**
	 * Колбэк на новый MetaClass
	 */
	private AsyncCallback<MetaClass> callback = new BasicCallback<MetaClass>();
	
	/**
	 * Контекст
	 */
	private Context context;

	/**
	 * Список свойств DataModel объекта, для работы с которыми предназначена данная форма
	 */
	private final List<String> properties;
	
	/**
	 * Подключение к ждущей рассинхренизации
	 */
	private final HasReadyState.SynchronizationCallbackRegistration scr;
	
	/**
	 * Конструктор стандартного диалога
	 */
	@Inject
	public AttributeFormPresenter(@Assisted Context context, PropertyFormDisplay display, EventBus eventBus, AttributeFormConstants<F> constants)
	{
		super(display, eventBus);
		// Wraps the incoming context so that later steps use this form's display while keeping the
		// caller's metainfo and event bus.
		this.context = new DefaultContext(context, context.getMetainfo(), context.getEventBus(), display);
		// Property order comes from the constants for F and is the order controllers are built in.
		this.properties = Arrays.asList(constants.properties());
		// Registered here and released in onUnbind; a presenter that is never unbound stays
		// registered.
		this.scr = context.getReadyState().registerSynchronization(new DisplaySynchronization(this, display));
		// Context values are read by the property controllers and selectors, not by this class.
		this.contextProps.setProperty("metainfo", context.getMetainfo());
		
		// Currently returns a plain copy of properties, so both processes cover every property.
		List<String> processProperties = removePropertiesWhichAreRefreshedAndBindedAutomaticallyAfterAnotherProperty();
		
		// Both processes get the same list, but each is a separate descriptor.
		this.BINDING_PROCESS = new ProcessDescriptor(processProperties);
		this.REFRESH_PROCESS = new ProcessDescriptor(processProperties);
		
		// Flag defaults for a new attribute; init may overwrite them for an existing one.
		// COMPUTABLE must be present because the aggregate value selector unboxes it.
		propertyValues.setProperty(AttributeFormPropertyCode.COMPUTABLE, false);
		propertyValues.setProperty(AttributeFormPropertyCode.COMPOSITE, false);
		propertyValues.setProperty(AttributeFormPropertyCode.DETERMINABLE, false);
		propertyValues.setProperty(AttributeFormPropertyCode.EDITABLE, true);
		propertyValues.setProperty(AttributeFormPropertyCode.EDITABLE_IN_LISTS, false);
		propertyValues.setProperty(AttributeFormPropertyCode.REQUIRED, false);
		propertyValues.setProperty(AttributeFormPropertyCode.UNIQUE, false);
		propertyValues.setProperty(AttributeFormPropertyCode.FILTERED_BY_SCRIPT, false);
		propertyValues.setProperty(AttributeFormPropertyCode.DEFAULT_BY_SCRIPT, false);
		propertyValues.setProperty(AttributeFormPropertyCode.USE_GEN_RULE, false);
	}


	/** {@inheritDoc} */
	@Override
	public void init(Attribute attribute, AsyncCallback<MetaClass> callback)
	{
		// Must be called before bind: the callback and initialized values are captured in onBind.
		this.callback = callback;
		propertyValuesInitializer.init(contextProps, propertyValues, attribute);
	}
	
	/** {@inheritDoc} */
	@Override
	public void refreshDisplay()
	{
	}
	
	/**
	 * Method injection runs after the constructor; both processors are passed to the container in
	 * onBind under these keys.
	 */
	@Inject
	public void setUpValidation(Processor defaultProcessor, Processor permTypesProcessor) {
		validationProcessors.put("defaultValidation", defaultProcessor);
		validationProcessors.put("permTypesValidation", permTypesProcessor);
		
	}
	/** {@inheritDoc} */
	@Override
	protected void onBind()
	{
		getDisplay().setCaptionText(messages.title());
		// Created on bind, not in the constructor, so that the values from init are already in
		// place.
		propertyContainer = containerFactory.create(properties,
													(PropertyDialogDisplay)display,
													propertyFactory,
													BINDING_PROCESS,
													REFRESH_PROCESS,
													contextProps,
													propertyValues,
													afterBindHandler,
													validationProcessors);
	

		// The apply handler gets the live container and this presenter, so it can read the current
		// values and close the form.
		registerHandler(eventBus.addHandler(ApplyFormEvent.getType(), 
											applyHandlerFactory.create(contextProps,
													                   propertyValues,
													                   propertyContainer,
													                   context,
													                   this,
													                   callback)));
		registerHandler(propertyContainer.addUpdateTabOrderHandler(this));
		// The container is bound before super.onBind, so the properties exist before the base
		// dialog finishes binding.
		propertyContainer.bind();
		
		super.onBind();
	}
	
	protected void onUnbind()
	{
		// Also drops the display synchronization registered in the constructor.
		super.onUnbind();
		scr.unregister();
	}
	private List<String> removePropertiesWhichAreRefreshedAndBindedAutomaticallyAfterAnotherProperty()
	{
		return Lists.newArrayList(properties);
	}

}
