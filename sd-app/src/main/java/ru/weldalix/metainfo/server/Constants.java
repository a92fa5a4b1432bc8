/*
 * Groups string constants shared by the metainfo server code. They include type names, most
 * documented inline as types, and one value that is a dotted key. A set marks two of the types as
 * system ones. The nested MetainfoTransfer class holds a block of '#'-prefixed identifiers plus
 * one prebuilt DtObject. Nothing here holds state or runs logic beyond field initialization when
 * the class loads. Code matching on these strings treats any changed value as a different key.
 */
package ru.weldalix.metainfo.server;

import com.google.common.collect.Sets;

import java.util.Set;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Every member is a public static final field; there are no methods or instances to manage.
 */
public class Constants
{
    /**
     * Имя ключа для объекта
     */
    public static final String SINGLE_KEY = "single";

    /**
     * Тип каталога
     */
    public static final String CATALOG = "catalog";

    /**
     * Тип метаклассов
     */
    public static final String METACLASS = "metaClass";

    /**
     * Тип группы
     */
    public static final String SEC_GROUP = "SecGroup";

    /**
     * Тип ключа для проверки принадлежности субъекта к группе
     */
    public static final String SEC_GROUP_ENTRY = "SecGroupEntry";

    /**
     * Тип профиля
     */
    public static final String SEC_PROFILE = "SecProfile";

    /**
     * Тип домена
     */
    public static final String SEC_DOMAIN = "SecDomain";

    /**
     * Тип временных ролей
     */
    public static final String SEC_ROLE_TRANSIENT = "SecRoleTransient";

    /**
     * Тип окна
     */
    public static final String WINDOW = "metaWindow";

    /**
     * Тип для исходящих почтовых настроек
     */
    public static final String OUTGOING_MAIL_SERVER_CONFIG = "OutgoingMailServerConfig";

    /**
     * Тип для входящих почтовых настроек
     */
    public static final String INBOUND_MAIL_SERVER_CONFIG = "inboundMailServerConfig";

    /**
     * Тип для cti-интеграции
     */
    public static final String CTI_CONFIG = "CtiConfig";

    /**
     * Тип для настроек отправки почты
     */
    public static final String SEND_MAIL_PARAMETERS = "SendMailParameters";
    /**
     * Тип для хранения дефайнов таймеров
     */
    public static final String TIMER_DEFINITION = "timerDefinition";
    /**
     * Тип для хранения действий по событиям.<br>
     */
    public static final String EVENT_ACTION = "eventAction";
    /**
     * Тип для хранения схем эскалации.<br>
     */
    public static final String ESCALATION_SCHEME = "escalationScheme";

    /**
     * Different from MetainfoTransfer.LANGUAGE, whose value is "#language"; the qualifier decides
     * which one you get.
     */
    public static final String LANGUAGE = "language";

    public static final String THEME = "theme";

    public static final String PERSONAL_SETTINGS = "personalSettings";

    public static final String ADVLIST_PROPERTIES = "advListProperties";

    public static final String INTERFACE_SETTINGS = "interfaceSettings";

    public static final String NAVIGATION_SETTINGS = "navigationSettings";

    public static final String MOBILE_SETTINGS = "mobileSettings";

    public static final String FAVORITES_STATE = "favoritesState";

    /**
     * Same value as GetSettingsContentJavaScriptServlet.SETTINGS, which that servlet passes to
     * MetaStorageService.get to load settings. Changing one value without the other makes them
     * refer to different types.
     */
    public static final String SETTINGS = "settings";
    
    public static final String WF_PROFILE_FOLDER = "wfProfileFolder";
    
    public static final String WORKFLOW_DIAGRAM = "workflowDiagram";
    
    public static final String OBJECT_GRAPH_PERSONAL_SETTINGS = "objectGraphPersonalSettings";

    /**
     * Unlike its neighbours, this value contains a dot, and it is not part of
     * SYSTEM_METASTORAGE_TYPES.
     */
    public static final String INCORRECT_EXPORT_MODE = "metainfo.incorrectExportMode";

    /**
     * One of the two members of SYSTEM_METASTORAGE_TYPES, together with the field below; since the
     * set is built from these fields, changing a value changes the set.
     */
    public static final String METASTORAGE_VERSION_TYPE = "metaStorageVersion";

