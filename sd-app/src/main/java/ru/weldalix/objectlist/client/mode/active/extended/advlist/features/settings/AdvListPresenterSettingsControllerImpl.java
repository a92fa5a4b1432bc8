/*
 * Opens the form for saving advlist settings each time a SaveAdvlistSettingsEvent arrives on the
 * local event bus. bind() runs the base class binding first, then registers this object as the
 * handler and keeps the registration in hrs. refresh, onShow and onHide are empty, so this feature
 * has no display of its own to update.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListPresenterControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.AdvlistSettingsPresenter;

/**
 * Фича расширенного списка для работы с сохраненными настройками. По событию сохранения настроек
 * открывает форму сохранения настроек
 * 
 * @param <R> - тип контекста списка
 */
public class AdvListPresenterSettingsControllerImpl<R extends ObjectListContext>
        extends AdvListPresenterControllerImpl<R> implements SaveAdvlistSettingsEventHandler
{
    /**
     * Провайдер формы сохранения настроек advlist
     */
    @Inject
    private Provider<AdvlistSettingsPresenter<ObjectFormEdit>> savePresenterProvider;

    @Override
    public void bind()
    {
        super.bind();
        hrs.add(localEventBus.addHandler(SaveAdvlistSettingsEvent.getType(), this));
    }

    @Override
    public void refresh()
    {}

    @Override
    protected void onShow()
    {}

    @Override
    protected void onHide()
    {}

    @Override
    public void onSaveAdvlistSettings(SaveAdvlistSettingsEvent event)
    {
        // The presenter is asked from the provider when the event arrives rather than being
        // injected once.
        AdvlistSettingsPresenter<ObjectFormEdit> presenter = savePresenterProvider.get();
        presenter.getDisplay().setFixed(false);
        // bind() runs before display(), so the presenter is wired up before the form is shown.
        presenter.bind();
        presenter.getDisplay().display();
    }
}
