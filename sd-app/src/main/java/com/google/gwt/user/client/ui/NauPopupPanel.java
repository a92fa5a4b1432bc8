package com.google.gwt.user.client.ui;

/**
 * Всплывающая панель
 */
public class NauPopupPanel extends PopupPanel
{
    /**
     * Контейнер, относительно которого задаётся положение панели; null - страница
     */
    private Widget actualContainer;

    /**
     * @param autoHide скрывать ли панель при щелчке вне её
     * @param modal запрещать ли события вне панели, пока она показана
     */
    public NauPopupPanel(boolean autoHide, boolean modal)
    {
        super(autoHide, modal);
    }

    /**
     * Задаёт контейнер, относительно которого отсчитываются координаты в
     * {@link #setPopupPosition(int, int)}
     */
    public void setActualContainer(Widget actualContainer)
    {
        this.actualContainer = actualContainer;
    }

    @Override
    public void setPopupPosition(int left, int top)
    {
        if (null == actualContainer)
        {
            super.setPopupPosition(left, top);
        }
        else
        {
            // Shifts container-relative coordinates to page coordinates. For example, a container
            // at (100, 50) and a call with (10, 20) give (110, 70). The offset is read once, at
            // call time.
            super.setPopupPosition(left + actualContainer.getAbsoluteLeft(), top + actualContainer.getAbsoluteTop());
        }
    }
}
