/*
 * Saves the SC parameters of service categories. The handler checks for an admin and sets the
 * modification mark. It runs each enabled filtration script (agreements, services) to collect the
 * attribute names the script uses, stores that list on the parameters and swaps the parameters
 * into the settings object. The previous parameters are captured for the script info cache and the
 * change log before the swap. Then the whole settings object is saved under the keys
 * "settings"/"single", and the response carries the parameters now held by the settings.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.TreeSet;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.shared.dispatch2.SaveSCParametersAction;

/**
 * Обработчик сохранения SC-параметров категорий услуг.
 */
@Component
public class SaveSCParametersActionHandler extends
        TransactionalActionHandler<SaveSCParametersAction, SimpleResult<SCParameters>>
{
    @Inject
    private MetaStorageService metaStorageService;

    @Inject
    private HandlerUtils handlerUtils;
    
    @Inject
    private ScriptService scriptService;
    
    @Inject
    private MetainfoModification metainfoModification;
    
    @Inject
    private ProcessSettingsLogService log;
    
    @Inject
    private ScriptInfoCacheService cacheService;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public SimpleResult<SCParameters> executeInTransaction(SaveSCParametersAction action, ExecutionContext context)
            throws DispatchException
    {
    	// The admin check comes first, so a non-admin call fails before the modification mark is
    	// set or anything is written.
    	AdminChecker.check();
    	metainfoModification.modify();
        SCParameters parameters = action.getParameters();
        
        //аттрибуты используемые в скриптфильтрации обращений
        setAttrsUsedInScript(parameters);
        
        Settings settings = handlerUtils.getSettings();
        SCParameters oldParameters = settings.getScParameters();
        // The old properties must be read before setScParameters on the next line; afterwards the
        // same getter returns the new parameters and the log entry would compare the new values
        // with themselves.
        MapProperties oldProperties = log.getScParametersInfo(settings.getScParameters());
        settings.setScParameters(parameters);
        // The cache receives both the new and the replaced parameters.
        cacheService.addScParametersInfo(parameters, oldParameters);
        // Persisting happens after the in-memory settings and the cache are updated, so the stored
        // object already contains the new parameters.
        metaStorageService.save(settings, "settings", "single");
        log.scParametersEdit(parameters, oldProperties);
        
        return new SimpleResult<SCParameters>(settings.getScParameters());
    }
    
    /**
     * Заполняет список аттрибутов используемых в скриптфильтрации обращений.
     * @param parameters - параметры скриптов категорий.
     */
    protected void setAttrsUsedInScript(SCParameters parameters){
    	// аттрибуты используемые в скриптфильтрации обращений
		TreeSet<String> attrs = Sets.newTreeSet();
		
		Script scriptForAgreement = parameters.getAgreementsFiltrationScript();
		// A script contributes attributes only when its filtering flag is on and a script is set;
		// with both flags off the stored list is empty.
		if(parameters.isFilterAgreements() && null != scriptForAgreement)
			attrs.addAll(getAttrsUsedInScript(scriptForAgreement));
		
		Script scriptForService = parameters.getServicesFiltrationScript();
		if(parameters.isFilterServices() && null != scriptForService)
			attrs.addAll(getAttrsUsedInScript(scriptForService));
		
		// The TreeSet drops duplicates and sorts, e.g. agreement names [b, a] and service names
		// [a, c] become [a, b, c].
		parameters.setAttrsUsedInScripts(Lists.newArrayList(attrs));
    }
    
	/**
	 * Получить все аттрибуты используемые в скрипте
	 */
	private Collection<String> getAttrsUsedInScript(Script script)
	{
		// параметры скрипта
		Map<String, Object> bindings = Maps.newHashMap();
		// The script runs with "subject" bound to null, since no object is being filtered at save
		// time; its return value is cast straight to a collection of strings.
		bindings.put("subject", null);
		return (Collection<String>)scriptService.execute(script, bindings);
	}
}
