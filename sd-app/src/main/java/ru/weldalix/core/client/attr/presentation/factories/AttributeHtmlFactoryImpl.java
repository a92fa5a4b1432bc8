package ru.weldalix.core.client.attr.presentation.factories;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;

/**
 * Реализация фабрики представления HTML заданного атрибута
 * 
 * @param <T> тип значения атрибута
 * @param <P> перечисление представлений
 */
public abstract class AttributeHtmlFactoryImpl<T, P extends AttributePrsGinModule.Prs> implements
        AttributeHtmlFactory<T, P>
{
}
