package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.grid;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.RowItemImpl;
import com.google.gwt.user.client.ui.Widget;

import java.util.Map;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.ThreeStateCheckBox;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseCellFactoryImpl;

/**
 * Строитель ячеек таблицы для матрицы с чекбоксами
 */
public abstract class CheckBoxMatrixCellFactoryImpl extends AccessMatrixBaseCellFactoryImpl
{
	/**
	 * Обработчик изменения значения чекбокса
	 */
	protected final ValueChangeHandler<Boolean> cellCheckBoxValueChangeHandler;

	/**
	 * Хранилище хэндлеров кликов по ячейкам, за которыми закреплены скрипты
	 */
	private final Map<HasClickHandlers, HandlerRegistration> onScriptClickHRs;

	/**
	 * Обработчик клика по ячейке, за которой закреплен скрипт
	 */
	private final ClickHandler onScriptClickHandler;

	/**
	 * Конструктор
	 * 
	 * @param cmessages
	 *            - локализационные строки
	 * @param cellCheckBoxValueChangeHandler
	 *            - обработчик изменения значения чек бокса
	 * @param onScriptClickHRs
	 *            - хранилище обработчиков клика по ячейкам, для которых включено скриптовое сопоставление
	 * @param onScriptClickHandler
	 *            - обработчик клика по ячейке, для которой включено скриптовое сопоставление
	 */
	public CheckBoxMatrixCellFactoryImpl(CommonMessages cmessages,
			ValueChangeHandler<Boolean> cellCheckBoxValueChangeHandler,
			Map<HasClickHandlers, HandlerRegistration> onScriptClickHRs, ClickHandler onScriptClickHandler)
	{
		// The false flag is passed unchanged to the base cell factory.
		super(cmessages, false);
		this.cellCheckBoxValueChangeHandler = cellCheckBoxValueChangeHandler;
		this.onScriptClickHRs = onScriptClickHRs;
		this.onScriptClickHandler = onScriptClickHandler;
	}

	/**
	 * Group cells get a three-state checkbox, so a group can show a mixed state for its children.
	 */
	@Override
	public void prepareGroupCell(RowItemImpl row, int colIdx, String debugId)
	{
		CheckBox checkBox = new ThreeStateCheckBox();
		checkBox.ensureDebugId(debugId);
		row.setWidget(colIdx, checkBox);
		checkBox.addValueChangeHandler(cellCheckBoxValueChangeHandler);
	}

	@Override
	protected Widget prepareBooleanWidget(String debugId)
	{
		CheckBox checkBox = new ThreeStateCheckBox();
		checkBox.ensureDebugId(debugId);
		checkBox.addValueChangeHandler(cellCheckBoxValueChangeHandler);
		return checkBox;
	}

	/**
	 * Each script anchor's registration is stored in the shared map under that anchor, so the
	 * owner can remove the handler later.
	 */
	@Override
	protected Anchor prepareScriptAnchor(String debugId)
	{
		Anchor anchor = super.prepareScriptAnchor(debugId);
		// Registering the same anchor twice would overwrite its entry and lose the earlier
		// registration.
		onScriptClickHRs.put(anchor, anchor.addClickHandler(onScriptClickHandler));
		return anchor;
	}
}
