/*
 * Base for non-modal property editing dialogs with a glass backdrop. Registrations live in an
 * ordered list whose index is the row position handed to insertRow, and null entries act as
 * placeholders. startProcessing and stopProcessing drive a lock counter and the ready state,
 * disabling and re-enabling buttons, property rows and message widgets. Tab order is built from
 * the property value widgets in list order, followed by the apply and cancel buttons.
 */
package ru.weldalix.core.client.widgets;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.widgets.buttons.Button;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.core.shared.utils.SimpleCounter;

public abstract class AbstractPropertyDialogBox extends NDialogBox implements PropertyDialogDisplay,
		IPropertyRegistrationOwner
{
	/**
	 * Набор стилей формы редактирования
	 */
	public interface Style extends CssResource
	{
		/**
		 * Класс открывающей скобки обязательных полей
		 */
		String asterisk();

		/**
		 * Класс кнопок
		 */
		String buttonsContainer();

		/**
		 * Класс диалог бокса
		 */
		@ClassName("DialogBox")
		String dialogBox();

		/**
		 * Класс текстового сообщения, расположенного снизу кнопок.
		 */
		String label();
	}

	public interface Resources extends ClientBundle
	{
		/**
		 * Набор стилей достпуных для всех форм редактирования
		 *
		 * @return Набор стилей достпуных для всех форм редактирования
		 */
		@Source("PropertyDialogBox.css")
		Style style();
	}

	/**
	 * Shared by all instances and created lazily by the first init, which also injects the
	 * stylesheet once.
	 */
	static CommonMessages messages;
	static Resources RESOURCES;

	/**
	 * Кнопка ок
	 */
	protected Button applyBtn;

	/**
	 * Кнопка отмены
	 */
	protected Button cancelBtn;

	/**
	 * Список регистраций на свойства здесь хранятся все регистрации и поэтому чтобы получить индекс по Property нужно
	 * просматреть список и на каком индексе будет эта регистрация такой и индекс для добавления
	 */
	private List<PropertyRegistrationImpl<?>> properties;

	/**
	 * Прокручиваемая часть формы
	 */
	protected ScrollPanel scroll;
	/**
	 * Область, где отображаются сообщение
	 */
	protected AbstractAttentionWidget attentionWidget;
	/**
	 * Область, где отображаются ошибки
	 */
	protected AbstractAttentionWidget errorWidget;

	/**
	 * Базовый индекс для формирования табулации
	 */
	private int baseTabIndex = 1;

	/**
	 * Индекст для следующих элементов задействованых в формировании табулации.
	 */
	private int nextBaseTabIndex = baseTabIndex;

	/**
	 * Счётчик блокировок формы
	 */
	private final SimpleCounter lock = new SimpleCounter();

	/**
	 * Признак, указывающий, что производится группировка сообщений
	 */
	protected boolean grouping = false;
	/**
	 * Marked not ready by startProcessing and ready again by every stopProcessing.
	 */
	private ReadyState readyState = new ReadyState(this);

	public AbstractPropertyDialogBox()
	{
		super();
		init();
	}

	public AbstractPropertyDialogBox(DialogBox.Caption caption)
	{
		super(caption);
		init();
	}

	/** {@inheritDoc} */
	@Override public <T> HasProperties.PropertyRegistration<T> add(@Nullable HasProperties.Property<T> property)
	{
		// Appends at the end of the list, with no debug id.
		return add(property, null);
	}

	/** {@inheritDoc} */
	@Override public <T> HasProperties.PropertyRegistration<T> add(@Nullable HasProperties.Property<T> property,
			@Nullable String debugId)
	{
		return addProperty(property, null, debugId);
	}

	/** {@inheritDoc} */
	@Override public void addAttentionMessage(SafeHtml message)
	{
		// With a null attention widget this does nothing; an empty message leaves the widget
		// hidden.
		if(attentionWidget != null)
		{
			String msg = message.asString();
			attentionWidget.setHTML(msg);
			attentionWidget.setVisible(!msg.isEmpty());
		}
	}

	/** {@inheritDoc} */
	@Override public void addErrorMessage(SafeHtml message)
	{
		if(errorWidget != null)
		{
			errorWidget.setHTML(message.asString());
		}
	}

	/** {@inheritDoc} */
	@Override public <T> HasProperties.PropertyRegistration<T> addProperty(@Nullable HasProperties.Property<T> property,
			int index)
	{
		return addProperty(property, index, null);
	}

	/** {@inheritDoc} */
	@Override public <T, R> HasProperties.PropertyRegistration<T> addPropertyAfter(HasProperties.Property<T> property,
			HasProperties.PropertyRegistration<R> after)
	{
		// Inserts right after the given registration; when that registration is not in the list,
		// indexOf gives -1 and the property goes to index 0.
		return addProperty(property, indexOf(after) + 1);
	}

	/** {@inheritDoc} */
	@Override public void clearProperties()
	{
		// Only empties the list, so later appends start again at index 0.
		properties.clear();
	}

	/** {@inheritDoc} */
	@Override public void destroy()
	{
		// Hides the dialog first, then clears the tab indexes of all tab-order widgets and rewinds
		// the next base index.
		hide();
		resetTabOrder();
	}

	/**
	 * Возвращает кнопку ок
	 */
	@Override public HasClickHandlers getApplyButton()
	{
		return this.applyBtn;
	}

	/**
	 * Возвращает виджет с сообщением
	 *
	 * @return Возвращает область где выводятся сообщения
	 */
	@Override public AbstractAttentionWidget getAttention()
	{
		return this.attentionWidget;
	}

	/** {@inheritDoc} */
	@Override public int getBaseTabIndex()
	{
		return this.baseTabIndex;
	}

	/**
	 * Возвращает кнопку отмены
	 */
	@Override public HasClickHandlers getCancelButton()
	{
		return this.cancelBtn;
	}

	/** {@inheritDoc} */
	@Override public String getCaptionText()
	{
		return getHTML();
	}

	/** {@inheritDoc} */
	@Override public Attention getErrorMessage()
	{
		return this.errorWidget;
	}

	/** {@inheritDoc} */
	@Override public Focusable getFirstFocusElement()
	{
		// Walks the tab-order widgets of properties passing VALUE_WIDGET_NOT_DISABLED, then the
		// apply and cancel buttons, and returns the first non-null result of
		// FIND_FIRST_FOCUS_ELEMENT_FUNCTION.
		Function<Object, Focusable> toFocusable = TabOrderHelper.FIND_FIRST_FOCUS_ELEMENT_FUNCTION;

		return FunctionalIterables.make(getTaborderWidgets(HasProperties.Property.VALUE_WIDGET_NOT_DISABLED))
				.map(toFocusable).detect(Predicates.<Focusable> notNull());
	}

	public SimpleCounter getLock()
	{
		return lock;
	}

	/** {@inheritDoc} */
	@Override public int getNextBaseTabIndex()
	{
		return nextBaseTabIndex;
	}

	/** {@inheritDoc} */
	@Override public ReadyState getReadyState()
	{
		return readyState;
	}

	/** {@inheritDoc} */
	@Override public void group(boolean start)
	{
		// Only stores the flag for code that reads grouping.
		grouping = start;
	}

	/** {@inheritDoc} */
	@Override public boolean isBlocked()
	{
		// True while the lock counter's count is above zero.
		return getLock().count() > 0;
	}

	/** {@inheritDoc} */
	@Override public void ready(HasReadyState.IReadyCallback callback)
	{
		readyState.ready(callback);
	}

	/** {@inheritDoc} */
	@Override public HasReadyState.SynchronizationCallbackRegistration registerSynchronization(
			HasReadyState.SynchronizationCallback callback)
	{
		return readyState.registerSynchronization(callback);
	}

	/** {@inheritDoc} */
	@Override public void resetTabOrder()
	{
		Block<Object> resetTabIndexBlock = TabOrderHelper.RESET_TAB_INDEX_BLOCK;
		// Runs RESET_TAB_INDEX_BLOCK over every property value widget and both buttons, then
		// rewinds the next base index to the base.
		FunctionalIterables.make(getTaborderWidgets(Predicates.alwaysTrue())).each(resetTabIndexBlock);

		nextBaseTabIndex = baseTabIndex;
	}

	/** {@inheritDoc} */
	@Override public void setBaseTabIndex(int baseTabIndex)
	{
		// Takes effect on the next updateTabOrder or resetTabOrder; nextBaseTabIndex is not
		// changed here.
		this.baseTabIndex = baseTabIndex;
	}

	/** {@inheritDoc} */
	@Override public void setCaptionText(String caption)
	{
		setHTML(caption);
	}

	/** {@inheritDoc} */
	@Override public <T> HasProperties.PropertyRegistration<T> setProperty(HasProperties.Property<T> property, int index)
	{
		// Replaces the entry at an existing index; List.set throws IndexOutOfBoundsException when
		// the index is not below the size. Unlike addProperty, it passes false and no debug id to
		// insertRow.
		PropertyRegistrationImpl<T> registration = new PropertyRegistrationImpl<T>(this, property);
		properties.set(index, registration);

		insertRow(registration, false, null);

		return registration;
	}

	@Override
	public void startProcessing()
	{
		readyState.notReady();
		// Controls are disabled only when inc reports true; readyState is marked not ready on
		// every call.
		if(getLock().inc())
		{
			applyBtn.setEnabled(false);
			cancelBtn.setEnabled(false);
			for(PropertyRegistrationImpl<?> pr : properties)
			{
				if(pr != null)
				{
					// Paired with popEnable in stopProcessing; null placeholders are skipped.
					pr.pushDisable();
				}
			}
			if(null != attentionWidget)
			{
				attentionWidget.setEnabled(false);
			}
			if(null != errorWidget)
			{
				errorWidget.setEnabled(false);
			}
		}

	}

	@Override
	public void stopProcessing()
	{
		// Re-enables only when dec reports true, restoring the property rows before the buttons.
		if(getLock().dec())
		{
			for(PropertyRegistrationImpl<?> pr : properties)
			{
				if(pr != null)
				{
					pr.popEnable();
				}
			}
			applyBtn.setEnabled(true);
			cancelBtn.setEnabled(true);
			if(null != attentionWidget)
			{
				attentionWidget.setEnabled(true);
			}
			if(null != errorWidget)
			{
				errorWidget.setEnabled(true);
			}
		}
		// Runs even when dec reports false.
		readyState.ready();
	}

	// region Формирование индексов для табулации
	@Override
	public void updateTabOrder()
	{
		// Resets first so stale indexes are cleared. The injector then folds over the widgets
		// starting at the base index, and its final value becomes the index left for further
		// elements.
		resetTabOrder();

		nextBaseTabIndex = FunctionalIterables.make(getTaborderWidgets(Predicates.alwaysTrue()))
				.inject(getBaseTabIndex(), TabOrderHelper.TABINDEX_INJECTOR);
	}

	// endregion

	protected void addNullProperties(int count)
	{
		// Appends count nulls; e.g. with 2 entries and count 3 the size becomes 5, and indices 2
		// to 4 are placeholders.
		Collections.addAll(properties, new PropertyRegistrationImpl<?>[count]);
	}

	/**
	 * Создает кнопку с заданным именем.
	 */
	protected Button createButton(String text)
	{
		return new Button(text, WidgetResources.INSTANCE.buttons().gButtonBothSide());
	}

	/**
	 * applyBtn and cancelBtn must be assigned before this, as before start or stopProcessing,
	 * since their methods are called directly.
	 */
	protected void ensureDebugId()
	{
		DebugIdBuilder.ensureDebugId(asWidget(), "PropertyDialogBox");
		DebugIdBuilder.ensureDebugId(this.attentionWidget, "attention");
		DebugIdBuilder.ensureDebugId(this.errorWidget, "errorMessage");
		DebugIdBuilder.ensureDebugId(cancelBtn.asWidget(), "cancel");
		DebugIdBuilder.ensureDebugId(applyBtn.asWidget(), "apply");
	}

	/**
	 * Количество регистраций свойств, здесь хранятся все регистрации для свойств(в том числе и возможно не назначенные)
	 */
	protected int getPropertiesSize()
	{
		return properties.size();
	}

	/**
	 * Возвращает индекс свойства
	 *
	 * @param property
	 * @return если не удалось найти -1
	 */
	protected int indexOf(HasProperties.Property<?> property)
	{
		// Linear scan over non-null entries that returns the first match, so a property registered
		// twice reports its lower index.
		for(int index = 0; index < properties.size(); index++)
		{
			PropertyRegistrationImpl<?> registration = properties.get(index);
			if(registration != null && ObjectUtils.equals(property, registration.getProperty()))
			{
				return index;
			}
		}
		return -1;
	}

	/**
	 * Получить индекс регистрации
	 *
	 * @param registration
	 */
	protected int indexOf(HasProperties.PropertyRegistration<?> registration)
	{
		// Relies on List.indexOf, which matches by equals and gives -1 when the registration is
		// absent.
		return properties.indexOf(registration);
	}

	/**
	 * Удаляет регистрацию из списка
	 *
	 * @param index
	 *            - номер регистрации по списку.
	 */
	protected void removeProperty(int index)
	{
		// Later registrations shift down by one, which changes their row indexes.
		properties.remove(index);
	}

	/**
	 * Добавление пустого свойства
	 *
	 * @param index
	 */
	protected void setNull(int index)
	{
		// Keeps the list size, so later indexes stay stable.
		properties.set(index, null);
	}

	/**
	 * Indents in pixels, e.g. 20 gives padding-left: 20px.
	 */
	protected void shiftCellContent(Element cellElement, double indent)
	{
		cellElement.getStyle().setPaddingLeft(indent, com.google.gwt.dom.client.Style.Unit.PX);
	}

	/**
	 * A null index appends. Otherwise List.add inserts and shifts later entries, so the index may
	 * equal the current size but not exceed it.
	 */
	private <T> HasProperties.PropertyRegistration<T> addProperty(@Nullable final HasProperties.Property<T> property,
			final Integer index, @Nullable String debugId)
	{
		PropertyRegistrationImpl<T> registration = new PropertyRegistrationImpl<T>(this, property);
		if(index != null)
		{
			properties.add(index, registration);
		}
		else
		{
			properties.add(registration);
		}
		insertRow(registration, true, debugId);

		return registration;
	}

	private List<Object> getTaborderWidgets(Predicate<HasProperties.Property<?>> filterProperty)
	{
		List<Object> tabOrderWidgets = Lists.newArrayList();

		// Properties are filtered and mapped to value widgets, null widgets are dropped, and list
		// order is kept.
		tabOrderWidgets.addAll(FunctionalIterables.make(properties).map(HasProperties.PropertyRegistration.TO_PROPERTY)
				.filter(filterProperty).map(HasProperties.Property.TO_VALUE_WIDGET)
				.filter(Predicates.notNull()).toList());

		// The buttons always come last, after every property widget.
		tabOrderWidgets.add(getApplyButton());
		tabOrderWidgets.add(getCancelButton());

		return tabOrderWidgets;
	}

	private void init()
	{
		if(null == messages)
		{
			messages = GWT.create(CommonMessages.class);
		}
		if(null == RESOURCES)
		{
			RESOURCES = GWT.create(Resources.class);
			RESOURCES.style().ensureInjected();
		}
		// Glass backdrop on, modal off, and a fresh empty registration list for each instance.
		this.setGlassEnabled(true);
		this.setModal(false);
		properties = Lists.newArrayList();
	}
}
