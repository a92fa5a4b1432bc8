/*
 * Shows a panel with one HTML property that lists the files attached to a mail. onBind sets the
 * panel title, adds the property and gives it a debug id. refreshDisplay queries the files whose
 * source is the mail and renders them as comma-separated file-storage anchors. setMail must be
 * called before each refresh, since the query is built from the stored mail.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfoadmin.client.attributes.SimpleInfoDisplay;

/**
 * Презентер информации о вложениях письма
 */
public class MailAttachmentsInfoPresenter extends BasicPresenter<SimpleInfoDisplay>
{
    @Inject
    private MailMessages messages;
    @Inject
    private ObjectService objectService;
    @Inject
    private CommonHtmlTemplates htmlTemplates;
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> attachments;
    /**
     * Mail DTO set by the caller. It stays null until setMail is called, and refreshDisplay
     * dereferences it.
     */
    private DtObject mail;

    @Inject
    public MailAttachmentsInfoPresenter(SimpleInfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        setAttachedFilesValue();
    }

    public void setMail(DtObject mail)
    {
        this.mail = mail;
    }

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(messages.attachedFiles());
        addProperties();
        DebugIdBuilder.ensureDebugId(attachments, "attachments");
    }

    private void addProperties()
    {
        getDisplay().setProperty(attachments);
    }

    private void setAttachedFilesValue()
    {
        // The criteria always gets a source filter for the mail. When the mail has a
        // messageDataFile, it also gets a filter that excludes that file's UUID, so a mail with a
        // message data file and two other files lists only those two.
        List<IObjectFilter> filters = Lists.newArrayList();
        filters.add(Filters.source(mail));
        if(mail.getProperty("messageDataFile") != null)
        {
            filters.add(Filters.not(Filters.eq("UUID", ((DtObject)mail.getProperty("messageDataFile")).getUUID())));
        }

        // Only title and UUID are requested, the two fields each anchor needs.
        objectService.getDtObjectListResponse(new DtoCriteria(Constants.File.FQN).setProperties(Lists.newArrayList("title",
                                                      "UUID")).addFilters(filters), new BasicCallback<GetDtObjectListResponse>(){
            @Override
            public void handleSuccess(GetDtObjectListResponse response)
            {
                Collection<DtObject> files = response.getObjects();
                // Each file becomes a file-storage anchor built from its UUID with its title as
                // the text, and the anchors are joined with ", ".
                String value = StringUtilities.join(files, ", ", new Function<DtObject, String>(){
                    @Override
                    public String apply(DtObject file)
                    {
                        return htmlTemplates.anchorFromFileStorage(file.getTitle(), file.getUUID()).asString();
                    }
                });
                // The value is set asynchronously, after refreshDisplay has already returned.
                attachments.setValue(value);
            }
        });
    }
}
