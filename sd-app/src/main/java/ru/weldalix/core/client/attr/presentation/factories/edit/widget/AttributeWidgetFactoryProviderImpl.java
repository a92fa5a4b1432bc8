package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.inject.Provider;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Универсальная фабрика для простейших виджетов (не требующих специального конструирования или настройки),
 * представленных в качестве провайдера
 *
 * @param <T> - тип, в который трансформируется значение компонента
 * @param <W> - тип компонента
 * @param <P> - представление атрибута
 */
@Singleton
public class AttributeWidgetFactoryProviderImpl<T, W extends HasValueOrThrow<T>, P extends AttributePrsGinModule.Prs> extends AttributeWidgetFactoryEditImpl<T, P>
{

    /**
     * Each call returns the provider's instance as is, with no binding or setup.
     */
    @Inject
    Provider<W> provider;

    @Override
    public HasValueOrThrow<T> create(PresentationContext context)
    {
        return provider.get();
    }

}
