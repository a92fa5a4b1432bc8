/*
 * One entry of the move list: the command to run and the direction it stands for. Both are set in
 * the constructor; direction is package-visible, so classes in this package can also write it.
 */
package ru.weldalix.metainfoadmin.client.common.content;

import com.google.gwt.user.client.Command;

/**
 *  Элемент списка перемещения вкладки: команда и направление перемещения
 */
public class MoveTabSelectItem
{
    private Command cmd;

    FlowPresenter.Direction direction;

    public MoveTabSelectItem(Command cmd, FlowPresenter.Direction direction)
    {
       super();

       this.cmd = cmd;
       this.direction = direction;
    }

    public Command getCmd()
    {
       return cmd;
    }
    public FlowPresenter.Direction getDirection()
    {
        return direction;
    }
}
