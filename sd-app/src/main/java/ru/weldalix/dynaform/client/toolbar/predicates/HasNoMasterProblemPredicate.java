/*
 * Object predicate that passes unless the object's "hasMasterProblem" flag is true. A missing flag
 * counts as false, so such objects pass.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;
import com.google.inject.Singleton;

import ru.weldalix.core.shared.dto.DtObject;

@Singleton
public class HasNoMasterProblemPredicate
        implements
            Predicate<DtObject>
{

    @Override
    public boolean apply(DtObject dto)
    {
        return !dto.<Boolean> getProperty("hasMasterProblem", false);
    }

}
