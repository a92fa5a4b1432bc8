package ru.weldalix.metainfo.server;

import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Событие удаления контента. Включает в себя удаленный контент.
 *
 */
public class AfterDeletedContentEvent extends AbstractCancelMessage
{
    private static final long serialVersionUID = 7305076010240706291L;

    /**
     *
     * @param source - удаляемый контент
     */
    public AfterDeletedContentEvent(Content source)
    {
        // The source is the deleted content; listeners can attach messages or cancel through the
        // base class.
        super(source);
    }
}
