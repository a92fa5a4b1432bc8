/*
 * Holds string fragments that name widget styles, grouped per widget in nested interfaces whose
 * fields are implicitly public static final. Most groups give a PREFIX plus names for the widget's
 * parts, such as WIDGET, LINK or INNER. HideShowPanel supplies shared part names to two groups
 * that add only a prefix.
 */
package ru.weldalix.core.client.widgets;

public class WidgetStyleConstants
{
    public interface TextButtonBox
    {
		final String PREFIX = "TextButtonBox";
		final String WIDGET = "Area";
		final String BUTTON = "Button";
		final String TEXT = "Text";
	}

    public interface TabIconsPanel
    {
		final String PREFIX = "TabIcons";
		final String WIDGET = "Panel";
		final String QUESTION = "QuestIcon";
		final String FAVORITE = "FavIcon";
		final String HOME = "HomeIcon";
	}

    /**
     * Inherits WIDGET, LINK and ICON from HideShowPanel and adds only its PREFIX. HidePanel does
     * the same, so the two share part names and differ only by prefix.
     */
    public interface ShowPanel extends HideShowPanel
    {
		final String PREFIX = "Show";
	}

    public interface SearchPanel
    {
		final String PREFIX = "Search";
		final String WIDGET = "Panel";
		final String LINK = "ExtendedSearchLink";
	}

    public interface Repeater
    {
		final String PREFIX = "Repeater";
		final String WIDGET = "OuterPanel";
		final String INNER = "InnerPanel";
	}

    public interface NavigationTree
    {
		final String PREFIX = "Nav";
		final String WIDGET = "Panel";
		final String TREE = "Tree";
		final String OUTER = "OuterPanel";
		final String INNER = "InnerPanel";
	}

    public interface MainTab
    {
		final String PREFIX = "MainTab";
		final String WIDGET = "Panel";
		final String TITLE = "TitleLabel";
		final String INNER = "InnerPanel";
	}

    public interface MainPanel
    {
		final String PREFIX = "Main";
		final String WIDGET = "Panel";
		final String CONTENT = "ContentPanel";
		/**
		 * The only non-string constant in these groups, a boxed Integer; no unit is given here.
		 */
		final Integer MARGIN_LEFT = 265;
	}

    /**
     * Carries complete names with no PREFIX, unlike the other groups.
     */
    public interface MainDisplay
    {
		final String GLOBALWRAPPER = "GlobalWrapper";
		final String NAVREPEATER = "NavRepeater";
		final String CONTENTREPEATER = "ContentRepeater";
	}

    /**
     * Has no PREFIX of its own; ShowPanel and HidePanel extend it and each supplies one.
     */
    public interface HideShowPanel
    {
		final String WIDGET = "Panel";
		final String LINK = "Link";
		final String ICON = "Icon";
	}

    public interface HidePanel extends HideShowPanel
    {
		final String PREFIX = "Hide";
	}

    public interface HeaderTools
    {
		final String PREFIX = "HeaderTools";
		final String WIDGET = "Panel";
		final String PARAMS = "ParamsImage";
		final String LOGOUT = "LogoutLink";
		final String EDITPROFILEPANEL = "EditProfilePanel";
		final String EDITPROFILELINK = "EditProfileLink";
	}

    public interface HeaderPanel
    {
		final String PREFIX = "Header";
		final String WIDGET = "Panel";
		final String LOGO = "Logo";
	}

    public interface FooterPanel
    {
		final String PREFIX = "Footer";
		final String WIDGET = "Panel";
		final String VERSION = "VersionLabel";
		final String INFO = "InfoLabel";
	}
}
