package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.profilepopup;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.client.mvp.Presenter;

/**
 * Событие выбора профиля доступа во всплывающем окне.
 */
public class ProfileSelectedInPopupEvent extends GwtEvent<ProfileSelectedInPopupHandler>
{
    /**
     * This TYPE is the one key used both when registering handlers and when dispatching, so all
     * handlers of this event share it.
     */
    public static GwtEvent.Type<ProfileSelectedInPopupHandler> getType()
    {
        return TYPE;
    }

    /**
     * Тип события.
     */
    private static GwtEvent.Type<ProfileSelectedInPopupHandler> TYPE = new GwtEvent.Type<ProfileSelectedInPopupHandler>();

    private final Boolean value;

    private final String profileCode;

    private final String markerCode;

    /**
     * The presenter that opened the popup is carried along so that handlers on the shared event
     * bus can ignore events meant for other matrices.
     */
    private final Presenter parentPresenter;

    /**
     * Конструктор.
     * 
     * @param value
     *            выбранное значение.
     * @param profileCode
     *            код профиля доступа.
     * @param markerCode
     *            код маркера.
     * @param parentPresenter
     *            родительский презентер.
     */
    public ProfileSelectedInPopupEvent(Boolean value, String profileCode, String markerCode, Presenter parentPresenter)
    {
        // The value may be null, because it is stored as it comes. The presenter only fires this
        // event with a non-null value.
        this.value = value;
        this.profileCode = profileCode;
        this.markerCode = markerCode;
        this.parentPresenter = parentPresenter;
    }

    @Override
    public Type<ProfileSelectedInPopupHandler> getAssociatedType()
    {
        return TYPE;
    }

    public String getMarkerCode()
    {
        return markerCode;
    }

    public Presenter getParentPresenter()
    {
        return parentPresenter;
    }

    public String getProfileCode()
    {
        return profileCode;
    }

    public Boolean getValue()
    {
        return value;
    }

    /**
     * Вызывает соотвтетствующий метод хендлера.
     * 
     * @param handler
     *            ссылка на хендлер события.
     */
    @Override
    protected void dispatch(ProfileSelectedInPopupHandler handler)
    {
        handler.onProfileSelectedInPopup(this);
    }

}
