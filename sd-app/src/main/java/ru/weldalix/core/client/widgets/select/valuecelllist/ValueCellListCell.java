package ru.weldalix.core.client.widgets.select.valuecelllist;

import com.google.common.base.Predicate;
import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.SelectionModel;

/**
 * Ячейка для списка с возможностью выбора нескольких значений фиксированного
 * набора. выполняет рендер и проверку на выбор на основе модели выбора. Также данная ячейка навешивает проверку на
 * доступность для выбора (используя {@link Predicate})
 *
 * @param <T> тип значений списка, с которыми работает ячейка
 */
public class ValueCellListCell<T> extends AbstractCell<T>
{
	private final SelectionModel<T> selectionModel;

	private final Renderer<T> renderer;

	private final ProvidesKey<T> keyProvider;
	
	private final Predicate<T> selectebalePredicate;

	/**
	 * Конструктор
	 *
	 * @param selectionModel модель необходима для проверки о том была выбрана ним нет
	 * @param renderer объект рендера, который будет использоваться для рендера выбранного/отображаемого значения ячейки
	 * @param keyProvider провайдер ключей
	 * @param selectebalePredicate проверка на доступность ячейки для выбора
	 */
	public ValueCellListCell(
			SelectionModel<T> selectionModel,
			Renderer<T> renderer,
			ProvidesKey<T> keyProvider,
			Predicate<T> selectebalePredicate
	)
	{
		super("click");

		this.selectionModel = selectionModel;
		this.renderer = renderer;
		this.keyProvider = keyProvider;
		this.selectebalePredicate = selectebalePredicate;
	}

	@Override
	public void render(Cell.Context context, T value, SafeHtmlBuilder sb)
	{
		// The key becomes the checkbox id; a null key gives an empty id.
		Object key = keyProvider.getKey(value);
		String debugId = null == key ? "" : key.toString();
		// The tag is assembled in pieces: id, then an optional disabled attribute, then an
		// optional checked attribute, then the label.
		sb.append(SafeHtmlUtils.fromTrustedString("<input type=\"checkbox\" id=\""));
		sb.appendEscaped(debugId);
		// A value that fails the predicate gets a disabled checkbox; the same predicate also
		// blocks clicks in the list.
		if(!selectebalePredicate.apply(value))
			sb.append(SafeHtmlUtils.fromTrustedString("\" disabled"));
		else
			sb.append(SafeHtmlUtils.fromTrustedString("\""));
		if (selectionModel.isSelected(value))
		{
			sb.append(SafeHtmlUtils.fromTrustedString(" checked><label>"));			
		}
		else
		{
			sb.append(SafeHtmlUtils.fromTrustedString("><label>"));
		}
		// The rendered text is escaped, so markup in values shows as plain text.
		sb.appendEscaped(renderer.render(value));
		sb.append(SafeHtmlUtils.fromTrustedString("</label>"));
	}
}
