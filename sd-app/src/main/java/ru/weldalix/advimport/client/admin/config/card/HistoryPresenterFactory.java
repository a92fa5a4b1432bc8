/*
 * Assisted factory giving a run-history presenter for one import configuration; the card presenter
 * calls it on each load.
 */
package ru.weldalix.advimport.client.admin.config.card;

import ru.weldalix.advimport.client.admin.config.card.log.HistoryPresenter;
import ru.weldalix.advimport.shared.ImportConfigContainer;

/**
 * Фабрика для создания презентера истории запусков
 */
public interface HistoryPresenterFactory
{
    HistoryPresenter create(ImportConfigContainer config);
}
