/*
 * Request that uploads image files as an array of entries, each pairing a document type code with
 * file data. The array is given once to the constructor.
 */
package com.calvivel.bistrozaim.api.request;

public class UploadPhotoFileRequest {
    private String action = "mobapp_add_file";
    private ImageFile[] Files;

    @SuppressWarnings("unused")
    public static class ImageFile {
        public ImageFile(Integer documentTypeCode, String fileData) {
            DocumentTypeCode = documentTypeCode;
            FileData = fileData;
        }

        Integer DocumentTypeCode;
        /**
         * Every entry gets the .jpg extension, and the constructor sets no other value for it.
         */
        String FileExtension = ".jpg";
        String FileData;
    }

    public UploadPhotoFileRequest(ImageFile[] files) {
        Files = files;
    }
}
