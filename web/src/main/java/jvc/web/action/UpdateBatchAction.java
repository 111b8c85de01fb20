package jvc.web.action;

import java.util.ArrayList;
import java.util.List;

import jvc.util.db.MyDB;

public class UpdateBatchAction implements BaseAction {

    public String execute(ActionContent inparams, ActionContent outparams, MyDB tt) {
        Object[] cks = inparams.getParamNames();
        String str_fs = inparams.getParam("prestr").equals("") ? "module" : inparams.getParam("prestr");
        String str_fs_ = str_fs + ".";
        String str_key = inparams.getParam("prekey").equals("") ? "key" : inparams.getParam("prekey");
        String str_key_ = str_key + ".";
        String mkey = inparams.getParam("mainkey").equals("") ? "mainkey" : inparams.getParam("mainkey");
        String mkey_ = mkey + ".";
        List valobjs = new ArrayList();
        List keyobjs = new ArrayList();
        List mkeyobjs = new ArrayList();
        for (int i = 0; i < cks.length; i++) {
            String ss = (String) cks[i].toString();
            if (ss.startsWith(str_key_))
                keyobjs.add(ss);
            if (ss.startsWith(mkey_)) {
                mkeyobjs.add(ss);
            }
            if (ss.startsWith(str_fs_))
                valobjs.add(ss);
        }
        ActionContent act = new ActionContent();
        act.setParam("prekey", inparams.getParam("prekey"));
        act.setParam("prestr", inparams.getParam("prestr"));
        act.setParam("tablename", inparams.getParam("tablename"));
        act.setParam("debug", inparams.getParam("debug"));
        // 主键参数转为每条记录共用的条件参数
        for (int i = 0; i < mkeyobjs.size(); i++) {
            String ss = ((String) mkeyobjs.get(i)).toString();
            ss = ss.replaceFirst(mkey_, str_key_);
            String vv = inparams.getParam((String) mkeyobjs.get(i));
            act.setParam(ss, vv);
        }
        // 按第一个字段的值个数逐条更新
        for (int i = 0; i < inparams.getParamArray(((String) valobjs.get(0)).toString()).length; i++) {
            for (int n = 0; n < valobjs.size(); n++) {
                String ss = ((String) valobjs.get(n)).toString();
                Object vv = ((Object[]) inparams.getParamArray(ss))[i];
                act.setParam(ss, vv);
            }

            for (int k = 0; k < keyobjs.size(); k++) {
                String ss = ((String) keyobjs.get(k)).toString();
                Object vv = ((Object[]) inparams.getParamArray(ss))[i];
                act.setParam(ss, vv);
            }

            ExUpdateAction update = new ExUpdateAction();
            update.execute(act, outparams, tt);
        }

        return inparams.getParam("success");
    }
}
