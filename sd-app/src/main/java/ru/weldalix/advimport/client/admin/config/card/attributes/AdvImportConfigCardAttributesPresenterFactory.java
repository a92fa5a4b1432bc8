/*
 * Assisted factory, implemented by Gin, producing the attributes tab presenter for a configuration
 * and the parent card display it retitles.
 */
package ru.weldalix.advimport.client.admin.config.card.attributes;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;

public interface AdvImportConfigCardAttributesPresenterFactory
{
    Presenter create(ImportConfigContainer importConfig, AdminTabDisplay parentDisplay);
}
