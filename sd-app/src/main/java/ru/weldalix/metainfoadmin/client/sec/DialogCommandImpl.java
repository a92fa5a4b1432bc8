package ru.weldalix.metainfoadmin.client.sec;

import com.google.gwt.resources.client.ImageResource;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;

/**
 * Базовая реализация команды открытия диалога.
 * 
 * @param <T> тип передаваемого значения
 */
public abstract class DialogCommandImpl<T> extends BaseCommandImpl<T, T> implements DialogCommand<T>
{
    /**
     * Базовый конструктор.
     * 
     * @param commandParam
     */
    public DialogCommandImpl(CommandParam<T, T> commandParam)
    {
        // The parameter given here is the default one; execute receives its own parameter.
        super(commandParam);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * null, по умолчанию.
     */
    @Override
    public ImageResource getIcon()
    {
        // Subclasses that need an icon override this; null means the command has none.
        return null;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * По умолчанию null, не отображаем.
     */
    @Override
    protected String getMultiImageCode()
    {
        // Subclasses return an image code such as "edit" to show an image.
        return null;
    }
}
