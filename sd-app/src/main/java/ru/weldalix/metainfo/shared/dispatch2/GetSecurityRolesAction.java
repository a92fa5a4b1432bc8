/*
 * Request for security roles selected by code, answered with GetSecurityRolesResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;

/**
 * Запрос на получение списка ролей безопасности
 */
public class GetSecurityRolesAction implements Action<GetSecurityRolesResponse>
{
    private HashSet<String> codes;

    public GetSecurityRolesAction()
    {
        // GWT
    }

    /**
     * Accepts any Collection, including one with repeated codes, and stores it through
     * CollectionUtils.asHashSet as a HashSet, in which each code appears at most once.
     */
    public GetSecurityRolesAction(Collection<String> codes)
    {
        this.codes = CollectionUtils.asHashSet(codes);
    }

    public Set<String> getCodes()
    {
        return codes;
    }

}
