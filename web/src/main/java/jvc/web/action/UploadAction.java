/*
 * Saves uploaded files from the commons-fileupload FileItem list stored under "apacheupload" to
 * the upload.saveas path, after replacing %apppath% and %webpath% with application paths. Allowed
 * and denied extension lists come from the request or else from application properties; they are
 * kept in instance fields that CheckFileType reads. With upload.name "*" every file item passing
 * the check is written into the save directory under its short name; otherwise only the matching
 * field is written. Any exception returns the fault target, otherwise success is returned.
 */
package jvc.web.action;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import jvc.util.AppUtils;
import jvc.util.FileUtils;
import jvc.util.LogUtils;
import jvc.util.StringUtils;
import jvc.util.db.MyDB;

import org.apache.commons.fileupload.FileItem;

// 上传文件: upload.name 为文件域名 (* 表示全部文件域), upload.saveas 为保存路径, upload.value 为上传成功后写回该域的值
class UploadAction implements BaseAction {
    /**
     * Both lists are overwritten at the start of each execute call before CheckFileType reads
     * them.
     */
    String UploadAllowedFilesList = ""; // 允许上传的文件类型列表
    String UploadDeniedFilesList = ""; // 禁止上传的文件类型列表

    public String execute(ActionContent inparams, ActionContent outparams, MyDB db) {
        String file = inparams.getParam("upload.name");
        String filevalue = inparams.getParam("upload.value");

        UploadAllowedFilesList = inparams.getParam("UploadAllowedFilesList");
        if (UploadAllowedFilesList.equals(""))
            UploadAllowedFilesList = AppUtils.getProperty("UploadAllowedFilesList");

        UploadDeniedFilesList = inparams.getParam("UploadDeniedFilesList");
        if (UploadDeniedFilesList.equals(""))
            UploadDeniedFilesList = AppUtils.getProperty("UploadDeniedFilesList");

        try {
            // 解析文件地址支持 apppath webpath
            String savePath = inparams.getParam("upload.saveas").replaceAll("%apppath%", AppUtils.AppPath).replaceAll("%webpath%", AppUtils.WebPath);

            List flist = (List) inparams.getParamObj("apacheupload");

            Iterator it = flist.iterator();

            System.out.println(flist.size() + "上传文件域" + file);
            if (file.equals("*")) {
                while (it.hasNext()) {

                    FileItem item = (FileItem) it.next();
                    String fieldname = item.getFieldName();
                    String filename = item.getName();

                    System.out.println(fieldname);
                    System.out.println(filename);
                    // The name is decoded before the type check and before naming the saved file,
                    // so both use the decoded form.
                    filename = StringUtils.format(item.getName(), "urldecodegbk");
                    if (item.isFormField() == false && this.CheckFileType(filename)) {// 是文件域

                        String shortName = FileUtils.getFileName(filename);
                        // The size is stored as "<field>.filesize", e.g. "photo.filesize".
                        inparams.setParam(fieldname + ".filesize", String.valueOf(item.getSize()), true);
                        File target = new File(savePath + "/" + shortName);
                        if (!new File(savePath).exists())
                            new File(savePath).mkdirs();
                        item.write(target);
                    }

                }

            } else
                while (it.hasNext()) {

                    FileItem item = (FileItem) it.next();
                    String fieldname = item.getFieldName();
                    String filename = item.getName();
                    LogUtils.error("fieldName=" + fieldname + " isFormField=" + item.isFormField() + " CheckFileType" + CheckFileType(filename));
                    // Field names are compared ignoring case, and form fields are never saved.
                    if (item.isFormField() == false && fieldname.equalsIgnoreCase(file)) {// 是文件域
                        if (this.CheckFileType(filename)) {
                            LogUtils.error("开始文件成功");
                            inparams.setParam(fieldname + ".filesize", String.valueOf(item.getSize()), true);
                            filename = StringUtils.toGBK(filename);
                            String shortName = FileUtils.getFileName(filename);
                            String filepath = savePath;
                            // A trailing slash marks savePath as a directory: "/data/img/" with
                            // a.jpg saves to "/data/img/a.jpg", while "/data/img/logo.png" is used
                            // as the full target path.
                            if (filepath.endsWith("/") || filepath.endsWith("\\"))
                                filepath = savePath + shortName;
                            File target = new File(filepath);
                            // 判断上级目录是否存在
                            if (!target.getParentFile().exists())
                                target.getParentFile().mkdirs();
                            // 开始写文件
                            item.write(target);
                            LogUtils.error("上传文件成功 " + filepath);
                            // After a successful write the field is set to upload.value, when one
                            // is given.
                            if (!filevalue.equals(""))
                                inparams.setParam(file, filevalue, true);
                        }
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
            return inparams.getParam("fault");
        }
        return inparams.getParam("success");
    }

    // 检测文件类型是否允许
    private boolean CheckFileType(String filename) {
        if (filename == null)
            return false;

        // Null lists accept every named file.
        if (UploadAllowedFilesList == null || UploadDeniedFilesList == null)
            return true;

        // 两个都为空的情况下直接返回true
        if (UploadAllowedFilesList.length() == 0 && UploadDeniedFilesList.length() == 0)
            return true;

        // The denied list is checked before the allowed list, so an extension in both is rejected;
        // comparisons ignore case. Denied "exe" with an empty allowed list rejects x.exe and
        // accepts x.txt, while allowed "jpg,png" accepts only those two.
        String ext = FileUtils.getExtName(filename);
        // 在禁止列表中的都不允许上传
        if (UploadDeniedFilesList != null && UploadDeniedFilesList.length() > 0) {
            String[] deniedFilesList = UploadDeniedFilesList.split(",");

            for (int i = 0; i < deniedFilesList.length; i++) {
                if (deniedFilesList[i].equalsIgnoreCase(ext))
                    return false;
            }
        }

        if (UploadAllowedFilesList != null && UploadAllowedFilesList.length() > 0) {
            String[] allowedFilesList = UploadAllowedFilesList.split(",");

            for (int i = 0; i < allowedFilesList.length; i++) {
                if (allowedFilesList[i].equalsIgnoreCase(ext))
                    return true;
            }

            // 在允许列表里面的不在禁止列表里面的都允许上传
            return false;
        } else // 运行到此处说明不再禁止列表里面，因为若在禁止列表中肯定会进入for循环并return
            return true;
    }
}
