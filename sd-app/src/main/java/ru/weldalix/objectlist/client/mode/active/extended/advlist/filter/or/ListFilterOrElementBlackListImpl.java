/*
 * Rejects three kinds of attribute: computable ones, those whose type code is in the skipped-type
 * list, and those whose code is skipped either globally or for the class id given to setClassId.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.elements.Attribute;

public class ListFilterOrElementBlackListImpl implements ListFilterOrElementBlackList
{
    @Inject
    ListFilterOrElementConstants constants;

    private String classID;

    @Override
    public boolean apply(Attribute attr)
    {
        // The skip list is rebuilt from the constants on every apply call, so a later setClassId
        // takes effect on the next check.
        List<String> attrCodes2skip = getAttrCodes2skip(classID);
        List<String> types2skip = Arrays.asList(constants.attributeTypesToSkip());
        boolean skip =
                attr.isComputable() || types2skip.contains(attr.getType().getCode())
                        || attrCodes2skip.contains(attr.getCode());
        return !skip;
    }

    @Override
    public void setClassId(String classID)
    {
        this.classID = classID;

    }

    private List<String> getAttrCodes2skip(String classID)
    {
        List<String> attrCodes2skip = Lists.newArrayList();
        if (constants.attributesToSkip().containsKey(classID))
        {
            // Each per-class entry is one comma-separated string that is split without trimming.
            // For example, "ou" yields the single code "ouSecGroups" and "employee" yields four
            // codes, so entries must not contain spaces.
            attrCodes2skip.addAll(Arrays.asList(constants.attributesToSkip().get(classID).split(",")));
        }
        if (constants.attributesCodeToSkip() != null)
        {
            attrCodes2skip.addAll(Arrays.asList(constants.attributesCodeToSkip()));
        }
        return attrCodes2skip;
    }
}
