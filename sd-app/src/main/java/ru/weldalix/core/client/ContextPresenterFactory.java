package ru.weldalix.core.client;

import ru.weldalix.core.client.mvp.Presenter;

/**
 * Создаёт форму по контексту, который передаётся в
 * {@link ContextPresenterCommand#setContext(Object)}
 */
public interface ContextPresenterFactory<C, T extends Presenter>
{
    /**
     * Called at most once per ContextPresenterCommand instance, with the context of its first
     * execution.
     */
    T create(C c);
}
