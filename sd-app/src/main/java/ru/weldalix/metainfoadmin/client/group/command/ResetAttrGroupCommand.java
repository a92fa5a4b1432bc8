/*
 * Dialog command that resets attribute group settings after a yes/no question, either for one
 * group or for all groups of the current metaclass. A null param value selects the whole
 * metaclass; otherwise the group is reloaded by code from the context's metainfo. Only a yes
 * answer calls the modification service, with a callback holding the display and the dialog.
 * isPossible limits the command to inputs whose class FQN reports isCase.
 */
package ru.weldalix.metainfoadmin.client.group.command;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfoadmin.client.CommonUtils;
import ru.weldalix.metainfoadmin.client.group.DialogsMessages;
import ru.weldalix.metainfoadmin.client.sec.DialogCommandImpl;

/**
 * Команда "Сбросить группу"
 */
public class ResetAttrGroupCommand extends DialogCommandImpl<AttributeGroup>
{
    @Inject
    DialogsMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    CommonUtils commonUtils;

    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    /** Контекст */
    private Context context;

    /** Диалоги */
    private Dialogs dialogs;

    /** Страница */
    private Display display;
    
    /**
     * Создаёт объект команды сброса группы
     *
     * @param param параметры
     * @param dialogs диалог
     */
    @Inject
    public ResetAttrGroupCommand(@Assisted AttributeGroupCommandParam param, Dialogs dialogs)
    {
        super(param);
        this.context = param.getContext();
        this.display = param.getDisplay();
        // super receives only the param, so Dialogs is stored here for execute to ask its
        // question.
        this.dialogs = dialogs;
    }

    @Override
    public void execute(CommandParam<AttributeGroup, AttributeGroup> param)
    {
        // Example: with a null value grp stays null and the question names all groups; with a
        // group of code X, grp is the metainfo's group X and its title goes into the question.
        final AttributeGroup grp =
            null == param.getValue() ? null : context.getMetainfo().getAttributeGroup(param.getValue().getCode());

        dialogs.question(cmessages.confirmResetSettings(), commonUtils.getConfirmResetQuestion(
            grp == null ? cmessages.ofGroups() : cmessages.ofGroup(grp.getTitle()), context.getMetainfo().getFqn()),
            new DialogCallback()
            {
                @Override
                protected void onYes(Dialog dialog)
                {
                    // The dialog is passed along with the display, giving the callback access to
                    // both.
                    BasicCallback<MetaClass> callback = new BasicCallback<MetaClass>(display, dialog);
                    // grp is final so this anonymous callback can read it; null picks the overload
                    // taking the whole metaclass.
                    if(grp == null)
                    {
                        metainfoModificationService.resetAttributeGroup(context.getMetainfo(), callback);
                    }
                    else
                    {
                        metainfoModificationService.resetAttributeGroup(grp, callback);
                    }
                }
            });
    }

    @Override
    public boolean isPossible(Object input)
    {
        if(input instanceof AttributeGroup)
        {
            // For a group, the check uses the FQN of the metaclass it belongs to.
            return ((AttributeGroup)input).getMetaClassLite().getFqn().isCase();
        }
        else if(input instanceof MetaClass)
        {
            return ((MetaClass)input).getFqn().isCase();
        }
        else if(input instanceof MetaClassLite)
        {
            return ((MetaClassLite)input).getFqn().isCase();
        }
        else
        {
            // Any other input, including null, makes the command unavailable.
            return false;
        }
    }
}
