/*
 * Builds a GWT upload field whose value is the set of files stored on the server, kept by UUID.
 * Choosing a file posts a multipart form to "upload" and takes the new UUID from the "${...}"
 * marker in the response. Each stored file then gets a row with a GET form carrying that UUID, and
 * its x button asks the server to delete the file. readyState is not-ready while a submission is
 * in flight. In single mode the upload form is removed once a file is present and rebuilt when it
 * is removed or the value is cleared; tab indexes are recomputed after each change.
 */
package ru.weldalix.core.client.widgets;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiConstructor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.impl.DialogsImpl;
import ru.weldalix.core.client.events.UploadCompleteEvent;
import ru.weldalix.core.client.events.UploadCompleteHandler;
import ru.weldalix.core.client.forms.HasTabOrder;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Простое поле для загрузки одного или нескольких файлов
 */
public class SimpleFileUpload extends Composite implements HasEnabled, HasValueOrThrow<Collection<DtObject>>, HasReadyState, HasTabOrder
{

    /**
     * Only one callback is held, and it runs right after a removal request is submitted, before
     * the server has answered.
     */
    public interface OnRemoveFilesFunction
    {
        void onRemoveFiles();
    }

    /**
     * Автоматически заполняется при первом использовании
     */
    private static CommonMessages messages;

    /**
     * Автоматически заполняется при первом использовании
     */
    private static Dialogs dialogs;

    /**
     * Column of per-file rows; each row is its own GET form built by addUploaded.
     */
    private final Panel uploadedCnt;

    /**
     * Source of the widget's value: maps file UUID to its DtObject.
     */
    private final Map<String, DtObject> uploadedUuids;

    /**
     * Set not-ready when an upload or delete form is submitted and ready again in the matching
     * submit-complete handler, so callers of ready() wait for the server.
     */
    private final ReadyState readyState;

    private boolean multiple;

    /**
     * initUpload replaces this input on each call, so getFilename, isEnabled and setEnabled act on
     * the newest input only.
     */
    private FileUpload file;

    /**
     * Текущая форма загрузки файла. Удаляется, когда при multiple = false 
     * больше нельзя добавлять файлы или создается новая форма. 
     */
    private FormPanel uploadForm;

    /**
     * Compared against the lowercased text after the last dot, so entries must be lowercase and
     * without the dot; an empty list accepts every file.
     */
    private List<String> validFileExtensions = new ArrayList<String>();

    /**
     * Функция, вызываемая при нажатии кнопки удаления файла
     */
    private OnRemoveFilesFunction onRemoveFilesFunction;

    /**
     * Обертка поля для загрузки файлов
     */
    private FocusPanel focusPanel;

    /**
     * Базовый номер обхода по элементам.
     * 
     * @see #setBaseTabIndex(int)
     */
    private int baseTabIndex = 1;

    /**
     * Maps each uploaded UUID to its x button, so removeFile can take the same path as a user
     * click.
     */
    private Map<String, Button> clearButtons;

    public SimpleFileUpload()
    {
        this(true);
    }

    @UiConstructor
    public SimpleFileUpload(boolean multiple)
    {
        // Shared by all instances and created once, on first construction.
        if(messages == null)
        {
            messages = GWT.create(CommonMessages.class);
        }

        this.multiple = multiple;

        readyState = new ReadyState(this);

        uploadedUuids = new HashMap<String, DtObject>();

        clearButtons = new HashMap<String, Button>();

        uploadedCnt = new VerticalPanel();

        // Outer container: the uploaded-rows column comes first and initUpload appends each upload
        // form after it, so the upload field sits below the file list.
        final Panel cnt = new VerticalPanel();

        cnt.add(uploadedCnt);

        initWidget(cnt);

        DebugIdBuilder.ensureDebugId(this, "SimpleFileUpload");

        // Injected before initUpload, whose focus handlers use the simpleFocused class from this
        // stylesheet.
        WidgetResources.INSTANCE.form().ensureInjected();

        // Must run after initWidget, because initUpload adds its form to getWidget().
        initUpload();
    }

    /**
     * Добавить функцию, которая будет вызываться при удалении файлов из формы.
     */
    public void addOnRemoveFilesFunction(OnRemoveFilesFunction onRemoveFilesFunction)
    {
        this.onRemoveFilesFunction = onRemoveFilesFunction;
    }

