package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.tree;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.ResponsibleEditWidget;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Виджет для атрибута тип - ответственный, с подгрузкой дерева 
 */
public interface ResponsibleTreeEditWidget extends ResponsibleEditWidget
{
	/**
	 * Инициализировать виджет
	 */
	void init(PresentationContext context, HasValueOrThrow<DtObject> selectWidget);
}
