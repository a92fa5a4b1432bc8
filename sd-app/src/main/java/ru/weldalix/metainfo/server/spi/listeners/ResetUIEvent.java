/*
 * Cancellable message carrying a class's fqn and UI content together with its parent's fqn and
 * content, all fixed at construction and exposed through getters.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import ru.weldalix.metainfo.server.AbstractCancelMessage;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Сообщение об изменении/сбросе настроек UI класса.
 */
public class ResetUIEvent extends AbstractCancelMessage
{
    private static final long serialVersionUID = -7090246264450661572L;
    private final ClassFqn fqn;
    private final ClassFqn parentFqn;
    private final Content content;
    private final Content parentContent;

    /**
     * The event source is supplied by the caller rather than taken from the fqn.
     */
    public ResetUIEvent(Object source, ClassFqn fqn, ClassFqn parentFqn, Content content, Content parentContent)
    {
        super(source);
        this.fqn = fqn;
        this.parentFqn = parentFqn;
        this.content = content;
        this.parentContent = parentContent;
    }

    public Content getContent()
    {
        return content;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }
    
    public Content getParentContent()
    {
        return parentContent;
    }

    public ClassFqn getParentFqn()
    {
        return parentFqn;
    }

}
