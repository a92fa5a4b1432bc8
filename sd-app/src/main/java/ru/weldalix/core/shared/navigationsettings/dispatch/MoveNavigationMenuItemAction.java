package ru.weldalix.core.shared.navigationsettings.dispatch;

/**
 * Перемещение элемента меню на соседнюю позицию среди элементов того же родителя
 */
public class MoveNavigationMenuItemAction extends NavigationMenuItemAction
{
    /**
     * Смещение позиции элемента: -1 - вверх, 1 - вниз
     */
    private int direction;

    public int getDirection()
    {
        return direction;
    }

    public void setDirection(int direction)
    {
        // Any int is stored as given. Nothing here limits it to -1 or 1.
        this.direction = direction;
    }
}
