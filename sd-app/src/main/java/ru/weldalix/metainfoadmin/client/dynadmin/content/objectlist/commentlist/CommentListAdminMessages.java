/*
 * Supplies the bind and help texts for comment list contents by passing each call to the comment
 * list entries of the injected shared message bundle.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.commentlist;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminAllMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminMessages;

public class CommentListAdminMessages implements ObjectListBaseAdminMessages<CommentList>
{
    /**
     * Filled by injection, which both methods rely on having run first.
     */
    @Inject
    ObjectListBaseAdminAllMessages messages;

    @Override
    public String bindMessage()
    {
        return messages.bindMessageCommentList();
    }

    @Override
    public String helpMessage()
    {
        return messages.helpMessageCommentList();
    }
}
