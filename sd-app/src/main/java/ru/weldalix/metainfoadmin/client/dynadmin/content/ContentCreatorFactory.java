/*
 * Ties a titled content kind to a way of building its creator and a predicate that decides where
 * the kind applies.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content;

import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.UIContextPredicate;

public interface ContentCreatorFactory extends ITitled
{
    ContentCreator<?> create();

    UIContextPredicate getContextPredicate();
}
