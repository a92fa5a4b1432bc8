package ru.weldalix.core.client.widgets.richtext;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptException;
import com.google.gwt.core.client.JsArrayString;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.IFrameElement;
import com.google.gwt.dom.client.Node;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Text;
import com.google.gwt.event.logical.shared.InitializeEvent;
import com.google.gwt.event.logical.shared.InitializeHandler;
import com.google.gwt.user.client.ClipboardData;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.FileReaderEvent;
import com.google.gwt.user.client.FileReaderHandler;
import com.google.gwt.user.client.PasteEvent;
import com.google.gwt.user.client.PasteHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RichTextArea;

import java.util.logging.Logger;

import ru.weldalix.core.client.widgets.DomWidgetUtils;

/**
 * RichTextArea с поддержкой режима редактирования HTML-кода, вставки изображений из буфера обмена
 * и работы с выделенным текстом.
 */
public class NauRichTextArea extends RichTextArea
{
	static public class Selection
	{
		/**
		 * Текст внутри выбранной области
		 */
		public final String text;

		private final int start;
		private final int end;

		/**
		 * The array comes from the native getSelection: text, then start and end offsets as
		 * decimal strings; a missing selection yields "0" for both, so the selection counts as
		 * empty.
		 */
		Selection(JsArrayString sel)
		{
			text = sel.get(0);
			start = Integer.parseInt(sel.get(1));
			end = Integer.parseInt(sel.get(2));
		}

		public boolean isEmpty()
		{
			// Offsets are within the range's own container nodes, so equal offsets mean a
			// collapsed caret only when both ends share a node.
			return start == end;
		}
	}

	static final Logger LOG = Logger.getLogger(NauRichTextArea.class.getName());

	static final String htmlSourceModeFont = "Courier New";

	/**
	 * Шрифт, выставленный до включения режима редактирования HTML-кода; восстанавливается при его отключении.
	 * См. NauRichTextArea#getContainerElement
 	 */
	private String htmlDefaultModeFont;

	private boolean htmlSourceMode = false;

	private RTAPasteSupportImpl pasteSupport = GWT.create(RTAPasteSupportImpl.class);

	/**
	 * Возвращает массив из выделенного текста, начала и конца выделения
	 */
	static native JsArrayString getSelection(Element elem)
	/*-{
		var doc = elem.contentWindow.document;
		var text = "";
		var start = 0;
		var end = 0;
		if (doc.getSelection)
		{
			var sel = doc.getSelection();
			text = sel.toString();
			if (sel.rangeCount > 0)
			{
				var range = sel.getRangeAt(0);
				start = range.startOffset;
				end = range.endOffset;
			}
		}
		else if (doc.selection)
		{
			var textRange = doc.selection.createRange();
			text = textRange.text;
			end = text.length;
		}
		return [text, "" + start, "" + end];
	}-*/;

	/**
	 * Возвращает css-имя шрифта, на который выставлен редактор.
	 * Удаляет апострофы если имеются <br/>
	 * <strong>Должен вызываться только после initialize()</strong>
	 */
	public String getFontName()
	{
		String value = queryCommandValue("FontName");
		// The browser may quote multi-word family names, so the apostrophes are stripped to
		// compare with plain names.
		value = value.replaceAll("'", "");
		return value;
	}

	/**
	 * Возвращает строку с размером шрифта в терминах css.<br/>
	 * Вернет 2 если выставлен на xsmall, 3 для small и т.д <br/>
	 * <strong>Должен вызываться только после initialize()</strong>
	 */
	public String getFontSize()
	{
		return queryCommandValue("FontSize");
	}

	/**
	 * Возвращает строку в формате "rgb(r, g, b)"
	 * Иначе null
	 */
	public String getForeColor()
	{
		return getFormatter().getForeColor();
	}

	/**
	 * Возвращает выбранный диапазон и текст внутри него
	 */
	public Selection getSelection()
	{
		return new Selection(getSelection(getElement()));
	}

