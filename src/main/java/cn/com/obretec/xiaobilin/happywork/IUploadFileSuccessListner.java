package cn.com.obretec.xiaobilin.happywork;

import java.util.List;

/** Result of uploading the selected files. */
public interface IUploadFileSuccessListner {
    void onSuccess(List<UploadInfo> uploadInfos);

    void onUploadFailed(String filePath);
}
