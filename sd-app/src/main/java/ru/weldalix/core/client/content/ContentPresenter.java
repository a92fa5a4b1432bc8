package ru.weldalix.core.client.content;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Контракт для всех представлений контента
 * 
 * @param <C> тип контента, отображаемого представлением
 * @param <R> тип бизнес-контекста
 */
public interface ContentPresenter<C extends Content, R extends Context> extends Presenter, HasContent<C, R>
{
}
