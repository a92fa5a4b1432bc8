/*
 * Opens editing of an import configuration by creating an edit presenter for it and binding that
 * presenter.
 */
package ru.weldalix.advimport.client.admin.config.commands;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.advimport.client.admin.config.presenters.AdvImportConfigPresenterFactory;
import ru.weldalix.advimport.client.admin.config.presenters.EditConfigurationPresenter;
import ru.weldalix.advimport.shared.ImportConfigContainer;

/**
 * Команда для редактирования конфигурации импорта.
 * 
 */
public class EditCommand extends AdvImportConfigCommand
{

    /**
     * @param presenterEventBus
     *            - шина событий привязанная к команде
     */
    @Inject
    public EditCommand(@Assisted EventBus presenterEventBus)
    {
        super(presenterEventBus);
    }

    @Override
    public void execute(ImportConfigContainer conf)
    {
        // The new presenter gets the configuration and the caller's bus; binding it is what starts
        // it.
        presenterFactory.create(conf, presenterEventBus).bind();
    }

    /**
     * Фабрика презентеров редактирования конфигурации
     */
    @Inject
    AdvImportConfigPresenterFactory<EditConfigurationPresenter> presenterFactory;
}
