/*
 * Search result for child agreements: a map from each IAgreementService to a list of
 * IAgreementService entries, plus an int found count. The no-argument constructor leaves the map
 * null and the count 0, and getFoundHierarhy returns the stored map itself.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;

public class GetPossibleAgreementsChildsSearchResponse extends GetPossibleAgreementsResponseBase
{
    private int foundCount = 0;
    private Map<IAgreementService, List<IAgreementService>> foundHierarchy;

    public GetPossibleAgreementsChildsSearchResponse()
    {
        super();
    }

    public GetPossibleAgreementsChildsSearchResponse(Map<IAgreementService, List<IAgreementService>> foundHierarchy,
            int foundCount)
    {
        super();
        this.foundCount = foundCount;
        this.foundHierarchy = foundHierarchy;
    }

    public int getFoundCount()
    {
        return foundCount;
    }

    public Map<IAgreementService, List<IAgreementService>> getFoundHierarhy()
    {
        return foundHierarchy;
    }

}
