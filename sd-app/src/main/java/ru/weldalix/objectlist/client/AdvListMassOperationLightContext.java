package ru.weldalix.objectlist.client;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Легковесный контекст массовых операций списка. Содержит только описания действий, необходимые для отображения
 * операций в списке.
 *
 */
public class AdvListMassOperationLightContext
{
    private List<AdvListMassOperationLightActionDesc> actions;

    public AdvListMassOperationLightContext(List<AdvListMassOperationLightActionDesc> actions)
    {
        this.actions = actions;
    }

    public List<AdvListMassOperationLightActionDesc> getActions()
    {
        // A null list from the constructor is lazily replaced by an empty one, so callers never
        // see null.
        if (actions == null)
        {
            actions = Lists.newArrayList();
        }
        return actions;
    }
}
