/*
 * Narrows a map of candidate teams and their employees to what the filtration scripts of the given
 * objects' responsible attribute allow. getFilteredHierarchy runs each distinct script, intersects
 * the returned team/employee containers and splits them into team-employee links, lone teams and
 * lone employees. filterMap then prunes the map against those three sets. In the map, a null value
 * under a team key stands for the team itself as a choice, apart from its employees.
 */
package ru.weldalix.core.server.bo.bop.responsible;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.BOLinksFiltrationUtils;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Сервис фильтрации отвественных из скрипта
 *
 */
@Component
public class ResponsibleFiltrationService
{
	/**
	 * Дерево с фильтрованными ответственными
	 */
	private class FilteredHierarchy
	{
		/**
	     * Связь бригада-сотрудники
	     */
	    private Multimap<String, String> teamToEmployee;

	    /**
	     * Бригады
	     */
	    private Set<String> singleTeams;

	    /**
	     * Сотрудники
	     */
	    private Set<String> singleEmployees;

	    /**
	     * Конструктор
	     *
	     * @param teamToEmployees - связи бригада-сотрудники
	     * @param singleTeams - бригады
	     * @param singleEmployees - сотрудники
	     */
	    public FilteredHierarchy(Multimap<String, String> teamToEmployees, Set<String> singleTeams, Set<String> singleEmployees)
	    {
	    	this.teamToEmployee = teamToEmployees;
	        this.singleEmployees = singleEmployees;
	        this.singleTeams = singleTeams;
	    }

	    /**
	     * Возвращает сотрудников (из фильтрованных)
	     *
	     * @return сотрудники
	     */
	    public Set<String> getSingleEmployees()
	    {
	        return singleEmployees;
	    }

	    /**
	     * Возвращает бригады (из фильтрованных)
	     *
	     * @return бригады
	     */
	    public Set<String> getSingleTeams()
	    {
	        return singleTeams;
	    }

	    /**
	     * Возвращает связки бригада-сотрудники (из фильтрованных)
	     *
	     * @return связки бригада-сотрудники
	     */
	    public Multimap<String, String> getTeamToEmployees()
	    {
	        return teamToEmployee;
	    }
	}
	 
	
    /**
     * Логгер
     */
    private static final Logger LOG = LoggerFactory.getLogger(ResponsibleFiltrationService.class);

    /**
     * Сервис фильтрации
     */
    @Inject
    private BOLinksFiltrationUtils filtationUtils;

    /**
     * Сервис метаинфы
     */
    @Inject
    private MetainfoService metainfoService;


    /**
     * Фильтрует мапу по ответственным
     *
     * @param map - фильтруемая мапа
     * @param repClassesDto - бо из которых берем ответственных
     * @return если мапа изменена
     */
    public boolean filterMap(LinkedHashMultimap<DtObject, DtObject> map, Collection<DtObject> repClassesDto)
    {
    	// Without source objects there is nothing to filter by, so the map is left untouched and
    	// reported unchanged.
    	if (repClassesDto == null)
    	{
    		return false;
    	}
    	
        FilteredHierarchy filtered = null;
        try
        {
        	filtered = getFilteredHierarchy(repClassesDto);
        }
        catch (Throwable t)
        {
            // Any failure while running the scripts empties the map and reports it changed, so no
            // candidate survives a failed filter.
            LOG.error(t.getMessage(),t);
            map.clear();
            return true;
        }

        // фильтрация скриптом не настроена
        if (filtered == null)
        {
            return false;
        }


        // The keys are copied because entries are removed from the map inside the loop.
        for (DtObject team : Lists.newArrayList(map.keySet()))
        {
            // Never null, because HashMultimap returns an empty set for a team without allowed
            // links.
            Set<String> filteredEmployees = (Set<String>) filtered.getTeamToEmployees().get(team.getUUID());
            // This is a live view of the team's non-null entries, so the removals below shrink it
            // and its emptiness later reflects only the surviving employees.
            Collection<DtObject> employees = Collections2.filter(map.get(team),Predicates.notNull());
            for (DtObject employee : Lists.newArrayList(employees))
            {
                // An employee stays if it is linked to this team or allowed on its own. Example:
                // map T→{E1,E2} with links T→{E1} and no lone employees removes E2.
                if (!filteredEmployees.contains(employee.getUUID()) &&
                		!filtered.getSingleEmployees().contains(employee.getUUID()))
                {
                    map.remove(team, employee);
                }
            }
            
            // бригада без сотрудников остается, только если она есть среди отфильтрованных бригад
            if (!filtered.getSingleTeams().contains(team.getUUID()))
            {
                // если все сотрудники были отфильтрованы, то удаляем и саму бригаду
                if (employees.isEmpty())
                {
	                // The team is not allowed alone and has no allowed employee left, so the key
	                // is dropped with every entry, including any null placeholder.
	                map.removeAll(team);
                }
                else
                {
                	// The team stays only as a container for its remaining employees. In the
                	// example, T keeps E1 but loses its null entry.
                	map.remove(team, null);
                }
            }
            else
            {
            	// An allowed lone team gets the null placeholder, even when all its employees were
            	// removed.
            	map.put(team, null);
            }
        }

        return true;
    }

