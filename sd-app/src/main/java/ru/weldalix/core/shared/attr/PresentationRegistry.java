/*
 * Builds a fixed table in the constructor that maps each attribute type code, optionally refined
 * by a settings map, to its allowed view and edit presentation codes, and answers
 * IPresentationRegistry lookups from that table. Each lookup builds a fresh AttributeTypeSettings
 * key from the type and settings. Null or empty settings become an empty map, the same form stored
 * for entries registered without settings. The first code in each array is the default. An unknown
 * key raises FxException.
 */
package ru.weldalix.core.shared.attr;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.metainfo.shared.Constants;

@Component
@Singleton
public class PresentationRegistry implements IPresentationRegistry
{
	/**
	 * Holds the view (shows) and edit arrays for one key. The Def getters read element zero, so
	 * every registered array must be non-empty. Both getters return the stored arrays themselves.
	 */
	static class RegistryItem {

		String[] edits;

		String[] shows;

		/**
		 * Parameters come as shows, then edits, the same order put uses.
		 */
		public RegistryItem(String[] shows, String[] edits) {
			this.edits = edits;
			this.shows = shows;
		}

		public String getEditDef() {
			return edits[0];
		}

		public String[] getEdits() {
			return edits;
		}

		public String getShowDef() {
			return shows[0];
		}

		public String[] getShows() {
			return shows;
		}
	}

	/**
	 * Varargs helper that returns its arguments as an array, keeping the table below compact.
	 */
	private static String[] arr(String... values) {
		return values;
	}

	/**
	 * Keyed by type plus settings and filled only in the constructor; the lookup methods read it
	 * and never change it.
	 */
	private HashMap<AttributeTypeSettings, RegistryItem> registry = Maps.newHashMap();

