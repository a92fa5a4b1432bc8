/*
 * Chooses the widget mode for attributes whose select tree is built without folders. The list
 * variant is picked either when the presentation code is one of the list presentations or when the
 * context carries no parent relations.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.strategy;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.WithoutFolders;
import ru.weldalix.core.shared.utils.ObjectUtils;

public class AttributeSelectWidgetWithoutFoldersStategyImpl implements AttributeSelectWidgetStategy<WithoutFolders>
{

    /**
     * Holds the presentation codes that force the list widget regardless of the context.
     */
    private final static Set<String> LIST_PRESENTATIONS = ImmutableSet.of("boSelectList", "boLinksListEdit");

    @Override
    public boolean isList(Prs prs, SelectWidgetContext context)
    {
        // The presentation check runs first, so the context is consulted only for other codes; for
        // example, a tree presentation with empty parent relations still yields true.
        return isListPresentation(prs) || ObjectUtils.isEmpty(context.getParentRelations());
    }

    /**
     * @return {@code true}, если представление объектного атрибута - из списка "boSelectList" и "boLinksListEdit",
     *         {@code false} в ином случае.
     */
    private boolean isListPresentation(Prs prs)
    {
        return LIST_PRESENTATIONS.contains(prs.prsCode);
    }

}
