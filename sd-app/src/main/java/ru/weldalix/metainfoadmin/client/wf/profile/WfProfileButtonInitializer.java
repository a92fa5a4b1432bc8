/*
 * Registers two toolbar button codes with the shared button factory, both drawn with the
 * edit-button style. The work happens in an injected method, so it runs as soon as the injector
 * builds this class.
 */
package ru.weldalix.metainfoadmin.client.wf.profile;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactoryInitializer;
import ru.weldalix.core.client.css.ButtonsCss;
import ru.weldalix.core.client.widgets.WidgetResources;

public class WfProfileButtonInitializer
{
    @Inject
    public void initButtons(ButtonFactory buttonFactory, WidgetResources widgetResources,
            ButtonFactoryInitializer initializer)
    {
        ButtonsCss btns = widgetResources.buttons();
        
        buttonFactory.register("wfEditAttrs", "button", btns.editBtn());
        buttonFactory.register("wfEditProps", "button", btns.editBtn());
    }
}
