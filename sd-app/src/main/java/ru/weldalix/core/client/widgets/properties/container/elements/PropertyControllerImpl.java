package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.NauTextArea;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Base controller for one property in a property container. Subclasses set the property and
 * implement doBind; binding, refresh, showing and hiding go through the optional delegates in
 * propertyDelegates.
 */
public abstract class PropertyControllerImpl<T, P extends HasProperties.Property<T>> extends PropertyControllerBaseImpl
{
	/**
	 * Коллбек для делегата {@link PropertyDelegateRefresh}: при {@code true} свойство показывается,
	 * при {@code false} - скрывается
	 */
	protected class BasicRefreshCallback extends BasicCallback<Boolean>
	{
		public BasicRefreshCallback()
		{
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void handleSuccess(Boolean value)
		{
			// A null value would throw on unboxing here, so a refresh delegate must answer true or
			// false, never null.
			if (value)
			{
				addProperty();
			}
			else if (!value)
			{ // свойство не должно отображаться - скрываем его
				removeProperty();
			}

		}

	}

	/**
	 * Коллбек для {@link PropertyDelegateBind}: подставляет в свойство значение из контекста, если оно там есть,
	 * и продолжает привязку
	 */
	protected class BindCallback extends BasicCallback<Void>
	{

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void handleSuccess(Void value)
		{
			// Если значение свойства есть в контексте, обновляем его
			if (context.getPropertyValues().hasProperty(code) && property != null)
			{
				// The context value wins over whatever the property widget was created with, so a
				// value stored before binding is not lost.
				property.setValue(context.getPropertyValues().<T> getProperty(code));
			}
			// Binding continues even when the context has no value for this code or the property
			// is null.
			continuePropertyBinding();
		}

	}

	/**
	 * Коллбек для {@link PropertyDelegateRefresh}: показывает или скрывает свойство и продолжает обновление
	 */
	protected class DefaultRefreshCallback extends PropertyControllerImpl<T, P>.BasicRefreshCallback
	{
		public DefaultRefreshCallback()
		{
			super();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void handleSuccess(Boolean value)
		{
			super.handleSuccess(value);
			// Runs after show or hide, so the next refresh step sees the property already in its
			// new state.
			continuePropertyRefresh();
		}

	}

	/**
	 * Every change in the widget is first copied into the context values by getValue(), so the
	 * change delegate reads the new value from the context.
	 */
	protected final ValueChangeHandler<T> vch = new ValueChangeHandler<T>()
	{
		@Override
		public void onValueChange(ValueChangeEvent<T> event)
		{
			getValue();
			PropertyDelegateVCH vchDelegate = propertyDelegates.getVCHDelegate();
			if (vchDelegate != null)
			{
				vchDelegate.onValueChanged(context);
			}
		}
	};

	/**
	 * Регистрация свойства в контейнере
	 */
	protected HasProperties.PropertyRegistration<T> propertyRegistration;

	/**
	 * Соответствующее свойство
	 */
	public P property;
	/**
	 * Валидации для свойства
	 */
	protected List<Processor.ValidationUnit<T>> validationUnits = Lists.<Processor.ValidationUnit<T>> newArrayList();
	/**
	 * Код свойства
	 */
	protected final String code;
	/**
	 * Параметры свойства
	 */
	protected final PropertyParametersDescriptor propertyParams;

	/**
	 * Делегаты, отвечающие за логику работы
	 */
	protected final PropertyDelegateDescriptor<T, P> propertyDelegates;

	/**
	 * The code is the key for both context values and enabled or disabled state, so it must match
	 * the code the context uses.
	 */
	protected PropertyControllerImpl(@Assisted String code, @Assisted PropertyContainerContext context,
			@Assisted PropertyParametersDescriptor propertyParams,
			@Assisted PropertyDelegateDescriptor<T, P> propertyDelegates)
	{
		super(context);
		this.code = code;
		this.propertyParams = propertyParams;
		this.propertyDelegates = propertyDelegates;
	}

