/*
 * Opens the add-content form for a tab's layout. execute accepts only a TabContentCommandParam. It
 * makes the tab the parent of the layout, then initializes, binds and displays a new
 * AddContentPresenter and moves focus to its title field. The command supplies no icon and no
 * multi-image code.
 */
package ru.weldalix.metainfoadmin.client.common.content.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.AddContentPresenter;

/**
 * Команда добавления контента:
 * открывает форму добавления контента в layout вкладки
 */
public class AddContentCommand extends BaseCommandImpl<FlowContent, Void>{

    @Inject
    public AddContentCommand(@Assisted TabContentCommandParam<FlowContent, Void> param){
        super(param);
    }

    @Inject
    Provider<AddContentPresenter> addContentPresenterProvider;

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(CommandParam<FlowContent, Void> param)
    {
        // Any other parameter type is ignored without a message, and no form opens.
        if (!(param instanceof TabContentCommandParam))
        {
            return;
        }

        AddContentPresenter addPresenter = addContentPresenterProvider.get();
        TabContentCommandParam<FlowContent, Void> tabParam = (TabContentCommandParam<FlowContent, Void>)param;
        Layout parent = tabParam.getLayout();
        // The tab is set as the layout's parent before the presenter is initialized with that
        // layout.
        parent.setParent(tabParam.getTab());
        // getContext reads the context from the param field stored at construction, not from the
        // argument passed to execute.
        addPresenter.init(getContext(), parent);
        addPresenter.bind();
        // The form is made non-fixed, then displayed, and focus is set only after it is displayed.
        addPresenter.getDisplay().setFixed(false);
        addPresenter.getDisplay().display();
        addPresenter.focusOnTitleField();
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
        return ((TabContentCommandParam<FlowContent, Void>)param).getContext();
    }

    /**
     * Возвращает элемент верстки, куда помещается добавляемый элемент верстки
     */
    public Layout getLayout()
    {
        // The unchecked cast relies on the constructor having received a TabContentCommandParam.
        return ((TabContentCommandParam<FlowContent, Void>)param).getLayout();
    }
}
