/*
 * Dispatch action carrying a user UUID, answered with GetUserPersonalSettingsResponse.
 */
package ru.weldalix.core.shared.dispatch;

import javax.annotation.Nonnull;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие для получения значений доп. полей персональных настроек пользователя
 */
@SuppressWarnings("squid:S2160")
public class GetUserPersonalSettingsAction implements Action<GetUserPersonalSettingsResponse>
{
    private String userUuid;

    /**
     * The protected no-argument constructor leaves userUuid null.
     */
    protected GetUserPersonalSettingsAction()
    {
    }

    /**
     * Nonnull states the contract, but the constructor itself does not check the argument.
     */
    public GetUserPersonalSettingsAction(@Nonnull String userUuid)
    {
        this.userUuid = userUuid;
    }

    public String getUserUuid()
    {
        return userUuid;
    }
}
