package ru.weldalix.core.shared.comet.events;

import com.google.gwt.event.shared.GwtEvent;

/**
 * @OpenUrlEvent - используется для открытия заданного адреса "url" в указанном режиме "modal" (модально, т.е.
 *               переключение вкладки со всеми вытекающими) или "window" (открытие в новом окне)
 */
public class OpenUrlEvent extends AbstractCometEvent<OpenUrlHandler>
{
    /**
     * Тип события для регистрации хэндлеров
     */
    private static final GwtEvent.Type<OpenUrlHandler> TYPE = new GwtEvent.Type<OpenUrlHandler>();

    /**
     * Возвращает тип события для регистрации хэндлеров
     * 
     * @return Возвращает тип события для регистрации хэндлеров
     */
    public static GwtEvent.Type<OpenUrlHandler> getType()
    {
        // One shared type for every OpenUrlEvent, so handlers registered with it receive all of
        // them.
        return TYPE;
    }

    private String url;
    private String mode;

    /**
     * Mode is stored as given; the event itself does not check it against "modal" or "window".
     */
    public OpenUrlEvent(String login, String url, String mode)
    {
        super(login);
        this.url = url;
        this.mode = mode;
    }

    /**
     * serialization constructor
     */
    protected OpenUrlEvent()
    {
    }   

    @Override
    public GwtEvent.Type<OpenUrlHandler> getAssociatedType()
    {
        return TYPE;
    }

    public String getMode()
    {
        return mode;
    }

    public String getUrl()
    {
        return url;
    }

    @Override
    protected void dispatch(OpenUrlHandler handler)
    {
        // Delivers this event to a single handler.
        handler.onOpenUrl(this);
    }
}
