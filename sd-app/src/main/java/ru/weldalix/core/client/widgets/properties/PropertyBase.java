package ru.weldalix.core.client.widgets.properties;

import com.google.common.base.Function;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasHTML;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.HasVisibility;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.mvp.HasUnbind;
import ru.weldalix.core.client.validation.Constants;
import ru.weldalix.core.client.validation.ValidationBox;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasValueAllowed;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.PropertyDescriptionCss;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.HasReadyState.IReadyCallback;
import ru.weldalix.core.shared.HasReadyState.SynchronizationCallback;
import ru.weldalix.core.shared.HasReadyState.SynchronizationCallbackRegistration;

/**
* Панель для отображении свойств.
* <p>
* Содержит заголовок и контент.
* 
* 
* @param <T> тип значения контетной части
* @param <V> тип контетной части
*/
public class PropertyBase<T, V extends IsWidget & HasValueOrThrow<T> & HasEnabled> implements Property<T>, HasValueChangeHandlers<T>,
		IsWidget
{
	/**
	 * Suffixes for debug ids; ensureDebugId joins them to the given prefix.
	 */
	private static final String ID_VALUE = "value";

	private static final String ID_CAPTION = "caption";

	private static final String ID_DESCRIPTION = "description";

	private static final Logger LOG = Logger.getLogger("PropertyBase");

	/**
	 * Shared no-op registration returned when the value widget has no ready state, so there is
	 * nothing to unregister.
	 */
	private static final SynchronizationCallbackRegistration REGISTRATION = new SynchronizationCallbackRegistration()
	{
		@Override
		public void unregister()
		{
			// do nothing
		}
	};
	/** caption - заголовок, то есть name, проперти*/
	protected IsWidget caption;
	/** description - выплывающие подсказки для описания задачи необходимого свойства*/
	protected IsWidget description;

	/**
	 * Plain caption text kept apart from the caption widget, because a disabled property rewrites
	 * the widget's HTML from this text.
	 */
	@Nonnull
	protected String propertyTitle = "";
	@Nonnull
	protected String propertyDescription = "";

	/**
	 * The value widget; almost every call is forwarded to it.
	 */
	@Nonnull
	/**
	 * Значение пропертей
	 */
	V value;

	/**
	 * Показывает выключено ли поле для редактирования
	 */
	boolean isValueWidgetDisable;
	/** валидационная рамка*/
	private ValidationBox validationBox;
	/** html-шаблоны*/
	private CommonHtmlTemplates tmpls;
	/** функция форматирования значения для выключенного поля*/
	private Function<? super T, String> valueFormatter;
	/** широкое ли свойство*/
	private boolean isWide = false;
	/** код свойства*/
	private String code;
	/** свойство видно*/
	private boolean visible = true;

	/**
	 * Constructor of {@code PropertyBase}.
	 * 
	 * @param caption заголовок
	 * @param value value
	 */
	public PropertyBase(IsWidget caption, V value)
	{
		//мы создаем пустой description только если нам не передали дефолтный
		this(caption, value, new HTML());
	}

	/**
	 * Constructor of {@code PropertyBase}.
	 * 
	 * @param caption заголовок
	 * @param value value
	 * @param description описание
	 */
	public PropertyBase(IsWidget caption, V value, IsWidget description)
	{
		// These fields must be set before ensureDebugId, which reads all three widgets.
		this.caption = caption;
		this.value = value;
		this.description = description;

		//вызываем по-умолчанию - чтобы сразу были аттачи (debugId) подготовлены
		ensureDebugId("");
	}

	/**
	 * Constructor of {@code PropertyBase}.
	 * 
	 * @param caption заголовок
	 * @param value value
	 */
	public PropertyBase(String caption, V value)
	{
		// Creates empty HTML caption and description, then sets the caption text, which requires
		// the caption to implement HasHTML.
		this(value);
		setCaption(caption);
	}

	/**
	 * Constructor of {@code PropertyBase}.
	 * 
	 * @param value value
	 */
	public PropertyBase(V value)
	{
		this(new HTML(), value, new HTML());
	}

	@Override
	public void addValidationMessage(String message)
	{
		// The validation box is created lazily, on the first message, and wraps only the value
		// widget.
		if(null == validationBox)
		{
			// оборачиваем валью ввиджет(только мы с ним и имеем дело как с виджетом), все остальные можно добавить в VBOX
			validationBox = new ValidationBox(getValueWidget().asWidget());
		}
		validationBox.addValidationMessage(message);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public HandlerRegistration addValueChangeHandler(ValueChangeHandler<T> handler)
	{
		// The caption text is only used for the log line; "null" stands in when the caption has no
		// text.
		String captionText = "null";
		if(caption instanceof HasText && ((HasText)caption).getText() != null)
		{
			captionText = ((HasText)caption).getText();
		}
		LOG.log(Level.INFO, "Adding VCH handler to " + captionText);
		// Assumes the value widget implements HasValueChangeHandlers; otherwise this throws
		// ClassCastException.
		return ((HasValueChangeHandlers)value).addValueChangeHandler(handler);
	}

	@Override
	public Widget asWidget()
	{
		// The property's widget is the value widget alone; the caption and description are laid
		// out separately.
		return getValueWidget().asWidget();
	}

	@Override
	public FlowPanel createDescriptionPanelOnCard()
	{
		return createDescriptionElement(false);
	}

	@Override
	public FlowPanel createDescriptionPanelOnForm()
	{
		return createDescriptionElement(true);
	}

	/**
	 * Задаёт идентификатор caption, value и description <br/>
	 * Метод вызывается в конструкторе, поэтому { @link #getCaptionWidget()}, { @link #getValueWidget()} и {
	 * @link #getDescriptionWidget()} существенно не использовать.
	 */
	@Override
	public void ensureDebugId(String id)
	{
		// An empty id leaves no leading dash, e.g. "" gives "caption" and "name" gives
		// "name-caption".
		id = id.length() > 0 ? id + "-" : "";
		this.getCaptionWidget().asWidget().ensureDebugId(id + ID_CAPTION);
		this.getValueWidget().asWidget().ensureDebugId(id + ID_VALUE);
		this.getDescriptionWidget().asWidget().ensureDebugId(id + ID_DESCRIPTION);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void fireEvent(GwtEvent<?> event)
	{
		((HasHandlers)value).fireEvent(event);
	}

	@Override
	public IsWidget getCaptionWidget()
	{
		return caption;
	}

	@Override
	public String getCode()
	{
		return code;
	}

	/**
	 * Вернуть описание
	 */
	@Override
	public String getDescription()
	{
		return propertyDescription;
	}

	@Override
	public IsWidget getDescriptionWidget()
	{
		return description;
	}

	@Override
	public int getMaxLength()
	{
		// Length limits are not supported here: this always returns 0 and setMaxLength ignores its
		// argument.
		return 0;
	}

	/**
	 * Возвращает значение пропрети
	 */
	@Override
	public T getValue()
	{
		return (((HasValue<T>)value).getValue());
	}

	@Override
	public T getValueOrThrow() throws ParseException
	{
		return (((HasValueOrThrow<T>)value).getValueOrThrow());
	}

	@Override
	@Nonnull
	public V getValueWidget()
	{
		return value;
	}

	@Override
	public void initValidation()
	{
		if(null != validationBox)
		{
			validationBox.initValidation();
		}
	}

	@Override
	public boolean isEnabled()
	{
		// A value widget that does not implement HasEnabled is always reported as enabled.
		return !(value instanceof HasEnabled) || ((HasEnabled)value).isEnabled();
	}

	@Override
	public boolean isValueAllowed(T value)
	{
		if(this.value instanceof HasValueAllowed)
		{
			return ((HasValueAllowed)this.value).isValueAllowed(value);
		}
		// Widgets without HasValueAllowed accept any value.
		return true;
	}

	@Override
	public boolean isValueWidgetDisabled()
	{
		return isValueWidgetDisable;
	}

	@Override
	public boolean isVisible()
	{
		return visible;
	}

	@Override
	public boolean isWide()
	{
		return isWide;
	}

	@Override
	public void ready(IReadyCallback callback)
	{
		// Widgets that load asynchronously decide when the callback fires; all others are ready at
		// once.
		if(getValueWidget() instanceof HasReadyState)
		{
			((HasReadyState)getValueWidget()).ready(callback);
		}
		else
		{
			callback.onReady();
		}
	}

	@Override
	public SynchronizationCallbackRegistration registerSynchronization(SynchronizationCallback callback)
	{
		if (this.getValueWidget() instanceof HasReadyState)
		{
			return ((HasReadyState)getValueWidget()).registerSynchronization(callback);
		}
		return REGISTRATION;
	}

	/**
	 * Задаёт заголовок свойства
	 */
	@Override
	public void setCaption(String html)
	{
		// The plain title is stored first so that updateDisabledProperty can rebuild the caption
		// later.
		propertyTitle = html;
		((HasHTML)getCaptionWidget()).setHTML(html);
	}

	@Override
	public void setCode(String code)
	{
		this.code = code;
	}

	/**
	 * Задаёт описание
	 */
	@Override
	public void setDescription(String html)
	{
		propertyDescription = html;
		((HasHTML)getDescriptionWidget()).setHTML(html);
	}

	/**
	 * Выключает поле для редактирования: скрывает виджет значения и выводит значение в заголовке
	 */
	@Override
	public void setDisable()
	{
		setEnabled(false);
		// The validation marker is removed because a disabled field cannot be edited and so cannot
		// be corrected.
		caption.asWidget().removeStyleName(Constants.getStyle().validationMarker());

		if(value instanceof HasVisibility)
		{
			((HasVisibility)value).setVisible(false);
		}

		// The flag must be set before updating the caption; setValue checks it to refresh the
		// caption when the value changes.
		isValueWidgetDisable = true;
		// Puts the title and the formatted value into the caption, since the value widget is now
		// hidden.
		updateDisabledProperty();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		if (value instanceof HasEnabled)
		{
			((HasEnabled)value).setEnabled(enabled);
		}
	}

	@Override
	public void setMaxLength(int maxLength)
	{
		//do nothing
	}

	/**
	 * Задаёт шаблоны
	 * @param tmpls GWT Templates
	 */
	@Inject
	public void setTemplates(CommonHtmlTemplates tmpls)
	{
		this.tmpls = tmpls;
	}

	@Override
	public void setValidationMarker(boolean marker)
	{
		if(marker)
		{
			this.caption.asWidget().addStyleName(Constants.getStyle().validationMarker());
		}
		else
		{
			this.caption.asWidget().removeStyleName(Constants.getStyle().validationMarker());
		}
	}

	/**
	 * Установить значение.
	 * <p/>
	 * Cобытие {@link ValueChangeEvent} не возникает.
	 * 
	 * @param value устанавливаемое значение
	 */
	@Override
	public void setValue(@Nullable T value)
	{
		setValue(value, false);
	}

	/**
	 * Установить значение.
	 *
	 * @param value устанавливаемое значение
	 * @param fireEvents если true, то событие {@link ValueChangeEvent} возникает.
	 */
	@Override
	public void setValue(@Nullable T value, boolean fireEvents)
	{
		((HasValue<T>)this.value).setValue(value, fireEvents);
		// While disabled, the caption shows the value, so it must be re-rendered on every change.
		if(isValueWidgetDisable)
		{
			updateDisabledProperty();
		}
	}

	public void setValueFormatter(Function<? super T, String> valueFormatter)
	{
		this.valueFormatter = valueFormatter;
	}

	@Override
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void setWide(boolean isWide)
	{
		this.isWide = isWide;
	}

	@Override
	public void unbind(AsyncCallback<Void> callback)
	{
		if(value instanceof HasUnbind)
		{
			((HasUnbind)value).unbind(callback);
		}
	}

	/**
	 * Выдает значение в виде строки, для дальнейшего вставления в html
	 */
	protected String getPropertyValue()
	{
		if(valueFormatter != null)
		{
			// The formatter receives the raw value, which can be null.
			return valueFormatter.apply(getValue());
		}
		// With no formatter, a disabled property shows an empty value.
		return "";
	}
	
	/**
	* Создание панели с описанием свойства
	* @param isOnForm если {@code true} -- описание на форме, иначе на карточке
	*/
	private FlowPanel createDescriptionElement(boolean isOnForm)
	{
		PropertyDescriptionCss propertyDescriptionRes = WidgetResources.INSTANCE.propertyDescription();
		Widget descriptionWidget = description.asWidget();

		//anchor для изображения в виде облака (чтобы стрелка особо просвечивать не была)
		Anchor cloudAnchor = new Anchor();
		//anchor для изображения в виде звездочки hint
		Anchor anchor = new Anchor();

		FlowPanel div = new FlowPanel();
		Image cloudImg = new Image();
		// The form variant uses the bottom cloud and a wrapping style; the card variant uses the
		// top cloud and leaves the panel unstyled.
		if(isOnForm)
		{
			// описание на форме
			descriptionWidget.setStyleName(propertyDescriptionRes.descriptionOnForm());
			cloudImg = new Image(WidgetResources.INSTANCE.bottomCloudIcon());
			cloudAnchor.setStyleName(propertyDescriptionRes.bottomCloudIcon());
			// панель, в которой находится сам property
			div.setStyleName(propertyDescriptionRes.descriptionWrapOnForm());
		}
		else
		{
			// описание на карточке
			descriptionWidget.setStyleName(propertyDescriptionRes.descriptionOnCard());
			cloudImg = new Image(WidgetResources.INSTANCE.topCloudIcon());
			cloudAnchor.setStyleName(propertyDescriptionRes.topCloudIcon());
		}

		// The cloud image and the hint icon are appended straight into the description's DOM, so
		// each call adds another pair to the same description widget.
		cloudAnchor.getElement().appendChild(cloudImg.getElement());
		descriptionWidget.getElement().appendChild(cloudAnchor.getElement());//добавляем стрелочку к описанию

		Image hintImg = new Image(WidgetResources.INSTANCE.hint());
		anchor.setStyleName(propertyDescriptionRes.hintLogo());
		anchor.getElement().appendChild(hintImg.getElement());

		descriptionWidget.getElement().appendChild(anchor.getElement());

		div.add(descriptionWidget);

		return div;
	}

	/**
	 * Обновляет должным образом заголовок свойства, если значение свойства выключено
	 * */
	private void updateDisabledProperty()
	{
		((HasHTML)getCaptionWidget()).setHTML(tmpls
				.notEditableField(WidgetResources.INSTANCE.form().formLabelFl(), propertyTitle,
						WidgetResources.INSTANCE.form().formLabelInfo(), getPropertyValue()).asString());
	}
}