	/**
	 * Вставляет HTML в редактор. В режиме редактирования HTML-кода теги экранируются.
	 */
	public void insertHtml(String html)
	{
		if (isHtmlSourceMode())
		{
			//Заменяем < > на &lt; и &gt; чтобы они при нормализации не съелись и можно было вставить код как текст
			html = html.replaceAll("<([^<^>]*)>", "&lt$1&gt;");
		}
		insertHtmlString(html);
	}

	/**
	 * Вставляет в текст редактора ссылку на изображение.
	 */
	public void insertImage(String url)
	{
		// Capacity 15 covers the fixed markup around the URL so the builder does not grow.
		StringBuilder imgHtml = new StringBuilder(15 + url.length());
		imgHtml.append("<img src=\"").append(url).append("\">");
		insertHtml(imgHtml.toString());
	}

	/**
	 * Оборачивает выделенный текст: слева <i>beforeText</i>, справа <i>afterText</i>
	 */
	public void insertOuterHtml(String beforeText, String afterText)
	{
		// Only the selected text is used; it is inserted as HTML, so in source mode any tags in
		// the wrapper get escaped as well.
		JsArrayString selection = getSelection(getElement());
		String selectedText = selection.get(0);
		StringBuilder html = new StringBuilder();
		html.append(beforeText).append(selectedText).append(afterText);
		insertHtml(html.toString());
	}

	/**
	 * Определяет, пуст ли текст внутри поля
	 * Пустым полем считается поле, содержащее только теги br и пустые текстовые узлы
	 * @return TRUE если поле пустое, FALSE иначе
	 */
	public boolean isEmpty()
	{
		// До вставки на страницу документа редактора нет, текст хранится в заготовке поля
		if (!isAttached())
		{
			return getHTML().isEmpty();
		}
		Element container = getContainerElement();
		// Only direct children of the body are checked; an element other than br counts as content
		// even if it holds no text.
		for(int i = 0; i < container.getChildCount(); i++)
		{
			Node n = container.getChild(i);
			if(Node.TEXT_NODE == n.getNodeType() && !n.<Text> cast().getData().isEmpty())
			{
				return false;
			}
			if(Node.ELEMENT_NODE == n.getNodeType())
			{
				Element el = n.cast();
				if(!"br".equalsIgnoreCase(el.getTagName()))
				{
					return false;
				}
			}
		}
		return true;
	}

	public boolean isHtmlSourceMode()
	{
		return htmlSourceMode;
	}

	/**
	 * Нормализация ссылок.
	 */
	public void normalizeLinks()
	{
		// In source mode the area shows markup as text, so the markup is read and written with
		// getText and setText rather than as HTML.
		if(htmlSourceMode)
		{
			setText(normalizeLinks(getText()));
		}
		else
		{
			setHTML(normalizeLinks(getHTML()));
		}

	}

	/**
	 * Преобразование ссылки.<br>
	 * Ссылкам с пустым текстом в качестве текста выставляется значение атрибута href.
	 */
	public String normalizeLinks(String html)
	{
		Element dummyDiv = DOM.createDiv();
		dummyDiv.setInnerHTML(html);
		NodeList<Element> links = dummyDiv.getElementsByTagName("a");
		for(int i = 0; i < links.getLength(); i++)
		{
			Element link = links.getItem(i);
			// Links with empty content get their href as visible text; a link with no href gets
			// empty text.
			if(link.getInnerHTML() == null || link.getInnerHTML().isEmpty())
			{
				link.setInnerText(link.getAttribute("href"));
			}
		}
		return dummyDiv.getInnerHTML();
	}

	@Override
	public void onBrowserEvent(Event event)
	{
		int type = DOM.eventGetType(event);
		if(Event.ONPASTE == type)
		{
			LOG.info("Paste event");
			pasteSupport.onRealPaste();
		}
		else if(Event.ONKEYDOWN == type
				&& ((event.getCtrlKey() && event.getKeyCode() == 86) || (event.getShiftKey() && event.getKeyCode() == 45)))
		{
			LOG.info("ctrl+v or shift+insert event");
			pasteSupport.syntheticPaste();
		}
		// Paste support is notified before the default handling so it sees the event first.
		super.onBrowserEvent(event);
	}

