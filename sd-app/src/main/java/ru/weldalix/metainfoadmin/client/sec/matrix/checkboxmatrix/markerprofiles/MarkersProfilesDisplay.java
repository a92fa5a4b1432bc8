package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles;

import com.google.inject.ImplementedBy;

import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.CheckBoxMatrixDisplay;

/**
 * Представление для связи между маркерами и профилями
 */
@ImplementedBy(MarkersProfilesDisplayImpl.class)
public interface MarkersProfilesDisplay extends CheckBoxMatrixDisplay
{
	/**
	 * Модифицировать ключ (при несимметричности матрицы)
	 * 
	 * @param key
	 *            оригинальное состояние ключа
	 * @return модифицированное состояние ключа
	 */
	AccessMatrix.Key modifyKey(AccessMatrix.Key key);

	/**
	 * Задать код сущности, с которой осуществляем связь
	 * 
	 * @param columnCode
	 *            код сущности
	 */
	public void setColumnCode(String columnCode);

	/**
	 * Задать заголовок первой ячейки в строке заголовков
	 * 
	 * @param header
	 *            заголовок первой ячейки
	 */
	public void setFirstColumnHeader(String header);

	/**
	 * Задать, будет ли инвертироваться ключ ячейки при взаимодействии с пользователем
	 * 
	 * @param inverted
	 */
	public void setInverted(boolean inverted);
}
