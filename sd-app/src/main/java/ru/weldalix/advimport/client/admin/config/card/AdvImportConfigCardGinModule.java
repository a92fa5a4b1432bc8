/*
 * Registers the card presenter with Gin so its constructor and injected fields are supplied.
 */
package ru.weldalix.advimport.client.admin.config.card;

import com.google.gwt.inject.client.AbstractGinModule;

public class AdvImportConfigCardGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        bind(AdvImportConfigCardPresenter.class);
    }

}
