package ru.weldalix.dynaform.client.content;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.property.PropertyGridDisplay;

/**
 * Интерфейс дисплея для виджета-обертки в виде препроперти над группой полей выбора услуги-тип случая услуги
 */
@ImplementedBy(SelectScCaseContentDisplayImpl.class)
public interface SelectScCaseContentDisplay extends PropertyGridDisplay
{
}
