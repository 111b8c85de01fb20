/*
 * Turns one request carrying parallel value arrays into one update per row, each run through
 * ExUpdateAction. Names are grouped by prefix into set fields, key fields and mainkey fields;
 * mainkey fields are renamed to key fields once and shared by every row. For each row index i, the
 * i-th element of every set and key array is written into a single reused ActionContent,
 * overwriting row i-1 under the same names, before that row's update runs.
 */
package jvc.web.action;

import java.util.ArrayList;
import java.util.List;

import jvc.util.db.MyDB;

public class UpdateBatchAction implements BaseAction {

    public String execute(ActionContent inparams, ActionContent outparams, MyDB db) {
        Object[] paramNames = inparams.getParamNames();
        String prestr = inparams.getParam("prestr").equals("") ? "module" : inparams.getParam("prestr");
        String setPrefix = prestr + ".";
        String prekey = inparams.getParam("prekey").equals("") ? "key" : inparams.getParam("prekey");
        String keyPrefix = prekey + ".";
        String mainkey = inparams.getParam("mainkey").equals("") ? "mainkey" : inparams.getParam("mainkey");
        String mainkeyPrefix = mainkey + ".";
        List valobjs = new ArrayList();
        List keyobjs = new ArrayList();
        List mkeyobjs = new ArrayList();
        for (int i = 0; i < paramNames.length; i++) {
            String name = paramNames[i].toString();
            // The three checks are independent, so a name matching more than one prefix lands in
            // each matching list.
            if (name.startsWith(keyPrefix))
                keyobjs.add(name);
            if (name.startsWith(mainkeyPrefix)) {
                mkeyobjs.add(name);
            }
            if (name.startsWith(setPrefix))
                valobjs.add(name);
        }
        ActionContent act = new ActionContent();
        act.setParam("prekey", inparams.getParam("prekey"));
        act.setParam("prestr", inparams.getParam("prestr"));
        act.setParam("tablename", inparams.getParam("tablename"));
        act.setParam("debug", inparams.getParam("debug"));
        // 主键参数转为每条记录共用的条件参数
        for (int i = 0; i < mkeyobjs.size(); i++) {
            String name = (String) mkeyobjs.get(i);
            // For example "mainkey.shopid" becomes "key.shopid", so every row updates under the
            // same shop condition.
            name = name.replaceFirst(mainkeyPrefix, keyPrefix);
            String value = inparams.getParam((String) mkeyobjs.get(i));
            act.setParam(name, value);
        }
        // 按第一个字段的值个数逐条更新
        for (int i = 0; i < inparams.getParamArray(((String) valobjs.get(0)).toString()).length; i++) {
            for (int n = 0; n < valobjs.size(); n++) {
                String name = (String) valobjs.get(n);
                Object value = inparams.getParamArray(name)[i];
                act.setParam(name, value);
            }

            for (int k = 0; k < keyobjs.size(); k++) {
                String name = (String) keyobjs.get(k);
                Object value = inparams.getParamArray(name)[i];
                act.setParam(name, value);
            }

            ExUpdateAction update = new ExUpdateAction();
            // The same outparams goes to every row's update, so values one run writes there can be
            // replaced by the next run.
            update.execute(act, outparams, db);
        }

        return inparams.getParam("success");
    }
}
