/*
 * Restricts the filter's attribute to the disconnecting states of the enabled workflow profile
 * found for masterSlaveFqn. When the class is missing, has no workflow profile folder or has no
 * enabled profile, a single FalseCriterion is returned so that nothing matches. The same happens
 * when the profile lists no disconnecting states.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.filters.handlers.restrictions.RestrictionStrategy;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.criterion.FalseCriterion;
import ru.weldalix.core.shared.filters.InDisconnectingStatesFilter;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

@ObjectFilterHandler(filters = {InDisconnectingStatesFilter.class})
public class InDisconnectingStatesFilterHandler extends AbstractNamedFilterHandler<InDisconnectingStatesFilter>
{
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        ClassFqn fqn = filter.masterSlaveFqn;
        if (null == fqn)
        {
            return Collections.<HCriterion> singletonList(FalseCriterion.getInstance());
        }
        WfProfileFolder wfProfileFolder = metainfoService.getWorkflowProfileFolder(fqn.getId());
        if (null == wfProfileFolder)
        {
            return Collections.<HCriterion> singletonList(FalseCriterion.getInstance());
        }
        WfProfile profile = WfProfile.getEnableProfile(wfProfileFolder, fqn, fqn);

        if (null == profile || profile.getDisconnectingStates().isEmpty())
        {
            return Collections.<HCriterion> singletonList(FalseCriterion.getInstance());
        }

        List<String> states = profile.getDisconnectingStates();
        Attribute attribute = getAttribute();
        // The attribute's restriction strategy builds the in criterion over the state codes and
        // receives the sub-property from getSubProperty.
        RestrictionStrategy strategy = restrictionsFactory.getStrategy(attribute);
        HCriterion criterion = strategy.in(criteria, attribute, getSubProperty(), states);

        return Collections.singletonList(criterion);
    }
}
