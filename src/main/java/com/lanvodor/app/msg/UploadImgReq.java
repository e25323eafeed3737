/*
 * Upload request sent to appUploadImage.php with authLevel 0 that lists files in uploaded_file and
 * names a type.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import java.util.List;

import lombok.Data;

@Data
@ApiMessage(script = "appUploadImage.php", baseUrl="", action = "", method = 0, progressText = "正在上传图片", failureText ="上传图片失败", response = UploadImgRes.class, authLevel = 0)
public class UploadImgReq extends ReqBase {
    public static final String HEADICON = "uhimg";  //头像
    public static final String IDCARD = "idcard";   //身份证
    public static final String CONTACTMZ = "contactmz";

    /**
     * serverUrl is a plain field, separate from the empty baseUrl set in the annotation.
     */
    String serverUrl;
    List<String> uploaded_file;
    String type;
}
