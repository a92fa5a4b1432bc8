/*
 * Popup that shows a CellList inside a FlowPanel and closes itself when the user clicks outside
 * it. The injected provider pushes rows into the list. Clicks and selection go through the
 * injected selection model and named preview handler, and keyboard selection is turned off. Calls
 * to add, insert and remove work on the inner panel, so extra widgets appear next to the list
 * instead of replacing the popup's single child. scrollToItem scrolls only to rows the list has
 * rendered.
 */
package ru.weldalix.core.client.widgets.select.popup;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.cellview.client.CellList;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.SelectionModel;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Реализация {@link PopupListSelectDisplay}
 *
 */
public class PopupListSelectDisplayImpl<C, M extends SelectionModel<C>>
		extends PopupPanel
		implements PopupListSelectDisplay<C>
{
	/** Основной список. */
	private final CellList<C> list;

	/** Внешний виджет. */
	private final FlowPanel outer = new FlowPanel();

	/** Провайдер данных. */
	private final ListDataProvider<C> provider;
	/**
	 * Only returned by getSelectionModel; the list holds its own reference for selection handling.
	 */
	private final M selectionModel;

	/**
	 * Конструктор
	 * @param cell содержимое ячейки списка
	 * @param resources ресурсы
	 * @param provider провайдер для списка
	 */
	@Inject
	public PopupListSelectDisplayImpl(PopupListSelectCell<C> cell, PopupListSelectResources resources,
	        ListDataProvider<C> provider, M selectionModel,
	        @Named(PopupListSelectDisplay.POPUP_LIST_SELECTION_HANDLER) CellPreviewEvent.Handler<C> selectionEventHandler)
	{
		// autoHide is true and modal is false: a click outside closes the popup, and events
		// elsewhere on the page are not blocked.
		super(true, false);

		// Uses the parent's add because this class's add puts widgets into outer; the field is
		// already set here because field initializers run right after the super call.
		super.add(this.outer);
		this.list = new CellList<C>(cell, resources);
		this.list.setSelectionModel(selectionModel, selectionEventHandler);//список обрабатывает выделения
		this.list.setPageSize(2048);//максимально возможное отображаемое значение
        this.list.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);//отключаем обработку нажатия клавиатуры
		this.outer.add(this.list);

		resources.popupCss().ensureInjected();
		// setStyleName replaces any existing style names; the simple variant is then added on top.
		this.setStyleName(resources.popupCss().popupPanel());
		this.addStyleName(resources.popupCss().simplePopupPanel());
		this.list.addStyleName(resources.popupCss().popupPanelContent());


		this.provider = provider;
		this.provider.addDataDisplay(this.list);
		this.selectionModel = selectionModel;
		DebugIdBuilder.ensureDebugId(this.list, "PopupListSelect");
	}

	/** {@inheritDoc} */
	@Override
	public void add(Widget w)
	{
		// Widgets are placed in the inner panel; a plain PopupPanel holds only one child, so
		// adding there would replace outer.
		this.outer.add(w);
	}

	/** {@inheritDoc} */
	@Override
	public void destroy()
	{
		// Only hides the popup, so show can display it again later.
		hide();
	}

	/** {@inheritDoc} */
	@Override
	public CellList<C> getList()
	{
		return this.list;
	}

	/** {@inheritDoc} */
	@Override
	public ListDataProvider<C> getListProvider()
	{
		return this.provider;
	}

	/**
	 * Возвращает модель выделения
	 * @return модель выделения
	 */
	public M getSelectionModel()
	{
		return this.selectionModel;
	}

	/** {@inheritDoc} */
	@Override
	public void insert(IsWidget w, int beforeIndex)
	{
		this.outer.insert(w, beforeIndex);

	}

	/** {@inheritDoc} */
	@Override
	public boolean remove(Widget w)
	{
		return this.outer.remove(w);
	}

	/** {@inheritDoc} */
	@Override
	public void scrollToItem(int index)
	{

		// Only rows within both the row count and the page size have elements. With 3000 rows and
		// a page size of 2048, index 2500 is ignored, and negative indexes are ignored too.
		if(index >= 0 && index < Math.min(this.list.getRowCount(), this.list.getPageSize()))
		{
			scrollIntoView(this.list.getRowElement(index));
		}
	}

	/** Скроллит список до определенного элемента */
	private native void scrollIntoView(Element elem)
	/*-{elem.scrollIntoView()}-*/;

	@Override
	public void setWidth(String width)
	{
		super.setWidth(width);
		DOM.setStyleAttribute(getElement(), "width", width);
	}

	/** {@inheritDoc} */
	@Override
	public void startProcessing()
	{

	}

	/** {@inheritDoc} */
	@Override
	public void stopProcessing()
	{}
}
