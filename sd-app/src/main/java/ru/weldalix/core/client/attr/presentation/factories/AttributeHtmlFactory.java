package ru.weldalix.core.client.attr.presentation.factories;

import com.google.gwt.safehtml.shared.SafeHtml;

import javax.annotation.Nullable;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;

/**
 * Интерфейс фабрики представления HTML заданного атрибута
 * 
 * @param <T> тип значения атрибута
 * @param <P> перечисление представлений
 */
public interface AttributeHtmlFactory<T, P extends AttributePrsGinModule.Prs>
{
    /**
     * Создание HTML
     * 
     * @param context контекст, в котором создается представление
     * @param value значение атрибута
     * @return HTML представление
     */
    SafeHtml create(@Nullable PresentationContext context, T value);
}