	/**
	 * Добавляет свойство на панель свойств, предварительно привязав валидаторы
	 */
	@Override
	public void addProperty()
	{
		// A property that was shown before reuses its registration instead of being added a second
		// time; one still shown keeps its row as it is (setting it again would put its value widget
		// after the validation messages of the row, and the next setting would wipe the widget)
		if (propertyRegistration != null)
		{
			if (propertyRegistration.getProperty() != property)
			{
				propertyRegistration.setProperty(property);
			}
		}
		else if (propertyParams.getDisplayPos() >= 0)
		{
			propertyRegistration = context.getDisplay().addProperty(property, getDisplayIndex());
		}
		else
		{
			propertyRegistration = context.getDisplay().add(property);
		}

		// Validators are bound after the property is on the form, so messages of the validation run
		// at binding have a place beside it; bindValidators returns early if units already exist,
		// so showing the property again adds no duplicates.
		bindValidators();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void bind()
	{
		doBind(new BindCallback());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void bindOutOfProcess(AsyncCallback<Void> asyncCallback)
	{
		// Unlike bind(), the caller's callback gets the bind result directly, so the context value
		// is not copied in and continuePropertyBinding() is not called.
		doBind(asyncCallback);
	}

	/**
	 * Привязывает к свойству валидаторы, если они еще не были привязаны
	 */
	@Override
	public void bindValidators()
	{
		Map<Validator<T>, String> validators = propertyDelegates.getValidators();
		Set<PropertyDelegateValidator<T>> validatorDelegates = propertyDelegates.getValidatorDelegates();
		// A non-empty unit list means validators are already bound; removeProperty() clears it, so
		// they are bound again on the next show.
		if ((validators == null && validatorDelegates == null) || !validationUnits.isEmpty())
		{
			return;
		}

		if (validators != null)
		{
			for (Map.Entry<Validator<T>, String> valAndCode : validators.entrySet())
			{
				doBindValidator(valAndCode.getKey(), valAndCode.getValue(), false);
			}
		}

		if (validatorDelegates != null)
		{
			for (PropertyDelegateValidator<T> validatorDelegate : validatorDelegates)
			{
				Pair<? extends Validator<T>, String> validatorInfo = validatorDelegate.create(context);
				doBindValidator(validatorInfo.getLeft(), validatorInfo.getRight(), validatorDelegate.useValidateAsync());
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fireUpdateTabOrderEvent()
	{
		context.getEventBus().fireEvent(new UpdateTabOrderEvent(false));
		// property must not be null here, unlike in the methods that check for it.
		TabOrderHelper.setFocusDeffered(TabOrderHelper.findFirstFocusElement(property.getValueWidget()), true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fireValueChangeEvent()
	{
		PropertyDelegateVCH vchDelegate = propertyDelegates.getVCHDelegate();
		if (vchDelegate != null)
		{
			vchDelegate.onValueChanged(context);
		}
	}

	/**
	 * Сохраняет значение свойства в значения свойств контекста
	 */
	@Override
	public void getValue()
	{
		if (property == null)
		{
			return;
		}
		// The value is written even when it is null, which replaces any earlier value for this
		// code.
		context.getPropertyValues().setProperty(code, property.getValue());
	}

	/**
	 * Обновляет свойство с помощью делегата обновления (или показывает его, если делегата нет)
	 * и продолжает обновление
	 */
	@Override
	public void refresh()
	{
		PropertyDelegateRefresh<T, P> refreshDelegate = propertyDelegates.getRefreshDelegate();
		if (refreshDelegate != null)
		{
			refreshDelegate.refreshProperty(context, property, new DefaultRefreshCallback());
		}
		else
		{
			// With no refresh delegate the property is always shown.
			new DefaultRefreshCallback().onSuccess(true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshSeparatly()
	{
		PropertyDelegateRefresh<T, P> refreshDelegate = propertyDelegates.getRefreshDelegate();
		if (refreshDelegate != null)
		{
			// Only shows or hides the property; unlike refresh() it does not continue the refresh
			// chain.
			refreshDelegate.refreshProperty(context, property, new BasicRefreshCallback());
		}
		else
		{
			new BasicRefreshCallback().onSuccess(true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeProperty()
	{
		// Validators are unbound even when the property was never registered.
		unbindValidators();
		if (propertyRegistration != null)
		{
			if (property != null)
			{
				property.unbind(new BasicCallback<Void>());
			}
			propertyRegistration.unregister();
			// Clearing the registration lets addProperty() register the property again through the
			// display.
			propertyRegistration = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDisable()
	{
		if (property != null)
		{
			property.setDisable();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		// The XOR makes this act only when the requested state differs from the current one.
		if (property != null && (enabled ^ property.isEnabled()))
		{
			// Focus is moved away before a widget is disabled, except for NauTextArea widgets.
			if (!enabled && !(property.getValueWidget() instanceof NauTextArea))
			{
				TabOrderHelper.setFocus(property.getValueWidget(), false);
			}
			property.setEnabled(enabled);
		}
	}

	/**
	 * Устанавливает в свойство значение из значений свойств контекста
	 */
	@Override
	public void setValue()
	{
		if (property == null)
		{
			return;
		}
		// The second argument is passed as true so that value change handlers fire and the context
		// is written back through vch.
		property.setValue(context.getPropertyValues().<T> getProperty(code), true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unbind()
	{
		super.unbind();
		removeProperty();
	}

	/**
	 * Отвязывает валидатор(ы) от свойства
	 * 
	 */
	@Override
	public void unbindValidators()
	{
		for (Processor.ValidationUnit<T> validationUnit : validationUnits)
		{
			validationUnit.unregister();
		}
		validationUnits.clear();
	}

	/**
	 * Настраивает свойство: обработчик изменения значения, отладочный идентификатор, заголовок,
	 * маркер валидации и доступность
	 */
	protected void bindProperty()
	{
		// The handler is kept in the container's registrations so that super.unbind() can remove
		// it.
		handlerRegistrationContainer.registerHandler(property.addValueChangeHandler(vch));

		property.ensureDebugId(propertyParams.getDebugId());
		property.setCaption(propertyParams.getCaption());
		property.setValidationMarker(propertyParams.isValidated());

		// setDisable() comes after setEnabled(), so a disabled code wins over an enabled one.
		property.setEnabled(context.isEnabled(code));
		if (context.isDisabled(code))
		{
			property.setDisable();
		}
	}

	protected abstract void doBind(AsyncCallback<Void> callback);

	/**
	 * Индекс свойства на форме: форма держит только показанные свойства, поэтому позиция свойства
	 * отсчитывается по показанным свойствам контейнера с меньшей позицией
	 */
	private int getDisplayIndex()
	{
		int index = 0;
		for (PropertyController controller : context.getPropertyControllers().values())
		{
			if (controller instanceof PropertyControllerImpl)
			{
				PropertyControllerImpl<?, ?> shown = (PropertyControllerImpl<?, ?>)controller;
				int pos = shown.propertyParams.getDisplayPos();
				if (shown.propertyRegistration != null && pos >= 0 && pos < propertyParams.getDisplayPos())
				{
					index++;
				}
			}
		}
		return index;
	}

	/**
	 * Привязывает к свойству валидатор, с обработчиком полученным по его коду
	 * 
	 * @param validator
	 *            - Валидатор
	 * @param validationProcessorCode
	 *            - Код обработчика для валидатора
	 * @param validateAsync
	 *            - запускать ли асинхронную валидацию сразу после привязки
	 */
	private void doBindValidator(Validator<T> validator, String validationProcessorCode, boolean validateAsync)
	{
		// An unknown processor code fails at once instead of leaving the property without
		// validation.
		if (!context.getValidation().containsKey(validationProcessorCode))
		{
			throw new RuntimeException(
					"Property container context doesn't have validation processor with code " + validationProcessorCode);
		}

		Processor validationProcessor = context.getValidation().get(validationProcessorCode);

		// The unit is kept so that unbindValidators() can unregister it later.
		validationUnits.add(validationProcessor.validate(property, validator));

		if (validateAsync)
		{
			validationProcessor.validateAsync(property);
		}
	}
}
