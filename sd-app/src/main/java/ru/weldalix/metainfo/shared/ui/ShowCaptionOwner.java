/*
 * Contract for contents whose caption can be shown or hidden.
 */
package ru.weldalix.metainfo.shared.ui;

public interface ShowCaptionOwner
{
    /** Отображать ли заголовок */
    boolean isShowCaption();

    void setShowCaption(boolean value);
}
