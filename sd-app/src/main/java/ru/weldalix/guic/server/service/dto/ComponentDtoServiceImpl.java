/*
 * Walks a component tree depth-first and hands each node to the processor registered for the
 * nearest class in its superclass chain. The three processors are registered once through
 * injection, and ComponentBase serves as the fallback for any class without a closer entry.
 */
package ru.weldalix.guic.server.service.dto;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.guic.shared.components.Column;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * {@link ComponentDtoService}
 *
 */
@Component
public class ComponentDtoServiceImpl implements ComponentDtoService
{
    /**
     * Keys are exact classes; filled once in initTransformers and only read afterwards.
     */
    private HashMap<Class<?>, IComponentDtoProcessor> transformers = new HashMap<Class<?>, IComponentDtoProcessor>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(ComponentBase component, IUIEnvironment env)
    {
        IComponentDtoProcessor transformer = getTransformer(component);
        // Each node is processed before its children.
        transformer.process(component, env);
        for (ComponentBase child : component.getChilds())
        {
            process(child, env);
        }
    }

    /**
     * Регистрирует обработчики по классам компонентов.
     */
    @Inject
    protected void initTransformers(@Named("ComponentDtoProcessorBase") ComponentDtoProcessorBase component,
                                    ColumnDtoProcessor column,
                                    TableListDtoProcessor tableList)
    {
        // This entry is the fallback that any component class reaches through its superclass
        // chain.
        transformers.put(ComponentBase.class, component);
        transformers.put(Column.class, column);
        transformers.put(TableList.class, tableList);
    }

    /**
     * Возвращает нужный обработчик для указанного компонента.
     *
     * @param component
     *            компонент
     * @return обработчик
     */
    private IComponentDtoProcessor getTransformer(ComponentBase component)
    {
        // A subclass of Column first misses on its own class, then matches Column one step up.
        for (Class<?> clazz = component.getClass(); clazz != null; clazz = clazz.getSuperclass())
        {
            IComponentDtoProcessor transformer = transformers.get(clazz);
            if (transformer != null)
            {
                return transformer;
            }
        }
        // Since every chain reaches ComponentBase, this throws only when that entry is absent,
        // such as before initTransformers has run.
        throw new FxException("Incorrect component " + component);
    }

}
