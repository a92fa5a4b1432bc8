package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Контекст построения виджета
 */
public class SelectWidgetContext
{

    /**
     * Контекст представления
     */
    private PresentationContext presentationContext;

    /**
     * Состояние - в какой момент контекст обладает всеми необходимыми данными <br>
     * использовать как: readyState.ready( new ReadyCallback() { @Override public void onReady()
     * {
     * // code } } );
     */
    private ReadyState readyState = new ReadyState(this);
    /**
     * Список возможных типов объектов для отображения<br>
     * если - не задан, то набор типов не ограничивается
     */
    private Set<ClassFqn> permittedTypes = Sets.newHashSet();

    /**
     * Список связей, для которых необходимо получить список возможных значений<br>
     */
    private Collection<Relation> parentRelations = Sets.newHashSet();

    /**
     * The permitted-types and parent-relations collections start empty and are filled later by
     * initializers.
     */
    public SelectWidgetContext(PresentationContext presentationContext)
    {
        this.presentationContext = presentationContext;
    }

    public Collection<Relation> getParentRelations()
    {
        return parentRelations;
    }

    public Set<ClassFqn> getPermittedTypes()
    {
        return permittedTypes;
    }

    public PresentationContext getPresentationContext()
    {
        return presentationContext;
    }

    public ReadyState getReadyState()
    {
        return readyState;
    }

    /**
     * Replaces the collection rather than copying it, so later changes to the argument show
     * through here.
     */
    public SelectWidgetContext setParentRelations(Collection<Relation> parentRelations)
    {
        this.parentRelations = parentRelations;
        return this;
    }

    /**
     * Replaces the set; the select-list factory treats Constants.NOONE_SET as "no types allowed"
     * and loads nothing.
     */
    public SelectWidgetContext setPermittedTypes(Set<ClassFqn> permittedTypes)
    {
        this.permittedTypes = permittedTypes;
        return this;
    }

}
