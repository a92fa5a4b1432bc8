package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.multi.ActionMultiBlockExecutor;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Исполнитель действия над действием с проверкой связанности объектов
 */
public abstract class LinkCheckExecutor<T extends ToolBarActionWithLinkCheck> extends ActionMultiBlockExecutor<T>
{
    @Inject
    LinkChecker linkChecker;

    @Inject
    protected DispatchAsync dispatch;

    @Inject
    protected ObjectService objectService;

    // Текст уведомления, если в действии участвует хоть одна ОЕ
    private final String ouMessage;

    // Текст уведомления для остальных классов
    private final String otherMessage;

    private final String dialogTitle;

    /**
     * @param context
     * @param ouMessage - Текст уведомления, если в действии участвует хоть одна ОЕ
     * @param otherMessage - Текст уведомления для остальных классов
     * @param dialogTitle - заголовок диалога
     */
    protected LinkCheckExecutor(ActionToolContext context, String ouMessage, String otherMessage, String dialogTitle)
    {
        super(context);
        this.ouMessage = ouMessage;
        this.otherMessage = otherMessage;
        this.dialogTitle = dialogTitle;
    }

    /**
     * Chooses the check by the parent form class, initialises it, then runs it; initChecks must
     * precede init.
     */
    @Override
    public void execute(Set<DtObject> objects)
    {
        DynaContext parentContext = (DynaContext) context.getParentContext();
        String additionalInfo = getAdditionalInfoString(parentContext.getMetainfo().getFqn());
        linkChecker.initChecks(parentContext.getMetainfo().getFqn());
        linkChecker.init(generateQuestionText(objects, parentContext), additionalInfo, parentContext,
                getLinkCheckCallback(objects, context.getParentContent(), parentContext), dialogTitle);
        linkChecker.execute();
    }

    protected abstract DialogCallback getLinkCheckCallback(Set<DtObject> objects, Content parentContent,
            DynaContext parentContext);

    protected abstract String getQuestionText(DtObject object, DynaContext parentContext);

    protected abstract String getQuestionText(Set<DtObject> objects, DynaContext parentContext);

    /**
     * Генерация текста в зависимости от количества объектов
     */
    private String generateQuestionText(Set<DtObject> objects, DynaContext parentContext)
    {
        // One object gets the singular wording, several get the plural one.
        if (objects.size() == 1)
            return getQuestionText(objects.iterator().next(), parentContext);
        else
            return getQuestionText(objects, parentContext);
    }

    /**
     * Возвращает дополнительное сообщение в зависимости от переданного класса
     */
    private String getAdditionalInfoString(ClassFqn fqn)
    {
        // Subclasses of the department class get the department message; files get no extra text;
        // everything else gets the general one.
        if (Constants.OU.FQN.isSomeClass(fqn)) {
            return ouMessage;
        }
        if (Constants.File.FQN.equals(fqn)) {
            return "";
        }
        return otherMessage;
    }
}
