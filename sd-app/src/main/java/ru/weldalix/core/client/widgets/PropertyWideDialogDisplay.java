package ru.weldalix.core.client.widgets;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;

/**
 * Розширенный обычном PropertyDialogDisplay. Расширение позволяет разделить свойства на левый и правый столбик.
 */
public interface PropertyWideDialogDisplay extends PropertyDialogDisplay
{
	/**
	 * Возвращает количество свойств в левом столбике
	 */
	public int getLeftSideProperiesCount();

	/**
	 * Устаналивает количество свойств которые расположены в левом столбике
	 */
	public void setLeftSideProperiesCount(int leftSideProperiesCount);
}
