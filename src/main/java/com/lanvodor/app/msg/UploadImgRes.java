/*
 * Upload reply whose Data holds a code and file_arry, and each FileItem pairs target_filename with
 * soure_filename.
 */
package com.lanvodor.app.msg;

import java.util.List;

@lombok.Data
public class UploadImgRes extends ResBase {
    Data data;

    @lombok.Data
    public static class Data {
        List<FileItem> file_arry;
        String code;
    }
    @lombok.Data
    public static class FileItem {
        String target_filename;
        String soure_filename;
    }
}
