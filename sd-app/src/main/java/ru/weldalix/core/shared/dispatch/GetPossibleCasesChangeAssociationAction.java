/*
 * Agreement request used when the association of an existing object changes. Besides the client,
 * filtration and possible-call data handled by the parent, it carries the object's UUID and its
 * current call case. Its result is the plain base agreement response, so callers get cases and the
 * current-value flag but no item page.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

public class GetPossibleCasesChangeAssociationAction
        extends GetPossibleAgreementsAction<GetPossibleAgreementsResponseBase>
{
    private String objectUUID;
    private ClassFqn currentScCase;

    public GetPossibleCasesChangeAssociationAction(String objectUUID, @Nullable String clientUUID,
            IProperties filtrationProperties, ClassFqn currentScCase, ArrayList<ClassFqn> possibleServiceCalls)
    {
        super(clientUUID, filtrationProperties, possibleServiceCalls);
        this.objectUUID = objectUUID;
        this.currentScCase = currentScCase;
    }

    protected GetPossibleCasesChangeAssociationAction()
    {
    }

    public ClassFqn getCurrentScCase()
    {
        return currentScCase;
    }

    public String getObjectUUID()
    {
        return objectUUID;
    }
}
