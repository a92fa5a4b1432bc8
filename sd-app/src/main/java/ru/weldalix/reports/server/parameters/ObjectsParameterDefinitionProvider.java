/*
 * Expands a collection of object references into five multi-select list parameters: the reloaded
 * objects under the parameter's code, and their ids, titles, codes and UUIDs under the suffixes
 * _id, _title, _code and _uuid. Each reference is re-fetched by UUID through the loader taken from
 * the Spring context at class initialization, and unusable references are dropped. Every derived
 * list is then extracted from the reloaded objects.
 */
package ru.weldalix.reports.server.parameters;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.Collections;

import org.pentaho.reporting.engine.classic.core.parameters.ParameterDefinitionEntry;
import org.pentaho.reporting.engine.classic.core.parameters.StaticListParameter;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Поставщик описаний параметров типа "objects".<br>
 */
public class ObjectsParameterDefinitionProvider implements ParameterDefinitionsProvider
{
    /**
     * Единственный экземпляр {@link ObjectsParameterDefinitionProvider}.
     */
    static final ObjectsParameterDefinitionProvider INSTANCE = new ObjectsParameterDefinitionProvider();

    /**
     * Загрузчик объектов.
     */
    static final IPrefixObjectLoaderService loader = SpringContext.getInstance().getBean(
            IPrefixObjectLoaderService.class);

    /**
     * Экстрактор объектов из всех ссылок на них.
     */
    private static final Function<Object, IUUIDIdentifiable> SAFE_GET_OBJECT_BY_UUID = new Function<Object, IUUIDIdentifiable>()
    {
        @Override
        public IUUIDIdentifiable apply(Object input)
        {
            // Only the UUID of the reference is used, so any UUID-identifiable element is replaced
            // by whatever the loader returns for that UUID; other elements, and null loader
            // results, are removed by the not-null filter that follows.
            if (input instanceof IUUIDIdentifiable)
                return loader.get(((IUUIDIdentifiable)input).getUUID());
            return null;
        }
    };

    @Override
    public Collection<ParameterDefinitionEntry> getParameterDefinitions(ReportParameter parameter)
    {
        // A value that is not a collection, including null, leaves every list empty while all five
        // parameters are still returned.
        Collection<IUUIDIdentifiable> value = Collections.emptySet();
        if (parameter.getValue() instanceof Collection<?>)
        {
            value = FunctionalIterables.make((Collection<?>)parameter.getValue()).transform(
                    SAFE_GET_OBJECT_BY_UUID).filter(new CollectionUtils.NotNullPredicate<IUUIDIdentifiable>()).toCollection();
        }
        // Each derived list drops its own nulls, so an object without, say, a code shortens only
        // the _code list, and positions across the lists may then no longer match.
        Collection<Long> ids = FunctionalIterables.make(value).transform(UuidHelper.ID_EXTRACTOR).filter(
                new CollectionUtils.NotNullPredicate<Long>()).toCollection();
        Collection<String> titles = FunctionalIterables.make(value).transform(CommonUtils.SAFE_TITLE_EXTRACTOR).filter(
                new CollectionUtils.NotNullPredicate<String>()).toCollection();
        Collection<String> codes = FunctionalIterables.make(value).transform(CommonUtils.SAFE_CODE_EXTRACTOR).filter(
                new CollectionUtils.NotNullPredicate<String>()).toCollection();
        Collection<String> uuids = FunctionalIterables.make(value).transform(CommonUtils.UUIDExtractor.INSTANCE).filter(
                new CollectionUtils.NotNullPredicate<String>()).toCollection();
        // Pentaho StaticListParameter arguments: multi-selection allowed, with no strict check of
        // values against a list.
        StaticListParameter objectParameter = new StaticListParameter(parameter.getCode(), true, false, Object.class);
        objectParameter.setDefaultValue(value.toArray(new Object[value.size()]));
        // Ids are typed Long, matching the Long array built from UuidHelper's extractor.
        StaticListParameter idParameter = new StaticListParameter(parameter.getCode() + "_id", true, false, Long.class);
        idParameter.setDefaultValue(ids.toArray(new Long[ids.size()]));
        StaticListParameter titleParameter = new StaticListParameter(parameter.getCode() + "_title", true, false,
                String.class);
        titleParameter.setDefaultValue(titles.toArray(new String[titles.size()]));
        StaticListParameter codeParameter = new StaticListParameter(parameter.getCode() + "_code", true, false,
                String.class);
        codeParameter.setDefaultValue(codes.toArray(new String[codes.size()]));
        StaticListParameter uuidParameter = new StaticListParameter(parameter.getCode() + "_uuid", true, false,
                String.class);
        uuidParameter.setDefaultValue(uuids.toArray(new String[uuids.size()]));
        // Example: code "items" with three elements, one of which is not UUID-identifiable, yields
        // five parameters whose defaults hold at most two elements each.
        return Lists.<ParameterDefinitionEntry> newArrayList(objectParameter, idParameter, titleParameter, codeParameter,
                uuidParameter);
    }

}
