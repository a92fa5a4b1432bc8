package ru.weldalix.core.client.attr.presentation.examplewidget;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;

/**
 * Фабрика для создания примера виджета для редактирования атрибута
 * @param <T> Тип значения атрибута, для которого создается виджет
 * @param <W> Тип создаваемого виджета
 * @param <P> Тип модуля представления для атрибута
 */
public interface ExampleWidgetFactory<T, W extends IsWidget, P extends AttributePrsGinModule.Prs>
{

    /**
     * Создает виджет
     */
    W createExampleWidget(PresentationContext metaInfo);

}
