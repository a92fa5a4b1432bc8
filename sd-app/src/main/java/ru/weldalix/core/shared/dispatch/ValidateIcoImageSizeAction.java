package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Проверка размеров загруженного изображения в формате ico. Результат - "true", если размеры совпадают с
 * заданными, "false", если нет
 */
public class ValidateIcoImageSizeAction implements Action<SimpleResult<String>>
{
    /**
     * UUID загруженного файла
     */
    private String fileUuid;
    /**
     * Both sizes are 0 after the no-argument constructor.
     */
    private int height;
    private int width;

    /**
     * Needed by GWT RPC deserialization.
     */
    public ValidateIcoImageSizeAction()
    {
    }

    /**
     * The argument order is height and then width, which is easy to swap with the usual
     * width-by-height order.
     */
    public ValidateIcoImageSizeAction(String fileUuid, int height, int width)
    {
        this.fileUuid = fileUuid;
        this.height = height;
        this.width = width;
    }

    public String getFileUuid()
    {
        return fileUuid;
    }

    public int getHeight()
    {
        return height;
    }

    public int getWidth()
    {
        return width;
    }
}
