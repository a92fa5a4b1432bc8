package ru.weldalix.advimport.client.admin.config.presenters;

import com.google.gwt.event.shared.EventBus;

import javax.annotation.Nullable;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.core.client.mvp.Presenter;

/**
 * Фабрика для создания презентеров импорта.
 * 
 * @param <T>
 *            тип создаваемого презентера
 */
public interface AdvImportConfigPresenterFactory<T extends Presenter>
{
    /**
     * Создает презентер.
     * 
     * @param cnt
     *            объект конфигурации или null если создается конфигурация
     * @param presenterEventBus
     *            шина событий презентера
     * 
     * @return созданный презентер
     */
    T create(@Nullable ImportConfigContainer cnt, EventBus presenterEventBus);
}
