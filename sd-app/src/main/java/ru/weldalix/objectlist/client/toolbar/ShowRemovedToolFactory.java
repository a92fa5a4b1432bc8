package ru.weldalix.objectlist.client.toolbar;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.factory.ContentFactoryBase;
import ru.weldalix.core.client.content.toolbar.display.LinkToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ShowRemovedTool;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Фабрика для инструмента "показать удаленные" для объделяющего предка дерева (базовый список, расширенный список,
 * полный список)
 * 
 * @param <R> контекст, в котором будет отображаться инструмент
 */
public class ShowRemovedToolFactory<R extends ObjectListContext>
        extends ContentFactoryBase<ShowRemovedTool, R>
{
    @Inject
    Provider<ShowRemovedToolPresenter<R, LinkToolDisplay>> linkShowRemovedToolPresenterProvider;
    @Inject
    Provider<ShowRemovedToolPresenter<R, ButtonToolDisplay>> buttonShowRemovedToolPresenterProvider;
    
    /**
     * Получение экземпляра нужного презентера, соответствующего режиму текущего экземпляра
     * 
     * @param content экземпляр
     * @return экземпляр презентера
     */
    @Override
    protected ContentPresenter<ShowRemovedTool, R> create(Content content)
    {
        ShowRemovedTool tool = (ShowRemovedTool)content;
        // Only the exact value "link" selects the link presenter; null or any other value falls
        // back to a button.
        if("link".equals(tool.getPresentationType()))
        {
            // Each call gets a new presenter from the provider unless its binding is scoped.
            return linkShowRemovedToolPresenterProvider.get();
        }
        else
        {
            return buttonShowRemovedToolPresenterProvider.get();
        }
    }
}
