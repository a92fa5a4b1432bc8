/*
 * Three separate updates to stored service-call metadata. migrateServiceCallCardToolbars inserts
 * two mass-operation action buttons into the matching toolbar of each service-call card window.
 * migrateMassProblemPermission adds a massProblemManipulation permission for every security
 * profile to the serviceCall security domain. migrateAlwaysReadableSCMarker adds three
 * mass-problem attributes to that domain's alwaysReadable marker. The two domain updates each load
 * the serviceCall domain and save it on their own.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrixElement;
import ru.weldalix.metainfo.server.spi.store.sec.Marker;
import ru.weldalix.metainfo.server.spi.store.sec.Profile;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.metainfo.shared.ui.Window;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Миграция массовых обращений:
 * <ul>
 * <li>Добавляет кнопки массовых операций в тулбар карточки обращения.</li>
 * <li>Добавляет атрибуты массовости в маркер alwaysReadable.</li>
 * <li>Добавляет разрешение работать с массовыми обращениями.</li>
 * </ul>
 */
public class V4_0_1_8_0__nsdprd1172 extends JavaMigrationScript
{
    /**
     * Matches only non-null ActionTool instances whose action equals the given code; other tool
     * types never match.
     */
    private static class ActionToolPredicate implements Predicate<Tool>
    {
        private final String action;

        public ActionToolPredicate(String action)
        {
            this.action = action;
        }

        @Override
        public boolean apply(Tool input)
        {
            if (input == null)
            {
                return false;
            }

            if (!(input instanceof ActionTool))
            {
                return false;
            }

            ActionTool actionTool = (ActionTool)input;
            return action.equals(actionTool.getAction());
        }

    }

    /**
     * True when the toolbar holds at least one tool accepted by ActionToolPredicate for the
     * action.
     */
    private static class ToolBarWithActionToolPredicate implements Predicate<ToolBar>
    {
        private final Predicate<Tool> predicate;

        public ToolBarWithActionToolPredicate(String action)
        {
            this.predicate = new ActionToolPredicate(action);
        }

        @Override
        public boolean apply(ToolBar input)
        {
            return (!Collections2.filter(input.getTools(), predicate).isEmpty());
        }

    }

    /**
     * Selects service-call card windows: container code "__window__" and fqn id "serviceCall";
     * null containers are rejected.
     */
    private static final Predicate<UIContainer> SERVICE_CALL_CARD_FILTER = new Predicate<UIContainer>()
    {

        @Override
        public boolean apply(UIContainer input)
        {
            if (input == null)
            {
                return false;
            }

            return ("__window__".equals(input.getCode()) && "serviceCall".equals(input.getFqn().getId()));
        }
    };

