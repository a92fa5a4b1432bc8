/*
 * Sends each report parameter to the provider registered for its type string and returns that
 * provider's definitions. The map is filled once by init, which Spring runs after construction, so
 * a lookup made before that, or one for an unregistered type, fails checkNotNull with a
 * NullPointerException.
 */
package ru.weldalix.reports.server.parameters;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.pentaho.reporting.engine.classic.core.parameters.ParameterDefinitionEntry;
import org.springframework.stereotype.Component;

import ru.weldalix.reports.shared.ReportParameter;

/**
 * Реализация фабрики описаний параметров отчёта.<br>
 */
@Component
public class ParameterDefinitionsFactoryImpl implements ParameterDefinitionsFactory
{
    /**
     * Список поставщиков описаний для каждого типа параметров.
     */
    private Map<String, ParameterDefinitionsProvider> providers = Maps.newHashMap();

    @Override
    public Collection<ParameterDefinitionEntry> createParameterDefinitions(ReportParameter parameter)
    {
        ParameterDefinitionsProvider provider = providers.get(parameter.getType());
        // An unknown type is rejected here rather than producing an empty definition list.
        Preconditions.checkNotNull(provider);
        return provider.getParameterDefinitions(parameter);
    }

    /**
     * Инициализирует провайдеры описаний параметров.
     */
    @PostConstruct
    protected void init()
    {
        providers.put("bool", new SimpleParameterDefinitionProvider(Boolean.class));
        providers.put("date", new SimpleParameterDefinitionProvider(Date.class));
        // Both date and dateTime produce Date-typed plain parameters.
        providers.put("dateTime", new SimpleParameterDefinitionProvider(Date.class));
        providers.put("double", new SimpleParameterDefinitionProvider(Double.class));
        // integer values are declared as Long.
        providers.put("integer", new SimpleParameterDefinitionProvider(Long.class));
        providers.put("string", new SimpleParameterDefinitionProvider(String.class));
        // объект, определяем нужные вспомогательные поля, пока что по коду, uuid и id
        providers.put("object", ObjectParameterDefinitionProvider.INSTANCE);
        providers.put("boLinks", ObjectsParameterDefinitionProvider.INSTANCE);
        // catalogItem and user reuse the single-object provider, and catalogItemSet reuses the
        // multi-object one, so their parameters get the same suffixed sub-parameters.
        providers.put("catalogItem", ObjectParameterDefinitionProvider.INSTANCE);
        providers.put("catalogItemSet", ObjectsParameterDefinitionProvider.INSTANCE);
        providers.put("caseList", CaseListParameterDefinitionProvider.INSTANCE);
        // subject ignores the parameter's code: its provider always names the entries subject,
        // subject_case, subject_id and subject_table.
        providers.put("subject", SubjectParameterDefinitionProvider.INSTANCE);
        providers.put("user", ObjectParameterDefinitionProvider.INSTANCE);
    }
}