    public static final String SESSION_FACTORY_INDEX_INFO_TYPE = "flexSessionFactoryIndexInfo";

    /**
     * Built once at class load with Guava Sets.newHashSet from the two fields above. Membership
     * uses String equals and hashCode, so it is exact and case-sensitive. A type counts here only
     * if its exact value is listed.
     */
    public static final Set<String> SYSTEM_METASTORAGE_TYPES = Sets.newHashSet( //
            METASTORAGE_VERSION_TYPE,
            SESSION_FACTORY_INDEX_INFO_TYPE
            );

    /**
     * A Long object, not a primitive. Comparing it with == against another Long compares
     * references, and -9000 lies outside the -128..127 range that Long.valueOf caches, so two
     * boxed -9000 values are normally different objects. Compare with equals or longValue instead.
     */
    public static final Long SYSTEM_METASTORAGE_TYPES_VERSION = -9000L;

    /**
     * Every value here is distinct from every other value in this file. That includes the outer
     * constants with the same field names, so LANGUAGE and EVENT_ACTION resolve to different
     * strings depending on the qualifier.
     */
    public static final class MetainfoTransfer {

        // @formatter:off
        public static final String ALL_SETTINGS         = "#allSettings";
        /**
         * The only member that is not a String: a single SimpleDtObject built at class load from
         * "#treeRoot" and "treeRoot". Every reader gets the same instance; final fixes the
         * reference, not the object's contents.
         */
        public static final DtObject TREE_ROOT          = new SimpleDtObject("#treeRoot", "treeRoot");
            /**
             * The deeper indentation here and below survives only because of the formatter
             * markers. It groups names visually under the line above, but the compiler ignores it,
             * so each field is a plain member of MetainfoTransfer.
             */
            public static final String CLASSES          = "#classes";
            public static final String CATALOGS         = "#catalogs";
        /**
         * Back at the indent of ALL_SETTINGS and TREE_ROOT, so the indented block that follows is
         * visually grouped under this field rather than under TREE_ROOT.
         */
        public static final String PROCESS_SETTINGS         = "#processSettings";
            public static final String SYSTEM_SETTINGS  = "#systemSettings";
                public static final String CLASS_SETTINGS               = "#classSettings";
                public static final String DESCENDANTS_CLASSES_SETTINGS = "#descendantsClassesSettings";
                public static final String PROPERTIES                   = "#properties";
                public static final String ATTRIBUTES                   = "#attributes";
                public static final String ATTRIBUTES_GROUPS            = "#attributesGroups";
                public static final String SEARCH                       = "#search";
                public static final String PERMISSION_SETTINGS          = "#permissionSettings";
                public static final String TOOL_PANEL                   = "#toolPanel";
                public static final String TABS                         = "#tabs";
                public static final String CONTENTS                     = "#contents";
                public static final String TAB_PROPERTIES               = "#tabProperties";
                public static final String WORKFLOW                     = "#workflow";
                public static final String RESPONSIBILITY_TRANSFER      = "#responsibilityTransfer";
            public static final String SYSTEM_CATALOGS  = "#systemCatalogs";
            public static final String USER_CATALOGS    = "#userCatalogs";
                public static final String CATALOG_ATTRIBUTES   = "#catalogAttributes";
                public static final String CATALOG_ITEMS        = "#catalogItems";
            public static final String SECURITY         = "#security";
            public static final String FOLDER           = "#folder"; 
            public static final String SC_PARAMS        = "#scparams"; 
                public static final String WF_PROFILES          = "#wfProfiles";
                public static final String TIMERS               = "#timers";
                /**
                 * Distinct from ESCALATION_SCHEMES below ("#escalationSchemes") and from the outer
                 * ESCALATION_SCHEME ("escalationScheme").
                 */
                public static final String ESCALATION           = "#escalation";
            public static final String SEC_GROUPS       = "#secGroups";
            public static final String SEC_ROLES        = "#secRoles";
            public static final String SEC_PROFILES     = "#secProfiles";
            public static final String AGREEMENT_SERVICE_SETTING = "#agreementServiceSetting";
                public static final String AGREEMENT_SERVICE_EDIT_PRS = "#agreementServiceEditPrs";
                public static final String FILTER_AGREEMENTS      = "#filterAgreements";
                public static final String FILTER_SERVICES      = "#filterServices";
                public static final String ESCALATION_SCHEMES      = "#escalationSchemes";
                public static final String ESCALATION_ACTIONS      = "#escalationActions";
                public static final String ESCALATION_VALUE_MAPS   = "#escalationValueMaps";
            public static final String CTI                  = "#cti";
            public static final String ADMINISTRATION       = "#administration";
                /**
                 * Shares its field name with the outer EVENT_ACTION but holds "#eventActions",
                 * plural and '#'-prefixed, against "eventAction" outside.
                 */
                public static final String EVENT_ACTION         = "#eventActions";
                public static final String INTERFACE_AND_NAVIGATION  = "#interfaceAndNavigation";
                public static final String SHEDULER             = "#scheduler";
                public static final String MAIL                 = "#mail";
                public static final String ADVIMPORT            = "#advimport";
                public static final String MONITORING           = "#monitoring";
                public static final String REPORT_TEMPLATES     = "#reportTemplates";
            public static final String ADMIN_LITE_INTERFACE = "#adminLiteInterface";
                public static final String AVAILABLE_FOR_GROUP_OF_USERS = "#availableForGroupOfUsers";
                /**
                 * Separate from SYSTEM_SETTINGS ("#systemSettings"); the suffix keeps the two keys
                 * apart.
                 */
                public static final String SYSTEM_SETTINGS_ADMIN_LITE = "#systemSettingsAdminLite";
                public static final String CATALOGS_ADMIN_LITE = "#catalogsAdminLite";
                /**
                 * Distinct from ADMIN_LITE_INTERFACE above; SC_REGISTRATION_ON follows the same
                 * "On" suffix pattern.
                 */
                public static final String ADMIN_LITE_INTERFACE_ON = "#adminLiteInterfaceOn";
            public static final String INTERFACE = "#interface";
                public static final String NAVIGATION = "#navigation";
                public static final String ADVLISTS = "#advlists";
                public static final String SHARE_VIEWS = "#shareViews";
                public static final String THEME_INTERFACE_SETTINGS = "#themeInterfaceSettings";
                public static final String THEME_INTERFACE_DISPLAY = "#themeInterfaceDisplay";
                /**
                 * Mirrors the outer LANGUAGE field name but not its value.
                 */
                public static final String LANGUAGE = "#language";
                public static final String LANGUAGE_HISTORY = "#languageHistory";
                public static final String LOGOS = "#logos";
                public static final String TAB_OF_BROWSER = "#tabOfBrowser";
                /**
                 * The field names in this run do not match their values: MAIN holds "#blue",
                 * BRANDED holds "#site" and BLUE_VIOLET holds "#scheme1". Code matching on a value
                 * must use the exact string, not infer it from the field name.
                 */
                public static final String MAIN = "#blue";
                public static final String BRANDED = "#site";
                public static final String BLUE_VIOLET = "#scheme1";
                public static final String BLUE_ORANGE = "#scheme2";
                public static final String LILAC = "#scheme3";
                public static final String ORANGE = "#scheme4";
                public static final String FAVICON = "#favicon";
                public static final String TAB_NAME = "#tabName";
                public static final String VISIBILITY = "#visibility";
            public static final String TOP_MENU = "#topMenu";
                public static final String SHOW_TOP_MENU = "#showTopMenu";
                public static final String SHOW_LEFT_MENU = "#showLeftMenu";
            public static final String PROCESSING_RULES = "#processingRules";
            /**
             * The field name is singular but its value is the plural "#configurations"; search by
             * the exact string when tracing uses.
             */
            public static final String CONFIGURATION = "#configurations";
            public static final String SC_REGISTRATION = "#scRegistration";
            public static final String SCRIPT = "#script";
            /**
             * A separate key from SC_REGISTRATION; the two are not aliases.
             */
            public static final String SC_REGISTRATION_ON = "#scRegistrationOn";

        // @formatter:on
        public static final String AGGREGATE = "aggregate";
    }
}
