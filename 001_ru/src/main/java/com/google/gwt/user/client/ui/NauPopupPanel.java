package com.google.gwt.user.client.ui;

/**
 * Всплывающая панель
 */
public class NauPopupPanel extends PopupPanel
{
    /**
     * @param autoHide скрывать ли панель при щелчке вне её
     * @param modal запрещать ли события вне панели, пока она показана
     */
    public NauPopupPanel(boolean autoHide, boolean modal)
    {
        super(autoHide, modal);
    }
}
