/*
 * Opens a rename dialog prefilled with the localized caption of the form's root content. The form
 * context comes from the construction parameter through getContext, so the argument passed to
 * execute is not read. Each run takes a new RenamePresenter, initializes it with the rename title,
 * the current caption and the context's event bus, then binds and displays it. The command
 * supplies no icon and no multi-image code.
 */
package ru.weldalix.metainfoadmin.client.common.content.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.phantomtypes.mandatory.IsMandatory;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.DisplayMessages;
import ru.weldalix.metainfoadmin.client.rename.RenamePresenter;

/**
 * Команда переименования контент формы
 * Вызывает presenter для создания диалогового окна переименования
 * с текущим названием корневого контента формы. 
 */
public class RenameFormContentCommand extends BaseCommandImpl<FlowContent, Void> {

    /**
     * Конструктор класса RenameFormContentCommand
     * @param param параметры для команды
     */
    @Inject
    public RenameFormContentCommand(@Assisted ContentCommandParam<FlowContent, Void> param)
    {
        super(param);
    }
    @Inject
    DisplayMessages messages;

    @Inject
    MetainfoUtils metainfoUtils;

    @Inject
    Provider<RenamePresenter<IsMandatory>> renamePresenterProvider;

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(CommandParam<FlowContent, Void> param)
    {
        RenamePresenter<IsMandatory> renamePresenter = renamePresenterProvider.get();
        // The caption is read from the context's root content, not from the command's value or
        // layout.
        String caption = metainfoUtils.getLocalizedValue(getContext().getRootContent().getCaption());
        renamePresenter.init(messages.renameCaption(), caption, getContext().getEventBus(), null);
        renamePresenter.bind();
        renamePresenter.getDisplay().display();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getMultiImageCode()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    /**
     * Возвращает контекст формы
     */
    public UIContext getContext()
    {
        // The cast relies on the constructor having received a ContentCommandParam, which the
        // assisted parameter type enforces.
        return ((ContentCommandParam<FlowContent, Void>)param).getContext();
    }

    /**
     * Возвращает элемент верстки, куда помещается добавляемый элемент верстки
     */
    public Layout getLayout()
    {
        // Returns null when the parameter was built with the three-argument ContentCommandParam
        // constructor, which leaves layout unset.
        return ((ContentCommandParam<FlowContent, Void>)param).getLayout();
    }
}
