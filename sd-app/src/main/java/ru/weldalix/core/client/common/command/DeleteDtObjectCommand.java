package ru.weldalix.core.client.common.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Команда удаления атомарного объекта.
 */
public class DeleteDtObjectCommand extends DtObjectCommandImpl<DtObject, String>
{
    // External depenencies
    @Inject
    ObjectService objectService;

    /**
     * Param arrives through assisted injection; objectService is field-injected afterwards, so it
     * is null while the constructor runs.
     */
    @Inject
    public DeleteDtObjectCommand(@Assisted CommandParam<DtObject, String> param, ObjectCommandUtils utils,
            Dialogs dialogs)
    {
        super(param, utils, dialogs);
    }

    /**
     * Предоставляет иконку команды
     */
    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.deleteIcon();
    }

    /**
     * <p>
     * Формирует доп. информацию, которая будет отображена в диалоге удаления<br />
     * Для каталожного объекта-папки - предупреждение об удалении каталожного объекта<br />
     * Для папки - предупреждение об удалении содержимого папки<br />
     * В остальных случаях - пустая строка
     * </p>
     *
     * @return дополнительное сообщение
     */
    @Override
    protected String getAdditionalMessage(DtObject obj)
    {
        // The catalog folder item check comes first, so such an item gets the catalog message even
        // if it is also a folder.
        return utils.isFolderCatalogItem(obj)
                ? messages.deleteFolderCatalogItemMessage()
                : (utils.isFolder(obj) ? messages.deleteFolderMessage() : "");
    }

    /**
     * Предоставляет текст подтверждения диалогового окна.
     *
     * @param type
     *            тип объекта
     * @param title
     *            название объекта
     * @return текст диалога
     */
    @Override
    protected String getDialogMessage(String type, String title, DtObject value)
    {
        return messages.confirmDeleteQuestion(type, title);
    }

    /**
     * Предоставляет заголовок диалогового окна.
     *
     * @return заголовок диалога
     */
    @Override
    protected String getDialogTitle()
    {
        return messages.confirmDelete();
    }

    /**
     * Предоставляет код картинки
     */
    @Override
    protected String getMultiImageCode()
    {
        // The factory uses this code to pick the icon set.
        return "delete";
    }

    /**
     * Вызов методов сервиса, в случае положительного ответа от пользователя
     */
    @Override
    protected void onDialogSuccess(CommandParam<DtObject, String> param)
    {
        // getCallbackSafe is used because the param may carry no callback.
        objectService.deleteObject(param.getValue(), param.getCallbackSafe());
    }

}
