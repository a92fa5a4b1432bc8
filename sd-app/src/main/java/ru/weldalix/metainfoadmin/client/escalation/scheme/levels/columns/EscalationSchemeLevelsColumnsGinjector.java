/*
 * Ginjector built from the columns module. Its two nested factory interfaces are implemented by
 * that module, and each turns a click command into an image column that moves a level down or up.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;

@GinModules(EscalationSchemeLevelsColumnsGinModule.class)
public interface EscalationSchemeLevelsColumnsGinjector extends Ginjector
{
    public interface EscalationSchemeLevelsMoveUpColumnFactory
    {
        /**
         * The given command is later run with the level of the clicked row.
         */
        public Column<EscalationSchemeLevel, ImageResource> create(ClosureCommand<EscalationSchemeLevel> clickHandler);
    }

    public interface EscalationSchemeLevelsMoveDownColumnFactory
    {
        public Column<EscalationSchemeLevel, ImageResource> create(ClosureCommand<EscalationSchemeLevel> clickHandler);
    }
}
