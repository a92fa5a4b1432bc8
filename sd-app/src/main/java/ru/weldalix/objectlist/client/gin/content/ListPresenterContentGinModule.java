package ru.weldalix.objectlist.client.gin.content;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Key;

import javax.inject.Provider;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ListGlobalContext;

/**
 * @param <C> тип контента
 */
public class ListPresenterContentGinModule<C extends ObjectListBase> extends AbstractGinModule
{
    /**
     * Content class used both as the bound key and as the type argument of the provider key; the
     * two must match.
     */
    private final Class<C> content;

    /**
     * Создаёт модуль привязки провайдера отображаемого контента к типу контента.
     *
     * @param content - тип отображаемого контента страницы списков
     * @param <C> - тип контента
     * @return - модуль для привязки к инжектору
     */
    public static <C extends ObjectListBase> ListPresenterContentGinModule<C> create(Class<C> content)
    {
        return new ListPresenterContentGinModule<>(content);
    }

    /**
     * Private so modules are built only through create.
     */
    private ListPresenterContentGinModule(Class<C> content)
    {
        this.content = content;
    }

    @Override
    protected void configure()
    {
        // The provider key carries the content type, so each content class gets its own
        // ContentProvider instance type rather than a raw one.
        bind(content).toProvider(Key.get(
                Gin.typeLiteralWithOwner(ListPresenterContentGinModule.class, ContentProvider.class, Gin.type(content))));
    }

    /**
     * Класс-провайдер отображаемого контента из глобального контекста списка
     *
     * @param <C> - тип контента страницы списков
     */
    public static class ContentProvider<C extends ObjectListBase> implements Provider<C>
    {
        @Inject
        private ListGlobalContext listGlobalContext;

        @Override
        public C get()
        {
            // Unchecked: the global context holds one content object, and this cast fails at the
            // use site if it is not of type C.
            @SuppressWarnings("unchecked")
            C content = (C)listGlobalContext.getContent();
            return content;
        }
    }
}
