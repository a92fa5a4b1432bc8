/*
 * Installs one ContentMetainfoUIGinModule per flow content type, so injecting ContentMessages of
 * SelectScCase, SelectCase, MassProblems or SelectParent yields the matching messages interface as
 * a singleton.
 */
package ru.weldalix.metainfo.client.ui;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.metainfo.shared.ui.MassProblems;
import ru.weldalix.metainfo.shared.ui.SelectCase;
import ru.weldalix.metainfo.shared.ui.SelectParent;
import ru.weldalix.metainfo.shared.ui.SelectScCase;

/**
 * Общий GIN-модуль для flow-контентов
 */
public class MetainfoUIGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Each install needs its setMessages call; without it the binding would target a null type
        // literal.
        install(ContentMetainfoUIGinModule.create(SelectScCase.class)
                .setMessages(SelectScCaseMessages.class));

        install(ContentMetainfoUIGinModule.create(SelectCase.class)
                .setMessages(SelectCaseMessages.class));

        install(ContentMetainfoUIGinModule.create(MassProblems.class)
                .setMessages(MassProblemsMessages.class));

        install(ContentMetainfoUIGinModule.create(SelectParent.class)
                .setMessages(SelectParentMessages.class));
    }
}
