package ru.weldalix.core.client.mvp;

import com.google.gwt.user.client.ui.HasEnabled;

/**
 * Этот колбек нужен тогда:
 * <ul>
 * <li>когда мы хотим заблокировать Display при ожидании ответа на запрос
 * <li>и нет необходимости выводить описание ошибки
 * </ul>
 *
 */
public class EnableDisplayCallback<T> extends OnStartBasicCallback<T>
{
    /**
     * Stays null after the no-argument constructor until setDisplay is called; onStart and
     * handleSuccess would otherwise throw.
     */
    private HasEnabled display;

    public EnableDisplayCallback()
    {
        super();
    }

    public EnableDisplayCallback(HasEnabled display)
    {
        setDisplay(display);
    }

    /**
     * Осторожно! Любые изменения Display от родительского презентера должны происходить ДО вызова OnStart гарантированно!
     */
    public void setDisplay(HasEnabled display)
    {
        this.display = display;
    }

    @Override
    protected void handleSuccess(T result)
    {
        // Success re-enables here; failure re-enables in onFailure.
        display.setEnabled(true);
    }

    @Override
    public void onFailure(Throwable caught)
    {
        display.setEnabled(true);
        super.onFailure(caught);
    }

    @Override
    public void onStart()
    {
        // The display is disabled before the base start logic runs, so it stays locked for the
        // whole request.
        display.setEnabled(false);
        super.onStart();
    }
}
