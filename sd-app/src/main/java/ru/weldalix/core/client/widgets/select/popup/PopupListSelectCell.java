package ru.weldalix.core.client.widgets.select.popup;

import com.google.gwt.cell.client.Cell;

/**
 * Маркерный интерфейс реализации ячейки для создания {@link PopupListSelectDisplay}
 *
 */
public interface PopupListSelectCell<C> extends Cell<C> {}
