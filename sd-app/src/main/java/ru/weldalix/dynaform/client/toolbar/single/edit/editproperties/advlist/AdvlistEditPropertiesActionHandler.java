/*
 * Edit-properties handler for object-list contents. It keeps its parent's whole form-building and
 * object-loading flow and changes only where the attribute group is read from.
 */
package ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.advlist;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.EditPropertiesActionHandler;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/**
 * Обработчик вызова формы для редактирования атрибутов владельца тулбара в связке с
 * {@link ToolBarActionEditPropertiesAdvlist}
 *
 */
public class AdvlistEditPropertiesActionHandler extends EditPropertiesActionHandler<ToolBarActionEditPropertiesAdvlist>
{
    @Inject
    public AdvlistEditPropertiesActionHandler(CommonMessages messages, @Assisted ActionToolContext context)
    {
        super(messages, context);
    }

    @Override
    protected String getAttributeGroup(ActionToolContext context)
    {
        // Any parent content that is not an ObjectListBase throws ClassCastException here. Both
        // getForm and listObjects call this method, so the form and the object request use the
        // same group.
        return ((ObjectListBase)context.getParentContent()).getAttributeGroup();
    }
}
