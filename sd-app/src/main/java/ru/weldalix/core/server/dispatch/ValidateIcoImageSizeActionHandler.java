/*
 * Checks whether an uploaded ICO file holds exactly one image of the width and height given in the
 * action. The file is fetched by uuid from the upload service, read fully into memory and decoded.
 * A match returns "true" and keeps the upload. Any other decoded outcome deletes the upload and
 * returns "false". An IOException returns its message and leaves the file in place.
 */
package ru.weldalix.core.server.dispatch;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.sf.image4j.codec.ico.ICODecoder;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dispatch.ValidateIcoImageSizeAction;

/**
 * Проверка на расширение изображения из загруженнового файла
 */
@Component
public class ValidateIcoImageSizeActionHandler
        extends TransactionalActionHandler<ValidateIcoImageSizeAction, SimpleResult<String>>
{
    @Inject
    UploadService uploadService;

    private static final Logger LOG = LoggerFactory.getLogger(ValidateIcoImageSizeActionHandler.class);

    /**
     * @см. ActionHandler#execute(net.customware.gwt.dispatch.shared.Action,
     *      net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @Override
    public SimpleResult<String> executeInTransaction(ValidateIcoImageSizeAction action, ExecutionContext context)
            throws DispatchException
    {
        FileItem file = uploadService.get(action.getFileUuid());
        // Try-with-resources closes the upload's stream on every path, including the early "true"
        // return.
        try(InputStream inputStream = file.getInputStream())
        {
            // The whole stream is buffered into a byte array before decoding.
            byte[] imageBytes = IOUtils.toByteArray(inputStream);
            List<BufferedImage> imageContainer = ICODecoder.read(new ByteArrayInputStream(imageBytes));
            // Icons with several images fail even if one matches. Example: entries 16x16 and 32x32
            // with 16x16 requested give "false".
            if(imageContainer.size() == 1)
            {
                BufferedImage image = imageContainer.get(0);
                // Both dimensions must equal the requested ones exactly.
                if(image.getHeight() == action.getHeight() && image.getWidth() == action.getWidth())
                {
                    return new SimpleResult<String>("true");
                }
            }
        }
        catch(IOException e)
        {
            LOG.error(e.getMessage() + " " + e + " " + e.getCause());
            // The client receives the exception message instead of "true" or "false", and the
            // upload is not deleted.
            return new SimpleResult<String>(e.getMessage());
        }

        // Reached for zero images, several images or a size mismatch. The upload is removed before
        // reporting failure.
        uploadService.delete(action.getFileUuid());
        return new SimpleResult<String>("false");
    }
}
