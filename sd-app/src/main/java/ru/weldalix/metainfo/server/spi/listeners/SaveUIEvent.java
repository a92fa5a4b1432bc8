/*
 * Cancellable message carrying a class fqn and the UI content being saved for it.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import ru.weldalix.metainfo.server.AbstractCancelMessage;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Сообщение об изменении/сбросе настроек UI класса.
 */
public class SaveUIEvent extends AbstractCancelMessage
{
    private static final long serialVersionUID = 2784402496088388991L;
    private final ClassFqn fqn;
    private final Content content;

    public SaveUIEvent(ClassFqn fqn, Content content)
    {
        // The fqn doubles as the event source, so getSource() and getClassFqn() return the same
        // object.
        super(fqn);
        this.fqn = fqn;
        this.content = content;
    }

    public ClassFqn getClassFqn()
    {
        return fqn;
    }

    public Content getContent()
    {
        return content;
    }
}