    public HandlerRegistration addUploadCompleteHandler(UploadCompleteHandler handler)
    {
        return addHandler(handler, UploadCompleteEvent.getType());
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Collection<DtObject>> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    @Override
    public int getBaseTabIndex()
    {
        return baseTabIndex;
    }

    public String getFilename()
    {
        return file.getFilename();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Focusable getFirstFocusElement()
    {
        // The focus panel is detached while a single-mode field holds a file, because its upload
        // form was removed; focus then falls to the first focusable element in the widget tree,
        // such as a clear button.
        if(focusPanel.isAttached())
        {
            return focusPanel;
        }

        return TabOrderHelper.findFirstFocusElement(getWidget());
    }

    @Override
    public int getNextBaseTabIndex()
    {
        // Reserves a block of tab indexes: with baseTabIndex 1 the next widget starts at 21 in
        // multiple mode, leaving room for many clear buttons, or at 3 in single mode, for the
        // input and one clear button.
        if(multiple)
        {
            return baseTabIndex + 20;
        }
        else
        {
            return baseTabIndex + 2;
        }
    }

    @Override
    public Collection<DtObject> getValue()
    {
        return ParseExceptionsUtils.getValueSafe(this);
    }

    @Override
    public Collection<DtObject> getValueOrThrow() throws ParseException
    {
        // Returns null, not an empty list, when no file is held; nothing here throws.
        if(uploadedUuids.isEmpty())
        {
            return null;
        }
        // The values are copied into a new list, so changing the result does not change the map.
        return Lists.newArrayList(uploadedUuids.values());
    }

    @Override
    public boolean isEnabled()
    {
        return file.isEnabled();
    }

    public boolean isMultiple()
    {
        return multiple;
    }

    @Override
    public void ready(HasReadyState.IReadyCallback callback)
    {
        readyState.ready(callback);
    }

    @Override
    public SynchronizationCallbackRegistration registerSynchronization(SynchronizationCallback callback)
    {
        return readyState.registerSynchronization(callback);
    }

    /**
     * Удаляет файл из формы: находит кнопку удаления файла с указанным UUID и нажимает ее.
     */
    public void removeFile(String uuid)
    {
        // Unknown UUIDs are ignored; a known one goes through the click handler, which sends the
        // delete request.
        Button clrButton = clearButtons.get(uuid);
        if(clrButton != null)
        {
            clrButton.click();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resetTabOrder()
    {
        TabOrderHelper.resetTabIndex(focusPanel);
        TabOrderHelper.resetTabIndex(uploadedCnt);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBaseTabIndex(int baseTabIndex)
    {
        this.baseTabIndex = baseTabIndex;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        file.setEnabled(enabled);
    }

    /**
     * Устанавливает возможное количество mimeTypes для загрузки файла Если параметры не передаются, позволяет загрузить любой файл
     * 
     * @param mimeTypes
     *            возможные значения mimeTypes
     */
    public void setMimeTypes(String... mimeTypes)
    {
        // Writes the joined list, for example "image/png,image/jpeg", into the accept attribute of
        // the current input only; a new input from initUpload does not get it.
        file.getElement().setAttribute("accept", Joiner.on(",").join(mimeTypes));
    }

    public void setMultiple(boolean multiple)
    {
        // Changes only the flag; existing forms are not rebuilt, so the new mode takes effect on
        // the next upload, removal or clear.
        this.multiple = multiple;
    }

    /**
     * Указывает список допустимых расширений файлов
     */
    public void setValidFileExtension(List<String> validFileExtensions)
    {
        // The list starts empty, so an extension error can only happen after this setter runs,
        // which is why the shared dialogs are first created here.
        this.validFileExtensions = validFileExtensions;

        if(dialogs == null)
        {
            dialogs = GWT.create(DialogsImpl.class);
        }

    }

    @Override
    public void setValue(Collection<DtObject> value)
    {
        // Replaces rather than merges: existing rows and UUIDs are dropped first, and no change
        // event fires here.
        clearValues();
        if(null != value)
        {
            for(DtObject v : value)
            {
                addValue(v);
            }
        }
    }

    @Override
    public void setValue(Collection<DtObject> value, boolean fireEvents)
    {
        setValue(value);
        if(fireEvents)
        {
            // Fires after the rows are rebuilt, so handlers see the new value.
            ValueChangeEvent.fire(this, getValue());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateTabOrder()
    {
        int nextIndex = baseTabIndex;
        // The focus panel takes baseTabIndex and returns the next free index, which then numbers
        // the clear buttons in the file rows.
        nextIndex = TabOrderHelper.setTabIndex((Focusable)focusPanel, nextIndex);
        TabOrderHelper.setTabIndex(uploadedCnt, nextIndex);
    }

    protected void addUploaded(DtObject dto)
    {
        // A repeated UUID overwrites its map entry, yet a new row is still added below.
        uploadedUuids.put(dto.getUUID(), dto);

        final String fileUuid = dto.getUUID();
        String fileName = dto.getTitle();

        // форма, внутрь которой помещаются кнопка и имя файла
        // - для того, чтобы инициировать удаление файла с сервера
        final FormPanel form = new FormPanel();
        form.setAction("upload");
        // The form carries only the hidden UUID field and no file content, so no multipart
        // encoding is set.
        form.setMethod("get"); //$NON-NLS-1$

        Panel iPanel = new HorizontalPanel();
        form.add(iPanel);

        // хранит UUID загруженного файла
        Hidden uuid = new Hidden();
        // Field name under which the UUID is sent with the delete request.
        uuid.setName("uploadedUuid"); //$NON-NLS-1$
        uuid.setValue(fileUuid);
        iPanel.add(uuid);

        final Button clrBtn = new Button("x"); //$NON-NLS-1$
        clearButtons.put(fileUuid, clrBtn);
        DebugIdBuilder.ensureDebugId(clrBtn, "clearButton." + fileUuid);
        clrBtn.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // Disabling the button stops a second click from sending another delete request
                // for the same file while the first is pending.
                clrBtn.setEnabled(false);
                // Not-ready until onSubmitComplete below runs.
                readyState.notReady();
                form.submit();
                // The remove callback runs right after the submit, not after the server replies.
                if(onRemoveFilesFunction != null)
                {
                    onRemoveFilesFunction.onRemoveFiles();
                }
            }
        });

        // после того, как сервер отработает
        form.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler()
        {
            public void onSubmitComplete(FormPanel.SubmitCompleteEvent event)
            {
                // The row and the map entry are dropped before readiness is restored and the
                // change event fires, so handlers see the file gone.
                form.removeFromParent();
                uploadedUuids.remove(fileUuid);
                readyState.ready();
                // In single mode the upload form was removed when this file arrived, so a fresh
                // one is created to allow a new upload.
                if(!multiple)
                {
                    initUpload();
                }
                ValueChangeEvent.fire(SimpleFileUpload.this, getValue());
            }
        });

        HTML fileNameLabel = new HTML();
        fileNameLabel.setText(fileName);
        iPanel.add(fileNameLabel);
        iPanel.add(clrBtn);

        // Rows are appended, so files appear in the order they were added.
        uploadedCnt.add(form);

        // Reset first, then renumber, so the new clear button gets an index after the focus panel.
        resetTabOrder();
        updateTabOrder();
    }

    protected void addUploaded(String fileUuid, String fileName)
    {
        // Wraps the pair as a DtObject carrying the UUID, the name and Constants.File.FQN.
        addUploaded(new SimpleDtObject(fileUuid, fileName, Constants.File.FQN));
    }

    /**
     * Добавляет загруженный файл, представленный DtObject. Если multiple = false, убираем с формы кнопку загрузить
     */
    protected void addValue(Object v)
    {
        // Values of any other type are skipped without notice.
        if(v instanceof DtObject)
        {
            DtObject obj = (DtObject)v;
            addUploaded(obj);

            // A single-mode field holding a file offers no upload form; clearValues or a completed
            // removal recreates it.
            if(!multiple && null != uploadForm)
            {
                // больше нельзя ничего добавлять
                uploadForm.removeFromParent();
                uploadForm = null;
            }
        }
    }

    protected void clearValues()
    {
        // Rows and UUIDs are dropped on the client only; no delete request is sent.
        uploadedCnt.clear();
        uploadedUuids.clear();
        // In single mode the upload field may have been removed while a file was present.
        if(!multiple && null == uploadForm)
        {
            initUpload();
        }
    }

    /**
     * Создает новую форму для загрузки файла, заменяя предыдущую
     */
    protected void initUpload()
    {
        // Each call creates a new input named "file", the multipart field that the upload request
        // carries.
        file = new FileUpload();
        file.setName("file"); //$NON-NLS-1$

        final FormPanel form = new FormPanel();
        form.setAction("upload"); //$NON-NLS-1$
        // Multipart POST is what lets the browser send the file's content.
        form.setEncoding(FormPanel.ENCODING_MULTIPART);
        form.setMethod(FormPanel.METHOD_POST);

        initFocusPanel();
        // The form holds only the focus wrapper, which in turn holds the file input.
        form.setWidget(focusPanel);

        form.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler()
        {
            public void onSubmitComplete(FormPanel.SubmitCompleteEvent event)
            {
                // The form is removed on every response; the empty-UUID branch and onFileSubmitted
                // decide whether a new one is built.
                form.removeFromParent();
                String fileUuid = parseResult(event.getResults());
                // No "${...}" marker in the response means no stored file, so readiness is
                // restored and a new form is offered for another try.
                if(fileUuid.isEmpty())
                {
                    readyState.ready();
                    initUpload();
                    return;
                }
                onFileSubmitted(fileUuid);
            }
        });

        file.addChangeHandler(new ChangeHandler()
        {
            @Override
            public void onChange(ChangeEvent event)
            {
                // The error dialog is shown and the form is still submitted; onFileSubmitted then
                // leaves out a file that fails the same check.
                if(!checkFileExtension(file))
                {
                    dialogs.error(messages.incorrectFileExtensions(StringUtilities.join(validFileExtensions, ", ")), Dialogs.Buttons.OK); //$NON-NLS-1$
                }

                // Hidden so the input cannot be used again while the upload is pending.
                form.setVisible(false);
                readyState.notReady();
                form.submit();
            }
        });

        ((Panel)getWidget()).add(form);

        // The previous form, if present, is detached so that uploadForm refers only to the newest
        // one.
        if(null != uploadForm)
        {
            uploadForm.removeFromParent();
            uploadForm = null;
        }
        uploadForm = form;

        // Renumbering gives the new focus panel baseTabIndex again.
        resetTabOrder();
        updateTabOrder();
    }

    /**
     * Вызывается после того, как файл отправлен на сервер. Если расширение файла допустимо, файл добавляется в список отображаемых файлов, иначе форма загрузки создается заново. При multiple = true форма загрузки также создается заново
     */
    protected void onFileSubmitted(String fileUuid)
    {
        // Checks the same input that the change handler saw, because file is only replaced when
        // initUpload runs again.
        if(checkFileExtension(file))
        {
            addUploaded(fileUuid, file.getFilename());
        }
        else
        {
            initUpload();
        }

        // UploadCompleteEvent fires with the UUID even when the file was rejected and not added.
        fireEvent(new UploadCompleteEvent(fileUuid));
        ValueChangeEvent.fire(SimpleFileUpload.this, getValue());
        readyState.ready();
        // In multiple mode a new form is built for the next file; after a rejection this call
        // replaces the form just built above.
        if(multiple)
        {
            initUpload();
        }
    }

    protected String parseResult(String rawResult)
    {
        // Takes the text between the first "${" and the first "}": for "ok ${1a2b}" start is 3 and
        // end is 9, and substring(5, 9) gives "1a2b"; if either marker is missing the result is an
        // empty string.
        int start = rawResult.indexOf("${"); //$NON-NLS-1$
        int end = rawResult.indexOf("}"); //$NON-NLS-1$

        if(-1 == start || -1 == end)
            return ""; //$NON-NLS-1$

        return rawResult.substring(start + "${".length(), end); //$NON-NLS-1$
    }

    /**
     * Проверка расширения файла
     */
    private boolean checkFileExtension(FileUpload file)
    {
        // допустимо любое расширение, если список пуст
        return validFileExtensions.isEmpty() || file.getFilename().contains(".") //$NON-NLS-1$
            && validFileExtensions.contains(getFileExtension(file).toLowerCase());
    }

    /**
     * Получение расширения файла
     */
    private String getFileExtension(FileUpload file)
    {
        // Text after the last dot: "Report.PDF" gives "PDF", which the caller lowercases to "pdf";
        // a name without a dot yields the whole name, which is why checkFileExtension tests for a
        // dot first.
        return file.getFilename().substring(file.getFilename().lastIndexOf('.') + 1);
    }

    private void initFocusPanel()
    {
        // Wraps the input so it can take focus and a tab index; the focus style is placed on the
        // input itself.
        focusPanel = new FocusPanel(file);

        focusPanel.addFocusHandler(new FocusHandler()
        {
            @Override
            public void onFocus(FocusEvent event)
            {
                file.addStyleName(WidgetResources.INSTANCE.form().simpleFocused());
            }
        });

        focusPanel.addBlurHandler(new BlurHandler()
        {
            @Override
            public void onBlur(BlurEvent event)
            {
                file.removeStyleName(WidgetResources.INSTANCE.form().simpleFocused());
            }
        });
    }
}
