package ru.weldalix.core.client;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.shared.IHasTitle;

/**
 * Поставщик имени страницы: возвращает заголовок экрана.
 */
public class PageNameProviderImpl implements IPageNameProvider
{

    /**
     * Экран, заголовок которого используется как имя страницы.
     */
    private IHasTitle display;

    @Inject
    public PageNameProviderImpl(@Assisted IHasTitle display)
    {
        this.display = display;
    }

    @Override
    public String get()
    {
        // The title is read on each call, so the name follows later title changes.
        return display.getTitle();
    }

}
