/*
 * Sets the title of the card for a script category. It reads the first place token and rebuilds
 * the category from it through ScriptCategoryFqn. It looks up the category's localized title and
 * puts that title into the card-title message. It then stores the catalog place token under the
 * publisher's previous-token property.
 */
package ru.weldalix.metainfoadmin.server.script;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.script.places.ScriptCategoryFqn;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.script.places.ScriptCategory;
import ru.weldalix.guic.server.controller.ICardController;
import ru.weldalix.guic.server.service.UIActionParametersHolder;
import ru.weldalix.guic.shared.components.Publisher;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Контроллер заголовка карточки для категории скрипта.
 */
@Component(value = "ru.weldalix.metainfoadmin.server.script.ScriptByCategoryPublisherController")
public class ScriptByCategoryPublisherController implements ICardController
{
    private static final String TITLE_MESSAGE_CODE = "ScriptModulesMessages.ScriptByCategory.cardTitle";

    @Inject
    private UIActionParametersHolder parameters;
    @Inject
    private MessageFacade messages;

    @Override
    public void onLoad(Publisher publisher, IUIEnvironment env)
    {
        // The first place token is parsed in the same ScriptCategoryFqn form that the category
        // list uses to build its row links, so the token has to be a serialized category fqn.
        ScriptCategory category = new ScriptCategoryFqn(parameters.getPlaceToken(0)).getCategory();
        // The category title is resolved first so that it can be passed as the argument of the
        // card-title message.
        String categoryTitle = messages.getMessage(category.getTitleCode());
        publisher.setTitle(messages.getMessage(TITLE_MESSAGE_CODE, categoryTitle));

        // Stores the catalog place token under the publisher's previous-token property, which ties
        // this card to the script catalog.
        env.setProperty(publisher.getPrevTokenProperty(), "scriptcatalog:");
    }

}