    @Inject
    MetaStorageService metaStorageService;
    @Inject
    MessageFacade messages;

    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        migrateServiceCallCardToolbars();
        migrateMassProblemPermission();
        migrateAlwaysReadableSCMarker();

    }

    /**
     * Builds a default-presentation button bound to toolBar, with a Russian caption from message
     * key massSCOperations; both new buttons get that same caption.
     */
    private ActionTool createMassCallTool(String action, ToolBar toolBar)
    {
        ActionTool massServiceCallTool = new ActionTool(toolBar);
        massServiceCallTool.setPresentationType("default");
        massServiceCallTool.setAction(action);
        massServiceCallTool.getCaption().add(
            new LocalizedString("ru", messages.getMessage("massSCOperations")));
        return massServiceCallTool;
    }

    /**
     * Gives the list index of the first tool with the action, or -1 when there is none; the index
     * comes from indexOf, which compares with equals.
     */
    private int getActionToolPos(ToolBar toolBar, String action)
    {
        Collection<Tool> editTool = Collections2.filter(toolBar.getTools(), new ActionToolPredicate(action));
        if (!editTool.isEmpty())
        {
            return toolBar.getTools().indexOf(editTool.iterator().next());
        }
        return -1;
    }

    /**
     * Insert position is right after addComment, else right after edit, else -1, which makes the
     * caller skip the card. E.g. tools [edit, addComment, print] give 2.
     */
    private int getMassServiceCallActionToolPos(ToolBar toolBar)
    {
        int pos = getActionToolPos(toolBar, "addComment");
        if (pos != -1)
        {
            return pos + 1;
        }
        pos = getActionToolPos(toolBar, "edit");
        if (pos != -1)
        {
            return pos + 1;
        }

        return -1;
    }

    /**
     * Returns the first toolbar of the panel that holds an "edit" action tool, or null when no
     * toolbar has one.
     */
    private ToolBar getToolBarWithAddComment(ToolPanel toolPanel)
    {
        Collection<ToolBar> toolBarWithEdit =
                Collections2.filter(toolPanel.getToolBars(), new ToolBarWithActionToolPredicate("edit"));
        if (toolBarWithEdit.isEmpty())
        {
            return null;
        }
        else
        {
            return toolBarWithEdit.iterator().next();
        }
    }

    private void migrateAlwaysReadableSCMarker()
    {
        SecDomain secDomain = metaStorageService.get("SecDomain", "serviceCall");
        List<Marker> markers = secDomain.getMarkers();

        for (Marker marker : markers)
        {
            // Only markers coded alwaysReadable are changed; since addedAttributes is a Set,
            // attributes already present are not duplicated.
            if ("alwaysReadable".equals(marker.getCode()))
            {
                Set<String> addedAttributes = marker.getAddedAttributes();
                addedAttributes.add("massProblem");
                addedAttributes.add("masterMassProblem");
                addedAttributes.add("massProblemSlaves");
                marker.setAddedAttributes(addedAttributes);
            }
        }

        metaStorageService.save(secDomain, "SecDomain", "serviceCall");

    }

    private void migrateMassProblemPermission()
    {
        Collection<Profile> profiles = metaStorageService.get("SecProfile");
        SecDomain domain = metaStorageService.get("SecDomain", "serviceCall");

        // Appends one permission per profile without checking for an existing entry; the value is
        // true only for profiles meant for licensed users.
        for (Profile profile : profiles)
        {
            AccessMatrixElement newPermission = new AccessMatrixElement();
            newPermission.setMarker("massProblemManipulation");
            newPermission.setProfile(profile.getCode());
            newPermission.setValue(profile.isForLicensedUsers());
            domain.getAccessMatrix().getPermission().add(newPermission);
        }

        // The domain loaded as serviceCall is saved under its own code.
        metaStorageService.save(domain, "SecDomain", domain.getCode());
    }

    private void migrateServiceCallCardToolbars()
    {
        Collection<UIContainer> cards =
                Collections2.filter(metaStorageService.get("metaWindow"), SERVICE_CALL_CARD_FILTER);

        for (UIContainer uiContainer : cards)
        {
            // The cast requires that each selected card's content is a Window.
            ToolBar toolBar = getToolBarWithAddComment(((Window)uiContainer.getContent()).getToolPanel());
            if (toolBar == null)
            {
                continue;
            }

            int pos = getMassServiceCallActionToolPos(toolBar);
            if (pos == -1)
            {
                continue;
            }

            // Both buttons go in at the same pos, so the second insert shifts the first one right.
            // Example: [edit, addComment, print] with pos 2 becomes [edit, addComment,
            // RegularCall, MassCall, print].
            toolBar.getTools().add(pos,
                createMassCallTool("openMassServiceCallFormForMassCall", toolBar));
            toolBar.getTools().add(pos,
                createMassCallTool("openMassServiceCallFormForRegularCall", toolBar));
            // Only cards that actually received buttons are saved, keyed by fqn string + ":" +
            // container code.
            metaStorageService.save(uiContainer, "metaWindow",
                uiContainer.getFqn().toString() + ":" + uiContainer.getCode());

        }
    }

}