	/**
	 * Регистрируем представления для всех типов атрибутов
	 */
	public PresentationRegistry() 
	{
		// The first view and edit entries of each call become the defaults; for example,
		// getEditDef("aggregate") returns "aggregateEdit" and getShowDef returns "aggregateView".
		put("aggregate", 	arr("aggregateView"), 
							arr("aggregateEdit", "aggregateEditWithFolders"));
		put("responsible", 	arr("aggregateView"), //$NON-NLS-1$
							arr("responsibleListEdit", "responsibleTreeEdit", 
								"responsibleTreeEditWithFolders"));
		put("unknown", 	arr("unknownView"), 
						arr("unknownEdit"));
		put("bool", arr("yesNo", "oneZero"),//$NON-NLS-1$
		arr("checkbox", "radiobutton"));

		put("caseList", arr("caseList"), //$NON-NLS-1$
		arr("caseListSelect", "caseListSelectTree"));

		put("catalogItem", //$NON-NLS-1$
		arr(//$NON-NLS-1$
 "catItemView",
		"catItemImgView", "catItemImgTitleView", //$NON-NLS-1$
		"catItemColorCircleView", "catItemColTitleView", //$NON-NLS-1$
		"catItemColWithTitleView"), //$NON-NLS-1$
		arr("catItemEdit", "catItemTreeEdit"));

		put("color", arr("colorView"), arr("colorEdit")); //$NON-NLS-1$ //$NON-NLS-2$

		put("date", arr("dateView"), arr("dateEdit")); //$NON-NLS-1$ //$NON-NLS-2$

		put("dateTime", arr("dateTimeView"), //$NON-NLS-1$
		arr("dateTimeEdit", "dateTimeSepEdit"));

		put("double", arr("doubleView"), arr("doubleEdit")); //$NON-NLS-1$ //$NON-NLS-2$

		put("integer", arr("integerView"), arr("integerEdit")); //$NON-NLS-1$ //$NON-NLS-2$

		put("string", arr("stringView"), //$NON-NLS-1$
		arr("stringEdit", "stringEditWithCatalogSuggestion"));

		put("text", arr("textWideView", "textView"), //$NON-NLS-1$
		arr("textEdit"));

		put("secGroups",
		arr("secGroupsView"),
		arr("secGroupsEdit"));

		put("richtext", arr("richTextWideView", "richTextUnsafeWideView", //$NON-NLS-1$ //$NON-NLS-2$
		"richTextView", "richTextUnsafeView"), arr("richTextEdit")); //$NON-NLS-1$

		put("catalogItemSet", //$NON-NLS-1$
		arr(//$NON-NLS-1$
 "catItemsView",
		"catItemsImgView", "catItemsImgTitleView", //$NON-NLS-1$
		"catItemsColorCircleView", "catItemsColTitleView", //$NON-NLS-1$
		"catItemsColWithTitleView" //$NON-NLS-1$
		), arr("catItemsEdit", "catItemsTreeEdit"));

		put("dtInterval", arr("dtIntervalView"), arr("dtIntervalEdit")); //$NON-NLS-1$ //$NON-NLS-2$

		put("hyperlink", arr("hyperlinkView"), arr("hyperlinkEdit")); //$NON-NLS-1$ //$NON-NLS-2$

		put("file", arr("fileDownload", "imageView"),
		arr("fileUpload"));
		
		// "object" is registered three times: without settings, with NESTED_LINK and with
		// FLAT_LINK. The FLAT_LINK entry drops the list editors, so getEdit for it returns only
		// boSelect and boSelectFolders.
		put("object", arr("boRreference"),
		arr(
		"boSelect", "boSelectFolders",
		"boSelectList", "boSelectListFolders"));
		
		put("object", Constants.Presentations.NESTED_LINK, arr("boRreference"), 
			arr("boSelect", "boSelectFolders", 
				"boSelectList", "boSelectListFolders"));
		put("object", Constants.Presentations.FLAT_LINK, arr("boRreference"),
			arr("boSelect", "boSelectFolders"));

		// boLinks has four entries. Only the entries without settings and with NESTED_LINK offer
		// fastSelectionTree. FLAT_LINK keeps just boLinksEdit and boLinksEditFolders.
		// SELF_NESTED_LINK adds the list editors but not fastSelectionTree.
		put("boLinks", arr("boLinksView"), //$NON-NLS-1$
		arr("boLinksEdit", "boLinksEditFolders",
		"fastSelectionTree",
		"boLinksListEdit", "boLinksListEditFolders"));
		put("boLinks", Constants.Presentations.NESTED_LINK, arr("boLinksView"), //$NON-NLS-1$
		arr("boLinksEdit", "boLinksEditFolders", 
		"fastSelectionTree",
		"boLinksListEdit", "boLinksListEditFolders"));
		put("boLinks", Constants.Presentations.FLAT_LINK, arr("boLinksView"),
		arr("boLinksEdit", "boLinksEditFolders"));
		put("boLinks", Constants.Presentations.SELF_NESTED_LINK, arr("boLinksView"),
		arr("boLinksEdit", "boLinksEditFolders",
		"boLinksListEdit", "boLinksListEditFolders"));

		// backBOLinks repeats the boLinks view and edit codes for each settings variant.
		put("backBOLinks", arr("boLinksView"), //$NON-NLS-1$
		arr("boLinksEdit", "boLinksEditFolders",
		"fastSelectionTree",
		"boLinksListEdit", "boLinksListEditFolders"));
		put("backBOLinks", Constants.Presentations.NESTED_LINK, arr("boLinksView"), //$NON-NLS-1$
		arr("boLinksEdit", "boLinksEditFolders", 
		"fastSelectionTree",
		"boLinksListEdit", "boLinksListEditFolders"));
		put("backBOLinks", Constants.Presentations.FLAT_LINK, arr("boLinksView"),
		arr("boLinksEdit", "boLinksEditFolders"));
		put("backBOLinks", Constants.Presentations.SELF_NESTED_LINK, arr("boLinksView"),
		arr("boLinksEdit", "boLinksEditFolders",
		"boLinksListEdit", "boLinksListEditFolders"));
		
		// uuid reuses the string view and edit codes, but without the catalog-suggestion editor.
		put("uuid", arr("stringView"), arr("stringEdit")); //$NON-NLS-1$ //$NON-NLS-2$

		put("state",
			arr(
				"stateCodeView", "stateColorCircleView", "stateColTitleView",
				"stateColWithTitleView", "stateTitleView"
			),
			arr("stateEdit"));

		put("license", arr("licenseView"), arr("licenseEdit")); //$NON-NLS-1$ //$NON-NLS-2$
		put("metaClass", arr("metaClassView"), //$NON-NLS-1$
		arr("metaClassEditPlane", "metaClassEditTree"));

		// timer, backTimer and multiClassObjects register only unknownEdit, so getEditDef returns
		// it for them.
		put("timer",
			arr("timerElapsedV", "timerStatusV"),
			arr("unknownEdit"));

		put("backTimer", arr("backTimerDeadLineV", "backTimerStatusV", //$NON-NLS-1$ //$NON-NLS-2$
		                     "backTimerAllowanceV", "backTimerYesNo"), //$NON-NLS-1$
		                     arr("unknownEdit"));

		put("fileContent", arr("fileDownload"), arr("fileUpload")); //$NON-NLS-1$ //$NON-NLS-2$

		put("multiClassObjects", arr("multiClassObjView"),  //$NON-NLS-1$
		                     arr("unknownEdit"));
		
		// системные атрибуты
		put("systemObject", arr("systemObjectView"), 
		  arr("systemObjectEdit"));
		put("systemState", arr("stateTitleView"),
		  arr("stateEdit"));		  
		// recordType and the event-action types that follow all show through unknownView; only
		// their edit codes differ.
		put("recordType", arr("unknownView"), 
		  arr("mailLogRecordTypeEdit"));
		put("eventActionAction", arr("unknownView"), 
		  arr("eventActionActionEdit"));
		put("eventActionEvent", arr("unknownView"), 
		  arr("eventActionEventEdit"));
		put("eventActionLinkedClasses", arr("unknownView"), 
		  arr("eventActionLinkedClassedEdit"));
	}

