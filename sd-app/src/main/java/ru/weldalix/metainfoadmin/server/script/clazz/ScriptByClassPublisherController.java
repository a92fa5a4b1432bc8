/*
 * Sets the title of the card for a class-based script page. The first place token is parsed as a
 * class code and named through the shared getTitle. For real classes, that name is wrapped in a
 * title message together with the code. The publisher's previous-token property is set to the
 * script catalog place token.
 */
package ru.weldalix.metainfoadmin.server.script.clazz;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.guic.server.controller.ICardController;
import ru.weldalix.guic.server.service.UIActionParametersHolder;
import ru.weldalix.guic.shared.components.Publisher;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Контроллер заголовка карточки для класса скрипта.
 */
@Component(value = "ru.weldalix.metainfoadmin.server.script.clazz.ScriptByClassPublisherController")
public class ScriptByClassPublisherController extends ScriptByClassControllerBase implements ICardController
{
    private static final String TITLE_MESSAGE_CODE = "ScriptModulesMessages.ScriptByClass.cardTitle";
    @Inject
    private UIActionParametersHolder parameters;

    @Override
    public void onLoad(Publisher publisher, IUIEnvironment env)
    {
        // The token is parsed as a ClassFqn, the same form the class list writes into its row
        // links.
        ClassFqn fqn = ClassFqn.parse(parameters.getPlaceToken(0));
        String title = getTitle(fqn);
        // The no-class page keeps the bare no-class message, because it has no real class code to
        // add to the formatted title.
        if (!NO_CLASS_FQN.equals(fqn))
        {
            // The message receives the class title and the code text as its two arguments.
            title = messages.getMessage(TITLE_MESSAGE_CODE, title, fqn.toString());
        }

        publisher.setTitle(title);
        env.setProperty(publisher.getPrevTokenProperty(), "scriptcatalog:");
    }

}
