package ru.weldalix.core.client.widgets.select.popup;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.CellPreviewEvent;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Презентор списка выбора появляющегося во всплывающем окне
 * 
 */
public class PopupListSelectPresenter extends BasicPresenter<PopupListSelectDisplay<String>>
{
	/** Обработчик события выбора элемента */
	private class CellClickHandler implements CellPreviewEvent.Handler<String>
	{
		/** {@inheritDoc} */
		@Override
		public void onCellPreview(CellPreviewEvent<String> selectNodeEvent)
		{
			//реагируем только на клик
			if(!"click".equals(selectNodeEvent.getNativeEvent().getType()))
				return;

			// закрываем список до вызова callback

			getDisplay().destroy();
			// The index is the row position in data, so row 0 is the current entry shown first.
			callback.onSuccess(selectNodeEvent.getIndex());
		}
	}

	/** Обработчик закрытия списка */
	private AsyncCallback<Integer> callback;
	/** Коды доступные для меню */
	private List<String> prsCodes;
	/** Набор доступных для выбора текстовых строк */
	private List<String> data;
	/** Обработчик события */
	private final CellClickHandler clickHandler = new CellClickHandler();
	/** Позиция */
	private int left;
	/**
	 * Popup position in pixels, applied on each reveal.
	 */
	private int top;
	/** Код текущего для отображения */
	private String currentCode;

	/** Конструктор */
	@Inject
	public PopupListSelectPresenter(PopupListSelectDisplay<String> display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	/** {@inheritDoc} */
	@Override
	public void onReveal()
	{
		getDisplay().setPopupPosition(this.left, this.top);
		getDisplay().show();
	}

	/** {@inheritDoc} */
	@Override
	public void refreshDisplay()
	{
		// The list is used as given, not copied, so changes made later by the caller can affect
		// the provider.
		getDisplay().getListProvider().setList(this.data);
		// Row 0 is assumed to be the current item, and prsCodes is offset by one against data. For
		// example, data of 3 rows uses prsCodes entries 0 and 1. Fails if data is empty or
		// prsCodes is shorter than data minus one.
		DebugIdBuilder.setId(getDisplay().getList().getRowElement(0), this.currentCode + "_current");
		for(int row = 1; row < this.data.size(); row++)
		{
			DebugIdBuilder.setId(getDisplay().getList().getRowElement(row), this.prsCodes.get(row - 1));
		}
	}

	/**
	 * Задаёт callback
	 * 
	 * @param callback
	 */
	public void setCallback(AsyncCallback<Integer> callback)
	{
		this.callback = callback;
	}

	/**
	 * Задаёт данные
	 * 
	 * @param data
	 * @param prsCodes
	 * @param currentCode
	 */
	public void setData(List<String> data, List<String> prsCodes, String currentCode)
	{
		this.data = data;
		this.prsCodes = prsCodes;
		this.currentCode = currentCode;
	}

	/**
	 * Задаём позицию
	 *
	 */
	public void setPosition(int left, int top)
	{
		this.left = left;
		this.top = top;
	}

	/** Возвращает коды, доступные для меню */
	protected List<String> getCodes()
	{
		// Null before setData, so an empty list is returned instead.
		return this.prsCodes != null ? Collections.unmodifiableList(this.prsCodes) : Collections.<String> emptyList();
	}

	protected List<String> getData()
	{
		return this.data != null ? Collections.unmodifiableList(this.data) : Collections.<String> emptyList();
	}

	/** Регистрация обработчика кликов */
	@Override
	protected void onBind()
	{
		// Registered through registerHandler, so unbind removes it.
		registerHandler(getDisplay().getList().addCellPreviewHandler(this.clickHandler));
	}

	/** Окончание работы */
	@Override
	protected void onUnbind()
	{

	}
}
