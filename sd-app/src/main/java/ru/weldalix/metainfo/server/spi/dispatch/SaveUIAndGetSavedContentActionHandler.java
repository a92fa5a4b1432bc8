package ru.weldalix.metainfo.server.spi.dispatch;

import java.util.Collection;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.shared.dispatch2.SaveUiAndGetSavedContentAction;
import ru.weldalix.metainfo.shared.dispatch2.SaveUiAndGetSavedContentResponse;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Хандлер для {@link SaveUiAndGetSavedContentAction}.
 */
@Component
public class SaveUIAndGetSavedContentActionHandler
        extends SaveUIActionHandlerBase<SaveUiAndGetSavedContentAction, SaveUiAndGetSavedContentResponse>
{
    public SaveUIAndGetSavedContentActionHandler()
    {
        super(SaveUiAndGetSavedContentAction.class);
    }

    @Override
    public SaveUiAndGetSavedContentResponse executeInTransaction(SaveUiAndGetSavedContentAction action,
            ExecutionContext context) throws DispatchException
    {
        saveUI(action);
        // The response holds the node from the saved tree whose uuid matches, not the object the
        // client sent.
        return new SaveUiAndGetSavedContentResponse(findSavedContent(action.getUi(), action.getSavedContent()));
    }

    /**
     * Из дерева контентов, которые рекурсивно содержат детей, находит контент с id равными {@link Content#getUuid()}
     * искомого контента.
     * 
     * @param rootContent
     *            корневой контент для которого будет вызыван метод {@link Content#getChilds()}
     * @param content
     *            искомый контент
     * @return найденный контент или <code>null</code>
     */
    private Content findSavedContent(Content rootContent, Content content)
    {
        // The match is by uuid only; a root or child with a null uuid would throw here.
        if (rootContent.getUuid().equals(content.getUuid()))
        {
            return rootContent;
        }
        Collection<Content> childs = rootContent.getChilds();
        if (childs != null)
        {
            for (Content child : childs)
            {
                Content result = findSavedContent(child, content);
                if (result != null)
                {
                    return result;
                }
            }
        }
        // Null means no node in the tree has that uuid.
        return null;
    }
}
