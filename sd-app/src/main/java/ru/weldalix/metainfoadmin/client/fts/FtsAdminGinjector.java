/*
 * Declares the injector created from FtsAdminGinModule, which also serves wherever
 * FtsCommandGinjector is injected. It hands out the assisted column factory and the presenter
 * bound to EditAttributeSearchableFormPresenter.
 */
package ru.weldalix.metainfoadmin.client.fts;

import com.google.common.base.Function;
import com.google.gwt.inject.client.GinModules;
import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Named;

import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.elements.HasSearchable;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfoadmin.client.fts.command.FtsCommandGinjector;

@GinModules(FtsAdminGinModule.class)
public interface FtsAdminGinjector extends FtsCommandGinjector
{
    /**
     * Returns the factory built by the module; SearchConfigColumnFactoryImpl calls it for every
     * column it creates.
     */
    SearchColumnFactory columnFactory();
    
    CallbackPresenter<SearchSetting, MetaClass> editAttributeSearchebleFormPresenter();
    
    public interface SearchColumnFactory
    {
        @Named("ftsAlias")
        IsColumn<SearchSetting, String> createAliasColumn();
        @Named("ftsAnalyzer")
        IsColumn<SearchSetting, String> createAnalyzerColumn();
        @Named("ftsBoostColor")
        IsColumn<SearchSetting, Object> createBoostColorColumn();
        @Named("ftsBoostText")
        IsColumn<SearchSetting, String> createBoostTextColumn();
        @Named("ftsTitle")
        IsColumn<SearchSetting, String> createTitleColumn();
        
        @Named("ftsSearchableForLicensed")
        IsColumn<SearchSetting, ImageResource> createSimpleSearchableForLicensedColumn(@Assisted String title, @Assisted Function<HasSearchable, Boolean> extractor);
        @Named("ftsSearchableForNotLicensed")
        IsColumn<SearchSetting, ImageResource> createSimpleSearchableForNotLicensedColumn(@Assisted String title, @Assisted Function<HasSearchable, Boolean> extractor);
        @Named("ftsExtendedSearchableForLicensed")
        IsColumn<SearchSetting, ImageResource> createExtendedSearchableForLicensedColumn(@Assisted String title, @Assisted Function<HasSearchable, Boolean> extractor);
        @Named("ftsExtendedSearchableForNotLicensed")
        IsColumn<SearchSetting, ImageResource> createExtendedSearchableForNotLicensedColumn(@Assisted String title, @Assisted Function<HasSearchable, Boolean> extractor);
    }
}
