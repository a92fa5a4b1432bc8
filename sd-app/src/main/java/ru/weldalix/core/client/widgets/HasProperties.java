package ru.weldalix.core.client.widgets;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasVisibility;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.mvp.HasUnbind;
import ru.weldalix.core.client.validation.HasLimitedLength;
import ru.weldalix.core.client.validation.HasValidationCallback;
import ru.weldalix.core.client.widgets.id.HasHtmlTagId;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.HasReadyState;

// -----------------------------------------------------------------------------
/**
 * Абстракция над контейнером со свойствами
 */
public interface HasProperties
{
// -----------------------------------------------------------------------------
	/**
	 * Представляет свойство
	 *
	 * @param <T> Тип значения
	 */
	public interface Property<T> 
		extends 
			HasLimitedLength, 
			HasCode,
			HasEnabled,
			HasReadyState, 
			HasValueAllowed<T>,
			HasVisibility,
			HasHtmlTagId,
			HasValueOrThrow<T>,
			HasDescription,
			HasUnbind,
			HasValidationCallback
	{
		/**
		 * Преобразует свойство в виджет его поля ввода
		 */
		public static final Function<Property<?>, Widget> TO_VALUE_WIDGET = new Function<Property<?>, Widget>()
		{
			// Null-tolerant: a null property maps to a null widget.
			public Widget apply(Property<?> from)
			{
				return from != null
						? from.<IsWidget> getValueWidget().asWidget()
						: null;
			}
		};
					
		/**
		 * Отбирает свойства, поле ввода которых не заблокировано
		 */
		public static final Predicate<Property<?>> VALUE_WIDGET_NOT_DISABLED = new Predicate<Property<?>>()
		{
			// Null-tolerant: a null property is filtered out.
			public boolean apply(Property<?> input)
			{
				return input != null && !input.isValueWidgetDisabled();
			}
		};

		/**
		 * Создаёт панель описания для отображения на форме
		 * 
		 * @return
		 */
		FlowPanel createDescriptionPanelOnForm();
		
		/**
		 * Создаёт панель описания для отображения на карточке
		 * 
		 * @return
		 */
		FlowPanel createDescriptionPanelOnCard();
		
		/**
		 * Получить виджет, отображающий описание.
		 * @return
		 */
		IsWidget getDescriptionWidget();
				
		/**
		 * Widget showing the caption; setCaption sets its text.
		 */
		IsWidget getCaptionWidget();
		
		/**
		 * Задаёт описание
		 *
		 * @param description описание
		 */
		void setDescription(String description);
		
		/**
		 * Получает поле ввода
		 *
		 * @return Поле ввода
		 */
		@Nonnull
		<V extends IsWidget> V getValueWidget();
		
		/**
		 * Блокировано ли поле ввода свойства
		 *
		 * @return Блокировано ли поле ввода свойства
		 */
		boolean isValueWidgetDisabled();
		
		/**
		 * Широкое ли свойство
		 * @return true, если широкое
		 */
		boolean isWide();
		
		/**
		 * Задаёт маркер валидации
		 * 
		 * @param validation Маркер валидации
		 */
		void setValidationMarker(boolean validation);
		
		/**
		 * Задаёт код свойства
		 * 
		 * @param code код свойства
		 */
		void setCode(String code);
		
		/**
		 * Делает значение свойства недоступным для изменения.
		 */
		void setDisable();
		
		/**
		 * аналог getCaptionWidget().setText();
		 * @param caption
		 */
		void setCaption(String caption);
	}
// -----------------------------------------------------------------------------
	/**
	 * Тип свойства с информацией об его регистрации
	 * 
	 * @param <T> Тип значения свойства
	 */
	public interface PropertyRegistration<T>
		extends
			HasEnabled
	{
		/**
		 * Null-tolerant: a null registration maps to null; the result may also be null because
		 * getProperty is CheckForNull.
		 */
		Function<PropertyRegistration<?>, Property<?>> TO_PROPERTY = new Function<PropertyRegistration<?>, Property<?>>()
		{
			@Override
			public Property<?> apply(PropertyRegistration<?> from)
			{
				return from != null 
						? from.getProperty()
						: null;
			}
		};
		
		/**
		 * Получает свойство
		 * 
		 * @return Свойство
		 */
		@CheckForNull
		Property<T> getProperty();
		
		/**
		 * Задаёт свойство
		 * 
		 * @param property Свойство
		 * 
		 * @return регистратор свойства с новым свойством
		 */
		PropertyRegistration<T> setProperty(@Nullable Property<T> property);
		
		/**
		 * снимает регистрацию
		 */
		void unregister();
	}
// -----------------------------------------------------------------------------
	/**
	 * Добавляет свойство.
	 * 
	 * @param property Свойство
	 * @param <T> тип значения свойства
	 * 
	 * @return PropertyRegistration<T>  with enabled field
	 */
	<T> PropertyRegistration<T> add(@Nullable Property<T> property);

	/**
	 * Добавляет свойство.
	 *
	 * @param property Свойство
	 * @param code Код свойства
	 *
	 * @return PropertyRegistration<T>  with enabled field
	 */
	<T> PropertyRegistration<T> add(@Nullable Property<T> property, @Nullable String code);
// -----------------------------------------------------------------------------
	public int getPropertiesCount();
// -----------------------------------------------------------------------------
	/**
	 * Удаляет все свойства.
	 */
	public void clearProperties();
// -----------------------------------------------------------------------------
/**
 * Вставляет свойство в конкретную позицию. Сдвигает существующие вправо. 
 * 
 * @param property Добавляемое свойство
 * @param index позиция отсчитываемая с нуля
 * @return PropertyRegistration<T> для добавляемого property
 */
	public <T> PropertyRegistration<T> addProperty(@Nullable Property<T> property, int index);
// -----------------------------------------------------------------------------
	/**
	 * Устанавливает свойство цельно, заменяет. По этому индексу должно быть уже свойство
	 * 
	 * @param property Добавляемое свойство
	 * @param index позиция отсчитываемая с нуля
	 * @return PropertyRegistration<T>  with enabled field
	 */
	public <T> PropertyRegistration<T> setProperty(Property<T> property, int index);
}
// -----------------------------------------------------------------------------
