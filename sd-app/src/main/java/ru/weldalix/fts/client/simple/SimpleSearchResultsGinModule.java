/*
 * Configures GIN for simple search, binding both display interfaces to their implementations and
 * generating SimpleSearchResultsFactory. The factory builds table presenters whose metaclass and
 * search text come from the caller, with everything else injected.
 */
package ru.weldalix.fts.client.simple;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class SimpleSearchResultsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(SimpleSearchResultsDisplay.class).to(SimpleSearchResultsDisplayImpl.class);
        bind(SimpleSearchResTableDisplay.class).to(SimpleSearchResTableDisplayImpl.class);

        // GIN generates the factory. MetaClass and String are different types, so create's
        // arguments match the presenter's two @Assisted parameters unambiguously.
        install(new GinFactoryModuleBuilder()
            .implement(Presenter.class, SimpleSearchResTablePresenter.class)
            .build(SimpleSearchResultsFactory.class));
    }

    public interface SimpleSearchResultsFactory
    {
        SimpleSearchResTablePresenter create(MetaClass mcls, String searchText);
    }
}
