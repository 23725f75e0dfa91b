// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.service.impl.base;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.springframework.beans.factory.annotation.Value;

/**
 * Stores uploaded and received files under the upload folder.
 */
public class BaseUpload {

    @Value("${upload.folder}")
    private String uploadFolder;

    /**
     * Writes the stream to uploadFolder/middlePath/fileName and returns middlePath/fileName.
     */
    protected String saveFile(String middlePath, String fileName, InputStream in) throws IOException {
        Path folder = Paths.get(uploadFolder, middlePath);
        Files.createDirectories(folder);
        Files.copy(in, folder.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
        return middlePath + "/" + fileName;
    }
}
