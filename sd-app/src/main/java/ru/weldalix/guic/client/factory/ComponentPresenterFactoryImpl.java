/*
 * Builds a ready presenter for a component. It takes a new instance from the registry by component
 * class and registers it in the shared presenters collection under the component's FQN. It then
 * initialises the presenter with the component and its environment. When the component carries a
 * non-empty debug id, that id is set on the presenter's display.
 */
package ru.weldalix.guic.client.factory;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.guic.client.ComponentPresenters;
import ru.weldalix.guic.client.components.IComponentPresenter;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

@Singleton
public class ComponentPresenterFactoryImpl implements ComponentPresenterFactory
{

    @Inject
    private ComponentPresenterRegistry registry;

    @Inject
    private ComponentPresenters presenters;

    @Override
    public <P extends IComponentPresenter> P create(ComponentBase component, IUIEnvironment env)
    {
        P presenter = registry.get(component);
        presenters.register(component.getFqn(), presenter);
        presenter.init(component, env);
        if (!StringUtilities.isEmpty(component.getDebugId()))
        {
            DebugIdBuilder.ensureDebugId(presenter.getDisplay(), component.getDebugId());
        }

        return presenter;
    }
}
