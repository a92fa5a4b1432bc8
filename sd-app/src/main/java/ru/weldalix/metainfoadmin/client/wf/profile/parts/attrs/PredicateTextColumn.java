package ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs;

import com.google.common.base.Function;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.user.cellview.client.Column;

/**
 * Отображает в колонке значение, получаемое при помощи функции.
 * 
 *
 */
public class PredicateTextColumn<C> extends Column<C, String>
{
  /**
   * Called once per rendered row; whatever it returns for a row object is the cell text, including
   * null.
   */
  private final Function<? super C, String> valueExtractor;

  /**
   * @param cell - клетка.
   * @param valueExtractor - функция для получения отображаемого значения.
   */
  public PredicateTextColumn(Cell<String> cell, Function<? super C, String> valueExtractor)
  {
    super(cell);
    this.valueExtractor = valueExtractor;
  }

  @Override
  public String getValue(C object)
  {
    // A null row object is passed straight to the function, so the extractor decides how null rows
    // render.
    return valueExtractor.apply(object);
  }
}
