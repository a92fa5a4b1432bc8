/*
 * Picks one of seven visual themes from a meta tag of the host page, then loads that theme's
 * widget resources and constants in a code-split fragment and injects their stylesheets.
 * createInjected reads the theme id and calls the matching private method. That method marks the
 * shared ReadyState not ready, requests the fragment with GWT.runAsync, and calls ready from both
 * the success and the failure callback. The loaded objects go into the public static fields
 * themeResources and themeConstants, which getResources and getConstants read; this class leaves
 * them unset until a success callback has run.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.MetaElement;
import com.google.gwt.dom.client.NodeList;

import ru.weldalix.core.client.theme.blue.BlueTheme;
import ru.weldalix.core.client.theme.scheme1.Scheme1Theme;
import ru.weldalix.core.client.theme.scheme1.Scheme1WidgetResources;
import ru.weldalix.core.client.theme.scheme2.Scheme2Theme;
import ru.weldalix.core.client.theme.scheme2.Scheme2WidgetResources;
import ru.weldalix.core.client.theme.scheme3.Scheme3Theme;
import ru.weldalix.core.client.theme.scheme3.Scheme3WidgetResources;
import ru.weldalix.core.client.theme.scheme4.Scheme4Theme;
import ru.weldalix.core.client.theme.scheme4.Scheme4WidgetResources;
import ru.weldalix.core.client.theme.scheme5.Scheme5Theme;
import ru.weldalix.core.client.theme.scheme5.Scheme5WidgetResources;
import ru.weldalix.core.client.theme.site.SiteTheme;
import ru.weldalix.core.client.theme.site.SiteWidgetResources;
import ru.weldalix.core.shared.utils.ReadyState;

public class WidgetResourcesInitializer
{
	/**
	 * Call this once the host page's head is in the DOM, since getThemeId reads meta tags from it.
	 * An id that matches none of the seven names runs no branch, so ready is never marked not
	 * ready and the static fields stay as they were. Example: a page with content="theme=scheme3"
	 * reaches createInjectedScheme3.
	 */
	public static void createInjected(final ReadyState ready)
	{
		String currentTheme = getThemeId();
		if ("blue".equals(currentTheme))
		{
			createInjectedBlue(ready);
		}
		else if ("site".equals(currentTheme))
		{
			createInjectedSite(ready);
		}
		else if ("scheme1".equals(currentTheme))
		{
			createInjectedScheme1(ready);
		}
		else if ("scheme2".equals(currentTheme))
		{
			createInjectedScheme2(ready);
		}
		else if ("scheme3".equals(currentTheme))
		{
			createInjectedScheme3(ready);
		}
		else if ("scheme4".equals(currentTheme))
		{
			createInjectedScheme4(ready);
		}
		else if ("scheme5".equals(currentTheme))
		{
			createInjectedScheme5(ready);
		}		
	}
	
	/**
	 * Returns what the last successful theme load stored; null until a success callback has
	 * assigned it, and still null if the fragment failed to load.
	 */
	public static ThemeConstants getConstants()
	{
		return themeConstants;
	}
	
	/**
	 * Same timing as getConstants: the value exists only after a success callback has run
	 * initTheme.
	 */
	public static WidgetResources getResources()
	{
		return themeResources;
	}
	
	/**
	 * Written by the runAsync success callbacks below; being public, other code can also read or
	 * replace it directly.
	 */
	public static WidgetResources themeResources;
	public static ThemeConstants themeConstants;
	
	/**
	 * Pairs one notReady call with exactly one ready call, made from whichever callback
	 * GWT.runAsync invokes, so the pairing holds whether or not the fragment loads.
	 */
	private static void createInjectedBlue(final ReadyState ready)
	{
		ready.notReady();
		GWT.runAsync(new RunAsyncCallback()
		{
			// On load failure no theme objects are created and nothing is injected, but ready is
			// still signalled to keep the pairing balanced.
			@Override
			public void onFailure(Throwable reason)
			{
				ready.ready();
			}

			@Override
			public void onSuccess()
			{
				// initTheme must run first, because ensureInjected is handed the themeResources
				// field that initTheme assigns.
				initTheme();
				ensureInjected(themeResources);
				ready.ready();
			}

			// Injects every stylesheet the theme exposes; a GWT CssResource adds its CSS to the
			// document only once, so repeated calls do no harm. The same fourteen calls appear in
			// every theme method, so a new stylesheet accessor must be added to all seven.
			private void ensureInjected(WidgetResources result)
			{
				result.main().ensureInjected();
				result.all().ensureInjected();
				result.iconsCss().ensureInjected();
				result.additional().ensureInjected();
				result.b_pager().ensureInjected();
				result.catalogs().ensureInjected();
				result.form().ensureInjected();
				result.select().ensureInjected();
				result.tables().ensureInjected();
				result.zapros().ensureInjected();
				result.dateIntervalTwoBoxes().ensureInjected();
				result.navTreeCss().ensureInjected();
				result.tablayoutpanel().ensureInjected();
				result.fixedHeader().ensureInjected();
			}
			// Deferred binding: the blue theme creates the base WidgetResources interface itself,
			// while every other theme creates its own resources subtype, cast back to
			// WidgetResources.
			private void initTheme()
			{
				themeResources = (WidgetResources) GWT.create(WidgetResources.class);
				themeConstants = (ThemeConstants) GWT.create(BlueTheme.class);
			}
		});
	}

	/**
	 * Same sequence as the blue variant: not ready, load, create, inject, ready. Only the Scheme1
	 * resource and theme types created in initTheme differ.
	 */
	private static void createInjectedScheme1(final ReadyState ready)
	{
		ready.notReady();
		// Each runAsync call site is its own split point, so the compiler can place this theme's
		// resources in a separate fragment that is downloaded only when this branch runs.
		GWT.runAsync(new RunAsyncCallback() {
			@Override
			public void onFailure(Throwable reason)
			{
				ready.ready();
			}

			@Override
			public void onSuccess()
			{
				initTheme();
				ensureInjected(themeResources);
				ready.ready();
			}

			private void ensureInjected(WidgetResources result)
			{
				result.main().ensureInjected();
				result.all().ensureInjected();
				result.iconsCss().ensureInjected();
				result.additional().ensureInjected();
				result.b_pager().ensureInjected();
				result.catalogs().ensureInjected();
				result.form().ensureInjected();
				result.select().ensureInjected();
				result.tables().ensureInjected();
				result.zapros().ensureInjected();
				result.dateIntervalTwoBoxes().ensureInjected();
				result.navTreeCss().ensureInjected();
				result.tablayoutpanel().ensureInjected();
				result.fixedHeader().ensureInjected();
			}
			private void initTheme()
			{
				themeResources = (WidgetResources) GWT.create(Scheme1WidgetResources.class);
				themeConstants = (ThemeConstants) GWT.create(Scheme1Theme.class);
			}
		});
	}

	/**
	 * Same sequence as the blue variant, creating the Scheme2 resource and theme types.
	 */
	private static void createInjectedScheme2(final ReadyState ready)
	{
		ready.notReady();
		GWT.runAsync(new RunAsyncCallback() {
			@Override
			public void onFailure(Throwable reason)
			{
				ready.ready();
			}

			@Override
			public void onSuccess()
			{
				initTheme();
				ensureInjected(themeResources);
				ready.ready();
			}

			private void ensureInjected(WidgetResources result)
			{
				result.main().ensureInjected();
				result.all().ensureInjected();
				result.iconsCss().ensureInjected();
				result.additional().ensureInjected();
				result.b_pager().ensureInjected();
				result.catalogs().ensureInjected();
				result.form().ensureInjected();
				result.select().ensureInjected();
				result.tables().ensureInjected();
				result.zapros().ensureInjected();
				result.dateIntervalTwoBoxes().ensureInjected();
				result.navTreeCss().ensureInjected();
				result.tablayoutpanel().ensureInjected();
				result.fixedHeader().ensureInjected();
			}
			private void initTheme()
			{
				themeResources = (WidgetResources) GWT.create(Scheme2WidgetResources.class);
				themeConstants = (ThemeConstants) GWT.create(Scheme2Theme.class);
			}
		});
	}

	/**
	 * Same sequence as the blue variant, creating the Scheme3 resource and theme types.
	 */
	private static void createInjectedScheme3(final ReadyState ready)
	{
		ready.notReady();
		GWT.runAsync(new RunAsyncCallback() {
			@Override
			public void onFailure(Throwable reason)
			{
				ready.ready();
			}

			@Override
			public void onSuccess()
			{
				initTheme();
				ensureInjected(themeResources);
				ready.ready();
			}

			private void ensureInjected(WidgetResources result)
			{
				result.main().ensureInjected();
				result.all().ensureInjected();
				result.iconsCss().ensureInjected();
				result.additional().ensureInjected();
				result.b_pager().ensureInjected();
				result.catalogs().ensureInjected();
				result.form().ensureInjected();
				result.select().ensureInjected();
				result.tables().ensureInjected();
				result.zapros().ensureInjected();
				result.dateIntervalTwoBoxes().ensureInjected();
				result.navTreeCss().ensureInjected();
				result.tablayoutpanel().ensureInjected();
				result.fixedHeader().ensureInjected();
			}
			private void initTheme()
			{
				themeResources = (WidgetResources) GWT.create(Scheme3WidgetResources.class);
				themeConstants = (ThemeConstants) GWT.create(Scheme3Theme.class);
			}
		});
	}

	/**
	 * Same sequence as the blue variant, creating the Scheme4 resource and theme types.
	 */
	private static void createInjectedScheme4(final ReadyState ready)
	{
		ready.notReady();
		GWT.runAsync(new RunAsyncCallback() {
			@Override
			public void onFailure(Throwable reason)
			{
				ready.ready();
			}

			@Override
			public void onSuccess()
			{
				initTheme();
				ensureInjected(themeResources);
				ready.ready();
			}

			private void ensureInjected(WidgetResources result)
			{
				result.main().ensureInjected();
				result.all().ensureInjected();
				result.iconsCss().ensureInjected();
				result.additional().ensureInjected();
				result.b_pager().ensureInjected();
				result.catalogs().ensureInjected();
				result.form().ensureInjected();
				result.select().ensureInjected();
				result.tables().ensureInjected();
				result.zapros().ensureInjected();
				result.dateIntervalTwoBoxes().ensureInjected();
				result.navTreeCss().ensureInjected();
				result.tablayoutpanel().ensureInjected();
				result.fixedHeader().ensureInjected();
			}
			private void initTheme()
			{
				themeResources = (WidgetResources) GWT.create(Scheme4WidgetResources.class);
				themeConstants = (ThemeConstants) GWT.create(Scheme4Theme.class);
			}
		});
	}

	/**
	 * Same sequence as the blue variant, creating the Scheme5 resource and theme types.
	 */
	private static void createInjectedScheme5(final ReadyState ready)
	{
		ready.notReady();
		GWT.runAsync(new RunAsyncCallback() {
			@Override
			public void onFailure(Throwable reason)
			{
				ready.ready();
			}

			@Override
			public void onSuccess()
			{
				initTheme();
				ensureInjected(themeResources);
				ready.ready();
			}

			private void ensureInjected(WidgetResources result)
			{
				result.main().ensureInjected();
				result.all().ensureInjected();
				result.iconsCss().ensureInjected();
				result.additional().ensureInjected();
				result.b_pager().ensureInjected();
				result.catalogs().ensureInjected();
				result.form().ensureInjected();
				result.select().ensureInjected();
				result.tables().ensureInjected();
				result.zapros().ensureInjected();
				result.dateIntervalTwoBoxes().ensureInjected();
				result.navTreeCss().ensureInjected();
				result.tablayoutpanel().ensureInjected();
				result.fixedHeader().ensureInjected();
			}
			private void initTheme()
			{
				themeResources = (WidgetResources) GWT.create(Scheme5WidgetResources.class);
				themeConstants = (ThemeConstants) GWT.create(Scheme5Theme.class);
			}
		});
	}
	/**
	 * Same sequence as the blue variant, creating the Site resource and theme types;
	 * createInjected chooses this branch for the id "site".
	 */
	private static void createInjectedSite(final ReadyState ready)
	{
		ready.notReady();
		GWT.runAsync(new RunAsyncCallback()
		{
			@Override
			public void onFailure(Throwable reason)
			{
				ready.ready();
			}

			@Override
			public void onSuccess()
			{
				initTheme();
				ensureInjected(themeResources);
				ready.ready();
			}

			private void ensureInjected(WidgetResources result)
			{
				result.main().ensureInjected();
				result.all().ensureInjected();
				result.iconsCss().ensureInjected();
				result.additional().ensureInjected();
				result.b_pager().ensureInjected();
				result.catalogs().ensureInjected();
				result.form().ensureInjected();
				result.select().ensureInjected();
				result.tables().ensureInjected();
				result.zapros().ensureInjected();
				result.dateIntervalTwoBoxes().ensureInjected();
				result.navTreeCss().ensureInjected();
				result.tablayoutpanel().ensureInjected();
				result.fixedHeader().ensureInjected();
			}
			private void initTheme()
			{
				themeResources = (WidgetResources) GWT.create(SiteWidgetResources.class);
				themeConstants = (ThemeConstants) GWT.create(SiteTheme.class);
			}
		});
	}
	
	// The theme is taken from a <meta content="theme=..."> tag of the host page; "blue" by default
	private static String getThemeId()
	{
	        // Only the first head element is searched, and the assert is checked only when
	        // assertions are enabled.
	        Element elt = Document.get().getElementsByTagName("head").getItem(0);
	        assert (elt != null) : "The host HTML page does not have a <head> element which is required by ThemeService";

	        NodeList<Element> metaElements = elt.getElementsByTagName("meta");

	        // Scans meta tags in document order and returns at the first one whose text before its
	        // first '=' is exactly theme, so an earlier matching tag wins. Example:
	        // content="theme=scheme2" splits into "theme" and "scheme2" and returns "scheme2";
	        // content="theme=a=b" would return "a".
	        for (int i = 0; i < metaElements.getLength(); i++) 
	        {
	            MetaElement metaElement = metaElements.getItem(i).cast();
	            String[] contents  = metaElement.getAttribute("content").split("=");
	            if ("theme".equals(contents[0]))
	            {
	            	return contents[1];
	            }
	        }
	        
	        return "blue";
	}
	
}
