package ru.weldalix.dynaform.client.toolbar.single.edit;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.edit.EditFormHandlerProvider;
import ru.weldalix.dynaform.client.toolbar.single.ActionHandlerSingleImpl;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Обработчик действия на тулбаре для открытия редактирования. Перед выполнением перечитывает
 * метаинформацию.
 *
 */
public abstract class AbstractEditActionHandler<T extends ToolBarActionEdit> extends ActionHandlerSingleImpl<T>
{
    /**
     * Fixed at construction; every form opened by this handler uses the same caption and inline
     * mode.
     */
    private final String caption;
    private final boolean isFormInline;

    /**
     * Field injection happens after the constructor runs, so this provider must not be used from
     * the constructor.
     */
    @Inject
    EditFormHandlerProvider editFormHandlerProvider;

    /**
     * @param caption - Заголовок формы
     * @param isFormInline - При true указывает запрет показа формы поверх текущей. Чаще всего
     * переданный параметр указывает на то, находится ли форма в модальном окне.
     * @param context - Контекст вызова действия.
     */
    protected AbstractEditActionHandler(String caption, boolean isFormInline, ActionToolContext context)
    {
        super(context);
        this.caption = caption;
        this.isFormInline = isFormInline;
    }

    @Override
    public void executeAfterReload()
    {
        // Runs only after the reload step, so the form is built from freshly read metainfo. The
        // handler from the provider receives the form through the callback that getForm must
        // complete.
        getForm(context, editFormHandlerProvider.get(context, caption, isFormInline));
    }

    /**
     * Получить форму для редактирования
     *
     * @param context - Контекст вызова действия.
     * @param callback - Обработчик получения данных формы редактирования для контента,
     * представленного контекстом context.
     */
    protected abstract void getForm(ActionToolContext context, AsyncCallback<Form> callback);

}
