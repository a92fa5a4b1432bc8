/*
 * Serves the flat, server-filtered list of possible responsibles. It reads the cached hierarchy
 * list through the base class's getData and returns either up to 100 title-search matches or the
 * requested page of the list. When the class's responsible attribute is filtered by script, it
 * also reports whether the current selection is still among the enabled options. recalcHierarchy
 * is overridden so that the cached item keeps the list hierarchy that getResponsiblesInfo reads.
 */
package ru.weldalix.core.server.responsible;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dispatch.TitleFilterUtils;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleActionBase;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleListAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SelectedValueDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.wf.EmployeeStateResponsibleParam;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;

@Component
public class PossibleResponsibleListInfoServiceImpl extends AbstractPossibleResponsibleInfoService implements
        PossibleResponsibleListInfoService
{
    @Override
    public GetDtObjectListResponse getResponsiblesInfo(GetPossibleResponsibleListAction action)
    {
        List<DtObject> listHierarchy = getData(action).getListHierarchy();
        // (false, true) is the same value getFilteredValue returns for a null selection or one
        // found among enabled options.
        SelectedValueDtObject selectedValue = new SelectedValueDtObject(false, true);
        if (isFiltered(action.getFqn()))
        {
            selectedValue = getFilteredValue(listHierarchy, action.getSelectedValue());
        }
        if (action.getSearchString() != null)
        {
            List<DtObject> searchResult = Lists.<DtObject> newArrayList();

            // The count from TitleFilterUtils is sent as the total, while at most the first 100
            // matches are sent; e.g. 250 matches in searchResult send entries 0–99.
            int foundCount = TitleFilterUtils.filterList(action.getSearchString().toLowerCase(), listHierarchy,
                    searchResult);
            if (searchResult.size() > 100)
            {
                return new GetDtObjectListResponse(searchResult.subList(0, 100), foundCount, true, 0);
            }
            return new GetDtObjectListResponse(searchResult, foundCount, true, 0);
        }

        // Only the upper bound is clamped to the list size, so first must not exceed it; e.g. a
        // list of 30 with first 20 and last 50 sends subList(20, 30) and a total of 30.
        int last = action.getLast() < listHierarchy.size() ? action.getLast() : listHierarchy.size();
        List<DtObject> optionsToSend = listHierarchy.subList(action.getFirst(), last);
        return new GetDtObjectListResponse(optionsToSend, listHierarchy.size(), true, 0, selectedValue);
    }

    @Override
    protected PossibleResponsibleCacheItem recalcHierarchy(GetPossibleResponsibleActionBase<?> action,
            LinkedHashMultimap<DtObject, DtObject> map, List<DtObject> listHierarchy, Map<String, DtObject> teamDtos,
            Collection<DtObject> objects)
    {
        // The base call has the strategy fill listHierarchy, and the same list is stored so later
        // page and search requests reuse it.
        PossibleResponsibleCacheItem cacheItem = super.recalcHierarchy(action, map, listHierarchy, teamDtos, objects);
        cacheItem.setListHierarchy(listHierarchy);
        return cacheItem;
    }

    private String getEmployeeUuid(DtObject dto)
    {
        StateResponsible stateResponsible = (StateResponsible)dto.getProperty("__responsible_parameters__");
        if (stateResponsible != null)
        {
            return ((EmployeeStateResponsibleParam)stateResponsible.getParam()).getEmployee();
        }
        else if (dto instanceof TreeDtObject)
        {
            DtObject parent = ((TreeDtObject)dto).getParent();
            if (parent == null)
            {
                return null;
            }
            else
            {
                return dto.getUUID();
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * A null selection is treated as valid. A selection found among the options as enabled gives
     * (false, true), and one that is disabled or absent gives (true, true).
     */
    private SelectedValueDtObject getFilteredValue(List<DtObject> options, DtObject selectedValue)
    {
        if (null == selectedValue)
        {
            return new SelectedValueDtObject(false, true);
        }

        StateResponsible stateResponsible = (StateResponsible)selectedValue.getProperty("__responsible_parameters__");
        if (stateResponsible == null)
        {
            // Without responsible parameters, the pair is rebuilt from the selection's place in
            // the tree, so it can be compared with the options' parameters.
            String teamUuid = getTeamUuid(selectedValue);
            String employeeUuid = getEmployeeUuid(selectedValue);
            // E.g. a selected employee node E under team node T yields the pair (E, T), and a
            // selected root team node T yields (null, T).
            stateResponsible = new StateResponsible("employeeResponsibleStrategy", //$NON-NLS-1$
                    new EmployeeStateResponsibleParam(employeeUuid, teamUuid));
        }

        for (DtObject option : options)
        {
            // Options are matched by equality of their responsible parameters, so the first match
            // decides the result.
            if (ObjectUtils.equals(stateResponsible,
                    option.getProperty("__responsible_parameters__")))
            {
                if (isEnabled(option))
                {
                    return new SelectedValueDtObject(false, true);
                }
                else
                {
                    return new SelectedValueDtObject(true, true);
                }
            }
        }
        return new SelectedValueDtObject(true, true);
    }

    private String getTeamUuid(DtObject dto)
    {
        StateResponsible stateResponsible = (StateResponsible)dto.getProperty("__responsible_parameters__");
        if (stateResponsible != null)
        {
            return ((EmployeeStateResponsibleParam)stateResponsible.getParam()).getTeam();
        }
        else if (dto instanceof TreeDtObject)
        {
            DtObject parent = ((TreeDtObject)dto).getParent();
            if (parent != null)
            {
                return parent.getUUID();
            }
            else
            {
                return dto.getUUID();
            }
        }
        else
        {
            return null;
        }
    }

    private boolean isEnabled(DtObject dto)
    {
        return !Boolean.TRUE.equals(dto.getProperty("__option__disabled__"));
    }
}
