/*
 * Makes the list page's current mode injectable: one container singleton holds the mode, and
 * ObjectListMode, ObjectListActive and ObjectListPassive are each provided by reading that
 * container.
 */
package ru.weldalix.objectlist.client.gin.mode;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.shared.Container;
import ru.weldalix.objectlist.client.mode.ObjectListMode;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.passive.ObjectListPassive;

/**
 * Модуль привязки контейнера режима работы страницы списка и провайдеров текущего режима
 */
public class ListPresenterModeGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // One container per injector, so every provider reads the mode stored in the same
        // instance.
        bind(new TypeLiteral<Container<ObjectListMode>>()
        {
        }).in(Singleton.class);

        // The providers are unscoped, so each injection reads the value present at that time.
        bind(ObjectListMode.class).toProvider(Key.get(new TypeLiteral<ModeProvider<ObjectListMode>>()
        {
        }));
        bind(ObjectListActive.class).toProvider(Key.get(new TypeLiteral<ModeProvider<ObjectListActive>>()
        {
        }));
        bind(ObjectListPassive.class).toProvider(Key.get(new TypeLiteral<ModeProvider<ObjectListPassive>>()
        {
        }));
    }

    /**
     * Провайдер текущего режима работы списка из контейнера
     */
    public static class ModeProvider<T extends ObjectListMode> implements Provider<T>
    {
        @Inject
        Container<ObjectListMode> modeContainer;

        @Override
        public T get()
        {
            // Returns the container's current value cast to the requested mode type.
            return (T)modeContainer.getValue();
        }
    }
}
