package ru.weldalix.core.client.widgets;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Messages fall back to the Russian locale when no other locale applies.
 */
@LocalizableResource.DefaultLocale("ru")
public interface WidgetMessages extends Messages
{
    // Mixin_ChangeStateMenuItem
    public String stateIn();

    /**
     * Variant of stateIn whose key ends in Star.
     */
    public String stateInStar();

    public String stateOut();

    public String stateOutStar();

    // Mixin_ChangeStateMenuItem.

    public String editProfile();

    /**
     * Separate keys for the verb and noun forms, since some languages write them differently.
     */
    public String exitVerb();

    public String exitNoun();

    public String addToFavorites();

    public String goToHomePage();

    /**
     * Shorter text for the same action as goToHomePage.
     */
    public String goToHomePageShort();

    /**
     * TODO: нужно пояснить, каким образом панель администрирования открывается в рамках Weldalix format,
     * после чего избавиться от константы
     */
    public String goToAdmin();

    public String goToOperator();

    public String makeHomepage();

    public String help();

    public String parameters();

    public String moveUp();

    public String moveDown();
}
