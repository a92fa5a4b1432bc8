/*
 * Single-choice select list of string codes, built as a composite around a FlatSelectListWidget
 * that holds the rows and the selection. Items given as one string are split into a title and a
 * code by the field-injected extractors, then added as selectable rows at indent level 0 unless a
 * level is passed. The value read and written is the code of the selected row. Change events from
 * the inner widget are fired again with this composite as the source. Most other calls, such as
 * focus, tab index and flush, are passed straight to the inner widget.
 */
package ru.weldalix.core.client.widgets.select.flat;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.Inject;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.text.ParseException;
import java.util.Collection;

import ru.weldalix.core.client.widgets.Flushable;
import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractor;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractor;

public class FlatSelectList
    extends Composite
    implements IStringSelectList<String>, Flushable, Focusable
{
	FlatSelectListWidget<SingleSelectionModel<SelectItem>> selectWidget;
	@Inject
	private SelectListTitleExtractor<String> titleExtractor;
	@Inject
	private SelectListCodeExtractor<String> codeExtractor;

	/**
	 * Конструктор
	 *
	 * @param selectWidget - селект лист
	 */
	@Inject
	public FlatSelectList(final FlatSelectListWidget<SingleSelectionModel<SelectItem>> selectWidget)
	{
		this.selectWidget = selectWidget;
		// The inner widget builds its list and wraps its own panel in init, so this runs before
		// the composite wraps that widget.
		selectWidget.init();
		this.initWidget(this.selectWidget);

		this.selectWidget.addValueChangeHandler(new ValueChangeHandler<String>()
		{
			@Override
			public void onValueChange(ValueChangeEvent<String> event)
			{
				// Fired again with this composite as the source so handlers added through this
				// class's addValueChangeHandler receive it; the code is read back from the inner
				// widget, not taken from the event.
				ValueChangeEvent.fire(FlatSelectList.this, getValue());
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addItem(String item)
	{
		this.addItem(item, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addItem(String item, boolean selectable)
	{
		this.addItem(item, selectable, this.getItemLevel());

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addItem(String item, boolean selectable, int itemLevel)
	{
		// Title and code both come from the extractors, which must be injected by now. Trace for
		// addItems("a"): add() block, then addItem("a"), then addItem("a", true), then
		// addItem("a", true, 0), then here.
		this.addItemWithIndent(this.titleExtractor.apply(item), this.codeExtractor.apply(item), selectable, itemLevel);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addItem(String title, String value)
	{
		// Skips the extractors: the title and value are used as given, as a selectable row at
		// level 0.
		this.addItemWithIndent(title, value, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addItems(Collection<? extends String> items)
	{
		// Each element goes through the add() block into addItem(String), so every row added here
		// is selectable at level 0.
		FunctionalIterables.make(items)
		 .each(this.add());

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addItems(String... items)
	{
		FunctionalIterables.make(items)
		 .each(this.add());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addItemWithIndent(String item, int level)
	{
		this.addItem(item, true, level);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addItemWithIndent(String title, String value, boolean selectable, int level)
	{
		// This is the only call into the inner widget's addItem, so items added through this class
		// never carry a CSS class name.
		this.selectWidget.addItem(title, value, selectable, level, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addItemWithIndent(String title, String value, int level)
	{
		this.addItemWithIndent(title, value, true, level);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler)
	{
		return this.addHandler(handler, ValueChangeEvent.getType());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear()
	{
		this.selectWidget.clear();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void flush()
	{
		this.selectWidget.flush();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getItemCount()
	{
		//FIXME!
		return 0;
	}

	/**
	 * Возвращает внутренний Widget
	 * 
	 * @return - селект лист
	 */
	public FlatSelectListWidget<SingleSelectionModel<SelectItem>> getSelectWidget()
	{
		return this.selectWidget;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTabIndex()
	{
		return this.selectWidget.getTabIndex();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getValue()
	{
		return this.selectWidget.getValue();
	}

	/**
	 *
	 * {@inheritDoc}
	 */
	@Override
	public String getValueOrThrow() throws ParseException
	{
		// Never throws; it returns the same code as getValue, which is null when nothing is
		// selected.
		return this.getValue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled()
	{
		return this.selectWidget.isEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAccessKey(char key)
	{
		this.selectWidget.setAccessKey(key);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		this.selectWidget.setEnabled(enabled);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFocus(boolean focused)
	{
		this.selectWidget.setFocus(focused);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTabIndex(int index)
	{
		this.selectWidget.setTabIndex(index);

	}

	/**
	 * Установить коннвертер в заголовок
	 *
	 * @param titleExtractor - конвертер
	 */
	@Override
	public void setTitleExtractor(SelectListTitleExtractor<String> titleExtractor)
	{
		// Replaces the injected title extractor for items added after this call; rows already
		// added keep their titles.
		this.titleExtractor = titleExtractor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(String value)
	{
		this.setValue(value, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(String value, boolean fireEvents)
	{
		this.selectWidget.setValue(value, fireEvents);
	}

	/**
	 * Добавить в список отображаемых значений
	 *
	 * @return - обработчик добавления
	 */
	private Block<String> add()
	{
		// Block used by both addItems overloads to send each element through the single-string
		// addItem path.
		return new Block<String>()
		{
			@Override
			public void apply(String input)
			{
				FlatSelectList.this.addItem(input);
			}
		};
	}

	/** Уровень отступа элемента по умолчанию всегда 0 */
	private Integer getItemLevel()
	{
		return 0;
	}
}
