/*
 * Turns a column code into a column by calling the matching method of the injector's assisted
 * SearchColumnFactory. Codes are checked one after another with equals on the constant, so a null
 * or unknown code, including LICENSED and NOT_LICENSED, falls through to null.
 */
package ru.weldalix.metainfoadmin.client.fts;

import com.google.common.base.Function;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.elements.HasSearchable;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

public class SearchConfigColumnFactoryImpl implements SearchConfigColumnFactory
{
    /**
     * The injector itself is injected so that each create call can reach its column factory.
     */
    @Inject
    FtsAdminGinjector injector;
    @Inject
    CommonHtmlTemplates htmlTemplates;
    @Inject
    WidgetResources resources;
    
    /**
     * The four named extractors come from FtsAdminGinModule, and each is passed on to the column
     * for the same flag.
     */
    @Inject @Named("ftsExtendedSearchableForLicensed")
    Function<HasSearchable, Boolean> extendedSearchableForLicensedExtractor;
    @Inject @Named("ftsExtendedSearchableForNotLicensed")
    Function<HasSearchable, Boolean> extendedSearchableForNotLicensedExtractor;
    @Inject @Named("ftsSearchableForLicensed")
    Function<HasSearchable, Boolean> simpleSearchableForLicensedExtractor;
    @Inject @Named("ftsSearchableForNotLicensed")
    Function<HasSearchable, Boolean> simpleSearchableForNotLicensedExtractor;
    
    /**
     * param is read only for the four searchable codes, where its value becomes the column title.
     * For the other codes it is never touched and may be null.
     */
    @Override
    public IsColumn<SearchSetting, ?> create(String code, FactoryParam<String, Void> param)
    {
        if(SearchConfigColumnCode.TITLE.equals(code))
            return injector.columnFactory().createTitleColumn();
        if(SearchConfigColumnCode.BOOST_COLOR.equals(code))
            return injector.columnFactory().createBoostColorColumn();
        if(SearchConfigColumnCode.BOOST_TEXT.equals(code))
            return injector.columnFactory().createBoostTextColumn();
        if(SearchConfigColumnCode.ALIAS.equals(code))
            return injector.columnFactory().createAliasColumn();
        if(SearchConfigColumnCode.ANALYZER.equals(code))
            return injector.columnFactory().createAnalyzerColumn();
        
        // For example, code ftsSearchableForLicensed with a param holding a title yields a
        // SearchableBooleanColumn that carries that title and
        // simpleSearchableForLicensedExtractor.
        if(SearchConfigColumnCode.IS_SIMPLE_SEARCHABLE_FOR_LICENSED.equals(code))
            return injector.columnFactory().createSimpleSearchableForLicensedColumn(param.getValue(), simpleSearchableForLicensedExtractor);
        if(SearchConfigColumnCode.IS_SIMPLE_SEARCHABLE_FOR_NOT_LICENSED.equals(code))
            return injector.columnFactory().createSimpleSearchableForNotLicensedColumn(param.getValue(), simpleSearchableForNotLicensedExtractor);
        if(SearchConfigColumnCode.IS_EXTENDED_SEARCHABLE_FOR_LICENSED.equals(code))
            return injector.columnFactory().createExtendedSearchableForLicensedColumn(param.getValue(), extendedSearchableForLicensedExtractor);
        if(SearchConfigColumnCode.IS_EXTENDED_SEARCHABLE_FOR_NOT_LICENSED.equals(code))
            return injector.columnFactory().createExtendedSearchableForNotLicensedColumn(param.getValue(), extendedSearchableForNotLicensedExtractor);
        
        // Callers must handle null for any code not listed above.
        return null;
    }
}
