package ru.weldalix.core.client.widgets.select.popup;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.cellview.client.CellList;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.view.client.ListDataProvider;

import ru.weldalix.core.client.mvp.Display;

/**
 * Интерфейс отображения для списка выбора во всплывающем окне
 *
 */
public interface PopupListSelectDisplay<C>
    extends Display
{
	//Имя хендлера для дефолтной реализации
	String POPUP_LIST_SELECTION_HANDLER = "popupListSelectionHandler";

	/** Добавляет автоматически скрывающий элемент. */
	void addAutoHidePartner(Element element);

	/** Возвращает список. */
	CellList<C> getList();

	/** Возвращает провайдер данных. */
	ListDataProvider<C> getListProvider();

	/** Закрыть диалог. */
	void hide();

	/** Вставка виджета в список на определенную позицию. */
	void insert(IsWidget widget, int beforeIndex);

	/** Возвращает признак открыт ли диалог на экране. */
	boolean isShowing();

	/** Скроллит список, чтобы был виде определенный элемент. */
	void scrollToItem(int index);

	/** Установка позиции отображения. */
	void setPopupPosition(int left, int top);

	/** Задаёт ширину диалогового окна. */
	void setWidth(String clientWidth);

	/** Показать диалог. */
	void show();
}