    /**
     * Возвращает фильтрованную иерархию бригад-сотрудников
     * 
     * @param objects - фильтруемые объекты
     * @return фильтроанная иерархия бригад
     */
    private FilteredHierarchy getFilteredHierarchy(Collection<DtObject> objects)
    {
        // Stays null until the first script-filtered object runs its script; later results are
        // intersected into it.
        Set<AggregateContainer> containers = null;
        Set<Map<String, Object>> processedResults = Sets.newHashSet();
        // Set once any object's responsible attribute is filtered by script. If none is, null is
        // returned and filterMap leaves the map alone.
        boolean isFiltered = false;
        
        for (DtObject object : objects)
        {
        	MetaClass metaClass = metainfoService.getMetaClass(object.<Object> getProperty("metaClass"));
	        Attribute attribute = metaClass.getAttribute("responsible");
	        
	        if (!attribute.isFilteredByScript())
	        {
	        	continue;
	        }
	        
	        isFiltered = true;
	        if (containers == null)
	        {
	            containers = filtationUtils.getAggregateObjectsFromScript(attribute, object);
	            // A signature is recorded only when more objects may follow, so a single object
	            // never builds one.
	            if (objects.size() > 1)
	            {
	            	processedResults.add(getScriptResultSignature(attribute, object));
	            }
	            continue;
	        }
	
	        Map<String, Object> resultSignature = getScriptResultSignature(attribute, object);
	        
	        // исключаем рассмотрение уже рассмотренного результата из скрипта 
	        // избегаем повторного выполнения скрипта
	        if (processedResults.contains(resultSignature))
	        {
	        	continue;
	        }
	        
	        // вскрываем и фильтруем иерархию сотрудников и бригад
	        containers.retainAll(Sets.intersection(containers, 
	            filtationUtils.getAggregateObjectsFromScript(attribute, object)));
	        processedResults.add(resultSignature);
        }
        
        if (!isFiltered)
        {
        	return null;
        }
        
        FilteredHierarchy filteredHierarchy;
        Multimap<String, String> teamToEmployee = HashMultimap.create();
        Set<String> singleTeams = Sets.newHashSet();
        Set<String> singleEmployees = Sets.newHashSet();
        
        // Filtering applied but allowed nothing, because there was no result or the intersection
        // is empty. All three sets are empty, so filterMap removes every employee and team.
        if (CollectionUtils.isEmpty(containers))
        {
        	filteredHierarchy  = new FilteredHierarchy(teamToEmployee, singleTeams, singleEmployees);
        }
        else
        {
	        for (AggregateContainer container : containers)
	        {
	        	// A container with both parts becomes a team-employee link, one with only a team
	        	// becomes a lone team, and one without a team becomes a lone employee.
	        	if (container.getTeam() != null)
	        	{
	        		if (container.getEmployee() != null)
	        		{
	        			teamToEmployee.put(container.getTeam().getUUID(), container.getEmployee().getUUID());
	        		}
	        		else
	        		{
	        			singleTeams.add(container.getTeam().getUUID());
	        		}
	        	}
	        	else
	        	{
	        		singleEmployees.add(container.getEmployee().getUUID());
	        	}
	        }
	        filteredHierarchy  = new FilteredHierarchy(teamToEmployee, singleTeams, singleEmployees);
        }
        
        return filteredHierarchy;
    }

    /**
     * Формирует подпись результата выполнения скрипта
     * 
     * @param attribute - аттрибут для фильтрации
     * @param object - исходный объект
     * @return подпись 
     */
    private Map<String, Object> getScriptResultSignature(Attribute attribute, DtObject object)
    {
    	Map<String, Object> signature = Maps.newHashMap();
    	signature.put("#script", attribute.getScriptForFiltration());
	    // Each attribute the script reads adds its current value to the signature. Objects
	    // differing only in attributes the script does not read therefore share a signature.
	    for (String attrCode : attribute.getAttrsUsedInScript())
	    {
	    	Object value = object.<Object>getProperty(attrCode);
	        signature.put(attrCode, value);
	    }
	    
	    return signature;
    }
}
