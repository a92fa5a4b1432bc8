package ru.weldalix.reports.server.parameters;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportDataFactoryException;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.parameters.DefaultParameterContext;
import org.pentaho.reporting.engine.classic.core.parameters.DefaultParameterDefinition;
import org.pentaho.reporting.engine.classic.core.parameters.ParameterDefinitionEntry;
import org.pentaho.reporting.engine.classic.core.util.ReportParameterValues;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Вспомогательный классс для работы с параметрами в отчетах
 */
@Component
public class ParameterDefinitionsUtils
{
    @Inject
    private ParameterDefinitionsFactory factory;

    /**
     * Настраивает параметры отчета. Без этого отчет может не запуститься
     *
     * @param masterReport мастер-отчет
     * @param parameters параметры отчета, пришедшие из вне
     * @param subjectUUID: идентификатор бизнес-обекта, с карточки которого запускается отчет
     * @param currentUser: текущий пользователь системы
     */
    public void configureParameters(final MasterReport masterReport,
            ArrayList<ReportParameter> parameters,
            String subjectUUID,
            Employee currentUser)
    {
        DefaultParameterDefinition definition = (DefaultParameterDefinition)masterReport.getParameterDefinition();
        DefaultParameterContext context = getContext(masterReport);
        // Names are read once before any changes, so entries added during this call are not in the
        // set.
        Set<String> names = getDefinitionNames(masterReport);
        ReportParameterValues values = masterReport.getParameterValues();
        // A copy is made so the caller's list is not changed by appending subject and user.
        ArrayList<ReportParameter> repParams = Lists.newArrayList(parameters);
        // Subject and user are appended last, so their definitions replace any same-named ones
        // supplied earlier; a null subject UUID makes the subject provider throw.
        repParams.add(new ReportParameter("subject", subjectUUID));
        repParams.add(new ReportParameter("user", currentUser));
        for (ReportParameter parameter : repParams)
            configureParameter(definition, context, names, values, parameter);
    }

    /**
     * Если в определении параметра указанный параметр уже есть, то параметр удаляется.<br>
     * Это новое значение параметра устанавливается как defaultValue.<br>
     *
     * @param definition определение параметра
     * @param context контекст параметра
     * @param names имена параметров, уже описанных в отчете
     * @param values значения параметров
     */
    private void configureParameter(DefaultParameterDefinition definition,
            DefaultParameterContext context,
            Set<String> names,
            ReportParameterValues values,
            ReportParameter parameter)
    {
        for (ParameterDefinitionEntry entry : factory.createParameterDefinitions(parameter))
        {
            final String paramName = entry.getName();
            // The exact-name check gates removal, but removal itself matches ignoring case, so a
            // report entry differing only in case is removed together with the exact match.
            if (names.contains(paramName))
            {
                Collection<ParameterDefinitionEntry> paramsForRemove = Collections2.filter(Arrays.asList(definition.getParameterDefinitions()),
                        new Predicate<ParameterDefinitionEntry>()
                        {

                            public boolean apply(ParameterDefinitionEntry param)
                            {
                                return paramName.equalsIgnoreCase(param.getName());
                            }
                        });
                // Collections2.filter returns a lazy view; the array copy from Arrays.asList keeps
                // removal during iteration from touching the list being iterated.
                for (ParameterDefinitionEntry param : paramsForRemove)
                    definition.removeParameterDefinition(param);
            }
            definition.addParameterDefinition(entry);
            // The value is read back through the entry so the report's values match the default
            // just set on the definition.
            values.put(entry.getName(), getDefaultValue(entry, context));
        }
    }

    /**
     * Получает контекст параметров отчета
     */
    private DefaultParameterContext getContext(MasterReport masterReport)
    {
        try
        {
            // The context is built once per configureParameters call and shared by all entries.
            return new DefaultParameterContext(masterReport);
        }
        catch (ReportProcessingException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Получет дефолтное значение параметра
     *
     * @param entry описатель параметра отчета
     * @param context контекст параметров отчета
     * @return дефолтное значение параметра
     */
    private Object getDefaultValue(ParameterDefinitionEntry entry, DefaultParameterContext context)
    {
        try
        {
            return entry.getDefaultValue(context);
        }
        catch (ReportDataFactoryException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Получает имена параметров, уже описанных в отчете
     *
     * @param masterReport мастер-отчет
     * @return имена описанных параметров
     */
    private Set<String> getDefinitionNames(MasterReport masterReport)
    {
        Set<String> names = Sets.newHashSet();
        DefaultParameterDefinition definition = (DefaultParameterDefinition)masterReport.getParameterDefinition();
        for (ParameterDefinitionEntry entry : definition.getParameterDefinitions())
            names.add(entry.getName());
        return names;
    }
}
