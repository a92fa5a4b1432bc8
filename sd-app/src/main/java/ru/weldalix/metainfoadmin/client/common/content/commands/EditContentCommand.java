/*
 * Opens the editor for one content element. The content and the form context are taken from the
 * construction parameter, so the argument passed to execute is not read. execute asks
 * ContentEditorFactory for an editor presenter and binds it. The command supplies the edit icon
 * and the "edit" multi-image code.
 */
package ru.weldalix.metainfoadmin.client.common.content.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.forms.ContentEditorFactory;

/**
 * Команда редактирования Content:
 * открывает форму редактирования контента
 */
public class EditContentCommand extends BaseCommandImpl<FlowContent, Void> {

    private final UIContext context;
    private final FlowContent presenterContent;

    @Inject
    private ContentEditorFactory editorFactory;

    @Inject
    public EditContentCommand(@Assisted TabContentCommandParam<FlowContent, Void> param)
    {
        super(param);

        context = param.getContext();
        presenterContent = param.getValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(CommandParam<FlowContent, Void> param)
    {
        // Binding the created presenter is the only step; execute itself makes no display call.
        editorFactory.create(presenterContent, context).bind();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.editIcon();
    }
}
