/*
 * Base for commands that carry a CommandParam (a value plus a callback) and run through the
 * execute(CommandParam) that subclasses supply. execute() reuses the stored param, while
 * execute(value) runs on a clone holding the new value. getMultiIcon builds a toolbar display from
 * the subclass's image code and wires that display back to this command.
 */
package ru.weldalix.core.client.common.command;

import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryParam;

public abstract class BaseCommandImpl<T, C> implements BaseCommand<T, C>
{
    @Inject
    CommonMessages messages;

    @Inject
    MultiImageFactory<T> factory;

    protected final Logger LOG = Logger.getLogger(this.getClass().getName());

    /**
     * Set only by the one-argument constructor. execute(value) and prepareParam dereference it, so
     * it must be set before they run.
     */
    protected CommandParam<T, C> param;

    public BaseCommandImpl()
    {

    }

    public BaseCommandImpl(CommandParam<T, C> param)
    {
        this.param = param;
    }

    /*
     * (non-Javadoc)
     *
     * @see ru.weldalix.core.client.common.command.BaseCommand#execute()
     */
    @Override
    public void execute()
    {
        execute(param);
    }

    @Override
    public void execute(T value)
    {
        // The clone gets the value passed to this call, and the stored param keeps its own.
        @SuppressWarnings("unchecked")
        CommandParam<T, C> cloned = param.cloneIt();
        cloned.setValue(value);
        execute(cloned);
    }

    /*
     * (non-Javadoc)
     *
     * @see ru.weldalix.common.client.utils.HasMultiIcon#getMultiIcon()
     */
    @Override
    public MultiImageToolDisplay<T> getMultiIcon()
    {
        String multiImageCode = getMultiImageCode();
        // A null code means the command has no multi-image, and the caller receives null instead
        // of a display.
        if (multiImageCode == null)
        {
            return null;
        }
        MultiImageToolDisplay<T> result = factory.create(multiImageCode,
                new MultiImageFactoryParam<T>(multiImageCode, param != null ? param.getValue() : null, this));
        result.setCommand(this);
        return result;
    }

    /**
     * @return параметры, с которыми выполняется команда
     */
    @Override
    public ICommandParam<T, C> getParam()
    {
        return param;
    }

    @Override
    public boolean isPossible(Object input)
    {
        return true;
    }

    /**
     * Предоставляет код картинки с несколькими иконками
     */
    protected abstract String getMultiImageCode();

    /**
     * Fills a null callback or value in the passed param from this command's own param and keeps
     * fields that are already set. It changes the passed object and returns that same object.
     */
    protected CommandParam<T, C> prepareParam(CommandParam<T, C> param)
    {
        if (param.getCallback() == null)
        {
            param.setCallback(this.param.getCallback());
        }
        if (param.getValue() == null)
        {
            param.setValue(this.param.getValue());
        }
        return param;
    }
}