	public void setHtmlSourceMode(boolean sourceMode)
	{
		if(sourceMode)
		{
			// The current font is saved only on entering source mode; leaving it without entering
			// first sets a null font.
			htmlDefaultModeFont = getContainerElement().getStyle().getProperty("fontFamily");
			getContainerElement().getStyle().setProperty("fontFamily", htmlSourceModeFont);
		}
		else
		{
			getContainerElement().getStyle().setProperty("fontFamily", htmlDefaultModeFont);
		}
		htmlSourceMode = sourceMode;
	}

	protected void insertHtmlString(String html)
	{
		getFormatter().insertHTML(html);
	}

	@Override
	protected void onDetach()
	{
		pasteSupport.uninitElement();
		super.onDetach();
	}

	/**
	 * Устанавливает шрифт по умолчанию для тела документа редактора.
	 */
	protected void setStyles(IFrameElement fe)
	{
		Style style = fe.getContentDocument().getBody().getStyle();
		style.setProperty("fontFamily", "Arial");
		style.setFontSize(13, Style.Unit.PX);
	}

	{
		// Runs in every constructor, so the paste element is bound before any initialize or detach
		// can happen.
		pasteSupport.setElement(getElement());
		addHandler(new InitializeHandler()
		{
			@Override
			public void onInitialize(InitializeEvent event)
			{
				pasteSupport.initElement();
				setStyles(getElement().<IFrameElement> cast());
				// Styles and paste hooks wait for initialization because the frame document does
				// not exist before it.
				disableAutoUrlDetect();
			}
		}, InitializeEvent.getType());

		// Обработчик вставки: вставка изображения из буфера обмена
		addDomHandler(new PasteHandler()
		{
			@Override
			public void onPaste(PasteEvent event)
			{
				LOG.info("onPaste()");
				ClipboardData clipboardData = event.getClipboardData();

				if(null == clipboardData)
				{
					return;
				}

				if(!isHtmlSourceMode())
				{
					// In Chrome the default paste is suppressed only when an image is present, so
					// plain text still pastes normally.
					if(isChromeBrowser())
					{
						if(null == clipboardData.getImageAsBlob())
						{
							return;
						}
						event.preventDefault();
					}

					clipboardData.readImageAsDataURL(new FileReaderHandler()
					{
						@Override
						public void onEvent(FileReaderEvent event)
						{
							LOG.info("FileReaderHandler.onEvent()");
							String dataURL = event.getStringResult();
							// An empty result with no error inserts nothing and shows no message.
							if(null != dataURL && !dataURL.isEmpty())
							{
								getFormatter().insertImage(dataURL);
							}
							else if(null != event.getError())
							{
								LOG.severe("read clipboard image dataURL failed. error: " + event.getError());
								Window.alert(event.getError().toString());
							}
						}
					});
				}
			}
		}, PasteEvent.getType());

		// Блокирует прокрутку по клавишам PgUp/PgDown
		addKeyDownHandler(GWT.<DomWidgetUtils.PreventPgUpDownKeyHandler> create(DomWidgetUtils.PreventPgUpDownKeyHandler.class));
	}

	private native void disableAutoUrlDetect()
	/*-{
	    $doc.execCommand('AutoUrlDetect', false, false);
	 }-*/;

	/**
	 * Возвращает тело документа редактора
	 */
	private native Element getContainerElement()
	/*-{
	    var container = this.@com.google.gwt.user.client.ui.UIObject::getElement()().contentWindow.document.body;
	    return container;
	}-*/;

	private native boolean isChromeBrowser()
	/*-{
		return "undefined" !== typeof $wnd.chrome;
	}-*/;

	private String queryCommandValue(String cmd)
	{
		try
		{
			return queryCommandValueAssumingFocus(cmd);
		}
		catch(JavaScriptException e)
		{
			// A failing query gives an empty string instead of an exception, so callers never get
			// null from here.
			return "";
		}
	}

	private native String queryCommandValueAssumingFocus(String command)
	/*-{
		  return this.@com.google.gwt.user.client.ui.UIObject::getElement()().contentWindow.document.queryCommandValue(command) || "";
	}-*/;
}
