/*
 * Opens an object form through a presenter that the injected factory builds on the first run and
 * that later runs reuse. Each run resets the presenter's context and value maps to copies of
 * whatever was last passed to setContextProperties and setPropertyValues. It then sets the object
 * and binds the presenter. The no-argument execute uses the object given to setObject and does
 * nothing while that object is null.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.ObjectFormPresenter;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.ObjectFormPresenterFactory;

/**
 * Команда открытия формы.
 * 
 * @param <T>
 *            - тип формы.
 * @param <V>
 *            - тип объекта.
 */
public class ObjectFormCommand<T extends ObjectForm, V> implements ClosureCommand<V>
{
    private ObjectFormPresenter<T, V> formPresenter;
    /**
     * These maps are made once and passed to the factory along with the presenter. Later runs
     * clear and refill these same instances rather than building new maps.
     */
    private MapProperties currentContextProps;
    private MapProperties currentPropertyValues;

    private V object;

    @Inject
    ObjectFormPresenterFactory<T, V> formPresenterFactory;

    /**
     * These hold the defaults for each run and are empty until a setter replaces them. They are
     * never changed directly; each run copies from them.
     */
    private IProperties originalContextProps = new MapProperties();
    private IProperties originalPropertyValues = new MapProperties();

    @Override
    public void execute()
    {
        if(object != null)
        {
            execute(object);
        }
    }

    @Override
    public void execute(V object)
    {
        if(formPresenter == null)
        {
            currentContextProps = new MapProperties(originalContextProps);
            currentPropertyValues = new MapProperties(originalPropertyValues);
            formPresenter = formPresenterFactory.create(currentContextProps, currentPropertyValues);
        }
        else
        {
            // Clearing before copying drops any key that a previous run added but the originals
            // lack. Without it, a stale value would survive into the next opening of the form.
            currentContextProps.clear();
            currentContextProps.setProperties(originalContextProps);

            currentPropertyValues.clear();
            currentPropertyValues.setProperties(originalPropertyValues);
        }

        // The value is set before bind, so the presenter binds with this run's object rather than
        // the previous one.
        formPresenter.setValue(object);
        formPresenter.bind();
    }

    @Override
    public boolean isPossible(Object object)
    {
        // Any object is accepted; the argument is not checked.
        return true;
    }

    /**
     * Устанавливает контекст для формы.
     */
    public void setContextProperties(IProperties contextProps)
    {
        this.originalContextProps = contextProps;
    }

    /**
     * Устанавливает объект, к которому применяется команда.
     */
    public void setObject(V object)
    {
        this.object = object;
    }

    /**
     * Устанавливает значения полей формы.
     */
    public void setPropertyValues(IProperties propertyValues)
    {
        this.originalPropertyValues = propertyValues;
    }
}