	/**
	 * Overloads without settings pass null, which the key turns into an empty map, so they match
	 * only entries registered without settings.
	 */
	@Override
	public String[] getEdit(String type)
	{
		return getEdit(type, null);
	}

	@Override
	public String[] getEdit(String type, Map<String, Object> settings)
	{
		return getItem(type, settings).getEdits();
	}

	@Override
	public String getEditDef(String type)
	{
		return getEditDef(type, null);
	}

	@Override
	public String getEditDef(String type, Map<String, Object> settings)
	{
		return getItem(type, settings).getEditDef();
	}

	@Override
	public String[] getShow(String type)
	{
		return getShow(type, null);
	}

	@Override
	public String[] getShow(String type, Map<String, Object> settings)
	{
		return getItem(type, settings).getShows();
	}

	@Override
	public String getShowDef(String type)
	{
		return getShowDef(type, null);
	}

	@Override
	public String getShowDef(String type, Map<String, Object> settings)
	{
		return getItem(type, settings).getShowDef();
	}

	/**
	 * Builds a new key and looks it up; a missing entry throws FxException naming the type, so
	 * getShow("foo") fails with "Attribute of type [foo] not registered". Non-empty settings are
	 * copied into the key, so later changes to the caller's map do not affect it.
	 */
	private RegistryItem getItem(String type, Map<String, Object> settings)
	{
		AttributeTypeSettings key = new AttributeTypeSettings(type, settings);
		RegistryItem item = registry.get(key);

		if (item == null)
		{
			throw new FxException("Attribute of type [" + type + "] not registered");
		}

		return item;
	}

	/**
	 * Stores the show and edit arrays by reference, while the settings map is copied into the key.
	 */
	private void put(String type, Map<String, Object> settings, String[] shows, String[] edits)
	{
		registry.put(new AttributeTypeSettings(type, settings), new RegistryItem(shows, edits));
	}

	private void put(String type, String[] shows, String[] edits)
	{
		put(type, null, shows, edits);
	}
}
