/*
 * Builds the DTO sent to the client for a form path or for a place's publisher. The parsed
 * component tree comes from the registry, controller beans looked up by name in the Spring context
 * fill a fresh UI environment, and only then does the DTO transformer run over the tree. Because
 * the transformer runs last, it sees everything the controllers put into the environment.
 */
package ru.weldalix.guic.server.service;

import com.google.common.base.Preconditions;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.activity.PlaceDto;
import ru.weldalix.guic.server.controller.ICardController;
import ru.weldalix.guic.server.controller.IFormController;
import ru.weldalix.guic.server.controller.InitController;
import ru.weldalix.guic.server.service.dto.ComponentDtoService;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.components.Publisher;
import ru.weldalix.guic.shared.dispatch.ComponentDto;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.guic.shared.environment.UIEnvironment;

/**
 * Сервис взаимодействия с UI.
 *
 */
@Component
public class InterfaceServiceImpl implements InterfaceService
{
    @Inject
    private InterfaceRegistry registry;

    @Inject
    private SpringContext context;

    @Inject
    private ComponentDtoService transformer;

    /**
     * {@inheritDoc}
     */
    @Override
    public ComponentDto getComponent(String path)
    {
        // The registry parses a form path with the Form class, so this cast holds.
        Form form = (Form)registry.getComponent(path);
        IUIEnvironment env = new UIEnvironment();
        // A form must name a controller; an empty name fails here with IllegalArgumentException
        // before any bean lookup.
        Preconditions.checkArgument(!StringUtilities.isEmpty(form.getController()));
        // The bean is fetched by name and must be an IFormController, otherwise the Spring lookup
        // fails.
        IFormController controller = context.getBean(form.getController(), IFormController.class);
        controller.onOpen(form, env);

        // This runs after onOpen, so a table state the controller stored in env is kept rather
        // than replaced by the default from TableListDtoProcessor.
        transformer.process(form, env);
        return new ComponentDto(form, env);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ComponentDto getPublisher(PlaceDto place)
    {
        Publisher publisher = registry.getPublisher(place);
        IUIEnvironment env = new UIEnvironment();
        // A publisher controller is optional; without one only the InitController pass and the
        // transformer run.
        if (!StringUtilities.isEmpty(publisher.getController()))
        {
            ICardController controller = context.getBean(publisher.getController(), ICardController.class);
            controller.onLoad(publisher, env);
        }
        // The walk starts at the publisher itself, so a root controller bean that is also an
        // InitController gets both onLoad and init.
        processInit(publisher, env);
        transformer.process(publisher, env);
        return new ComponentDto(publisher, env);
    }

    /**
     * Рекурсивно устанавливает значения из InitController.
     *
     * @param component
     *            компонент
     * @param env
     *            окружение
     */
    private void processInit(ComponentBase component, IUIEnvironment env)
    {
        if (!StringUtilities.isEmpty(component.getController()))
        {
            // The lookup is untyped; named beans that are not InitController are skipped silently.
            Object controller = context.getBean(component.getController());
            if (controller instanceof InitController)
            {
                ((InitController)controller).init(component, env);
            }
        }

        // Depth-first, parent before children, all sharing one env.
        for (ComponentBase child : component.getChilds())
        {
            processInit(child, env);
        }
    }
}
