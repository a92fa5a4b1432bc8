/*
 * Dialog command that opens the presenter for editing an attribute group. execute looks the group
 * up in the context's metainfo by the code of the param's value, then looks it up again by that
 * group's code. It passes the result and the context to a newly created presenter, which is bound
 * at once.
 */
package ru.weldalix.metainfoadmin.client.group.command;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.group.DialogsMessages;
import ru.weldalix.metainfoadmin.client.sec.DialogCommandImpl;

/**
 * Команда редактирования группы
 */
public class EditAttrGroupCommand extends DialogCommandImpl<AttributeGroup>
{
    @Inject
    MGinjector injector;

    @Inject
    DialogsMessages messages;

    private Context context;

    /**
     * @param param параметры команды
     */
    @Inject
    public EditAttrGroupCommand(@Assisted AttributeGroupCommandParam param)
    {
        super(param);
        // Later changes to the param's context are not seen here, since only this copy is used.
        context = param.getContext();
    }

    @Override
    public void execute(CommandParam<AttributeGroup, AttributeGroup> param)
    {
        AttributeGroup grp = context.getMetainfo().getAttributeGroup(param.getValue().getCode());
        injector.editAttributesPresenter()
                .create(context, context.getMetainfo().getAttributeGroup(grp.getCode()))
                .bind();
    }
}
