/*
 * Creates a comment list content whose class is always the comment class and whose attribute group
 * is always the system group, with a length cap on the caption field.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.commentlist;

import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.SimpleContentCreatorBase;

public class CommentListContentCreator extends SimpleContentCreatorBase<CommentList>
{
    @Override
    protected void bindPropertiesInner()
    {
        super.bindPropertiesInner();
        // Caps the caption at the shared widget text maximum.
        caption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
    }

    @Override
    protected CommentList getContentInner()
    {
        CommentList content = contentProvider.get();
        fillContent(content);
        setShowContentCaption(content);
        // Class and attribute group are fixed here, not chosen in the form.
        content.setClazz(Constants.Comment.FQN);
        content.setAttributeGroup("system");
        // Built from the filled content together with the current context.
        content.setToolPanel(toolBarUtils.create(content, context));
        return content;
    }

    @Override
    protected String getDefaultCaption()
    {
        return messages.comments();
    }
}
