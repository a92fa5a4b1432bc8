/*
 * Turns column codes into widget creators for the attribute list. It delegates to the injected
 * boolean, text and button column factories, and it uses a named provider for the default value
 * column. The get method covers the seven data column codes, and getButtonColumn covers the edit
 * and delete buttons. Any other code raises IllegalArgumentException, so neither method returns
 * null for an unknown code. The delete button's visibility for each row is decided by
 * DeleteButtonColumnPredicate, which reads the current context's metaclass at the moment it is
 * applied.
 */
package ru.weldalix.metainfoadmin.client.attributes.columns;

import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.widgets.HTMLWidget;
import ru.weldalix.core.client.widgets.grouplist.BooleanColumnFactory;
import ru.weldalix.core.client.widgets.grouplist.ButtonColumnFactory;
import ru.weldalix.core.client.widgets.grouplist.TextColumnFactory;
import ru.weldalix.core.client.widgets.grouplist.WidgetCreator;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.HasAttributeType;
import ru.weldalix.metainfo.shared.elements.HasEditable;
import ru.weldalix.metainfo.shared.elements.HasRequired;
import ru.weldalix.metainfo.shared.elements.HasUnique;

/**
 * Реализация для {@link AttributeListColumnFactory}
 */
@Singleton
public class AttributeListColumnFactoryImpl implements AttributeListColumnFactory
{

    @Inject
    BooleanColumnFactory<Attribute> booleanColumnFactory;
    @Inject
    TextColumnFactory<Attribute, HTMLWidget> textColumnFactory;
    @Inject
    ButtonColumnFactory<Attribute> buttonColumnFactory;
    /**
     * Bound in AttributeListColumnGinModule to DefaultValueColumn under the same name; it is
     * fetched through the provider on each get("defaultValue") call.
     */
    @Inject
    @Named("defaultValue")
    Provider<WidgetCreator<Attribute>> defaultColumnProvider;

    /**
     * Предикат для команды удаления
     */
    private static class DeleteButtonColumnPredicate implements Predicate<Attribute>
    {
        /**
         * The context's metainfo is read anew on every apply call, not captured when the predicate
         * is created.
         */
        private final Context context;
        private final BaseCommand<Attribute, Void> command;

        public DeleteButtonColumnPredicate(Context context, BaseCommand<Attribute, Void> command)
        {
            this.context = context;
            this.command = command;
        }

        @Override
        public boolean apply(Attribute input)
        {
            // A null row gets no delete button.
            if (input == null)
            {
                return false;
            }
            // All four conditions must hold, and they are checked left to right, so
            // command.isPossible is reached only for attributes that pass the cheaper tests. For
            // example, an attribute inherited from a parent class has a declared metaclass that
            // differs from the context's fqn, so it returns false.
            return !input.isHardcoded()
                   && context.getMetainfo().getFqn().equals(input.getDeclaredMetaClass())
                   && !isUserParentAttr(input)
                   && command.isPossible(input);
        }

        /**
         * Проверить, является ли атрибут parent
         * 
         * @param attr атрибут
         */
        private boolean isUserParentAttr(Attribute attr)
        {
            // Applies only when the context's metaclass is not hardcoded; the comparison ignores
            // case, so "Parent" also matches.
            return !context.getMetainfo().isHardcoded() && "parent".equalsIgnoreCase(attr.getCode());
        }
    }

    @Inject
    public AttributeListColumnFactoryImpl()
    {
    }

    @Override
    public WidgetCreator<Attribute> get(String code)
    {
        // Calling code.equals means a null code throws; the package marks parameters non-null by
        // default.
        if (code.equals("code"))
        {
            return textColumnFactory.create(code, HasCode.CODE_EXTRACTOR, null);
        }
        if (code.equals("defaultValue"))
        {
            return defaultColumnProvider.get();
        }
        if (code.equals("editable"))
        {
            return (booleanColumnFactory.create(code, HasEditable.EDITABLE_PREDICATE));
        }
        if (code.equals("required"))
        {
            return (booleanColumnFactory.create(code, HasRequired.REQUIRED_PREDICATE));
        }
        if (code.equals("title"))
        {
            return textColumnFactory.create(code, IHasTitle.TITLE_EXTRACTOR, null);
        }
        if (code.equals("type"))
        {
            // Functions.compose applies ATTRIBUTE_TYPE_EXTRACTOR first and then CODE_EXTRACTOR, so
            // the cell shows the code of the attribute's type.
            return textColumnFactory.create(code,
                    Functions.compose(HasCode.CODE_EXTRACTOR, HasAttributeType.ATTRIBUTE_TYPE_EXTRACTOR),
                    null);
        }
        if (code.equals("unique"))
        {
            return booleanColumnFactory.create(code, HasUnique.UNIQUE_PREDICATE);
        }
        // Unknown codes fail here instead of yielding null, so the null checks in
        // AttributeListColumnInfoFactoryImpl never see null from this branch.
        throw new IllegalArgumentException("Attribute list column with code " + code + " is not registered!");
    }

    @Override
    public WidgetCreator<Attribute> getButtonColumn(String code, BaseCommand<?, ?> command, Context context)
    {
        if (code.equals("deleteButton"))
        {
            // Both casts are unchecked for generic arguments; only the ClosureCommand class itself
            // is checked at runtime. The same command both runs the action and decides visibility
            // through the predicate.
            return buttonColumnFactory.create(code, (ClosureCommand<Attribute>) command, "delete", new DeleteButtonColumnPredicate(
                    context, (BaseCommand<Attribute, Void>) command));
        }
        if (code.equals("editButton"))
        {
            // The edit button is shown for every row.
            return buttonColumnFactory.create(code, (ClosureCommand<Attribute>) command, "edit", Predicates.alwaysTrue());
        }
        throw new IllegalArgumentException("Attribute list column with code " + code + " is not registered!");
    }
}
