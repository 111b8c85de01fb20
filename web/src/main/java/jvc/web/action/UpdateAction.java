package jvc.web.action;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jvc.util.LogUtils;
import jvc.util.db.MyDB;
import jvc.web.action.utils.DaoUtils;
import jvc.web.module.Field;

// 为了实现风格的统一,所有页面参数 前缀为 module. 单个字段时必须传递类型如 module.goods.int.GoodsId=4 表字段名.int( 数字 ) .arr(数组)
public class UpdateAction implements BaseAction {
    public String execute(ActionContent inparams, ActionContent outparams, MyDB tt) {
        if (inparams.getParam("asyn").equalsIgnoreCase("true")) {
            AsynBaseAction asyn = new AsynBaseAction(inparams, outparams, "jvc.web.action.UpdateAction");// 异步执行
            return inparams.getParam("success");
        } else {
                tt.check();
                String commd = "update " + inparams.getParam("tablename") + " set ";
                String con = DaoUtils.getDaoSql(inparams, tt, "where");
                boolean isCon = con.indexOf("where") < 0 ? true : false;
                Object ckforms[] = inparams.getParamNames();
                List sets = new ArrayList();
                List wheres = new ArrayList();
                String str_fs = inparams.getParam("prestr").equals("") ? "module" : inparams.getParam("prestr");
                String str_fs_ = str_fs + ".";
                String str_key = inparams.getParam("prekey").equals("") ? "key" : inparams.getParam("prekey");
                String str_key_ = str_key + ".";
                String mkey = inparams.getParam("mutikey").equals("") ? "mkey" : inparams.getParam("mutikey");
                String mkey_ = mkey + ".";
                boolean frist = true;
                String badName = null;// 字段名只取字母、数字、下划线(条件字段另可 | 分隔、- 代表 .),否则不修改
                for (int i = 0; i < ckforms.length; i++) {
                    String typ = "str";
                    if ((ckforms[i].toString().startsWith(str_fs_) || ckforms[i].toString().startsWith(mkey_)) && !ckforms[i].toString().matches("[\\w.]+")
                            || (ckforms[i].toString().startsWith(str_key_) && !ckforms[i].toString().matches("[\\w.|-]+")))
                        badName = ckforms[i].toString();
                    if (ckforms[i].toString().startsWith(str_fs_)) {// 字段更改
                        outparams.setParam(ckforms[i].toString(), inparams.getParam(ckforms[i].toString()));
                        String fstr[] = ckforms[i].toString().split("[.]");
                        String fv = inparams.getParam(ckforms[i].toString());// 值
                        if (inparams.getBoolean("debug"))
                            LogUtils.info(ckforms[i] + "=" + fv);
                        if (fstr.length >= 3)
                            typ = fstr[2]; // 类型
                        boolean isUplong = false;
                        if (fstr.length >= 4)
                            if (!fstr[3].equals("1")) {// 第四段不为 1 时跳过该字段
                                isUplong = true;
                            } else {
                                // 为 1 时依次拼接 .2 .3 ... 分段的值
                                String lp = fstr[0] + "." + fstr[1] + "." + fstr[2] + ".";// 增加.
                                int li = 2;
                                while (inparams.existParam(lp + li)) {
                                    fv += inparams.getParam(lp + li);
                                    li++;
                                }
                            }
                        if (!isUplong) {
                            if (typ.equals("arr"))
                                fv = arrTostr(inparams.getParamArray(ckforms[i].toString()));
                            Field ef = new Field(typ, fstr[1], fv);
                            sets.add(ef);
                            if (frist) {
                                commd += fstr[1] + "=?";
                                frist = false;
                            } else
                                commd += "," + fstr[1] + "=?";
                        }
                    }
                    if (ckforms[i].toString().startsWith(str_key_)) {// 条件字段: key.字段名[.比较方式[.类型]]
                        outparams.setParam(ckforms[i].toString(), inparams.getParam(ckforms[i].toString()));
                        String fstr[] = ckforms[i].toString().split("[.]");
                        String fv = inparams.getParam(ckforms[i].toString());// 值
                        String mod = "=";
                        if (fstr.length >= 3)
                            if (fstr[2].equals("more"))
                                mod = ">";
                            else if (fstr[2].equals("less"))
                                mod = "<";
                            else if (fstr[2].equals("morethan"))
                                mod = ">=";
                            else if (fstr[2].equals("lessthan"))
                                mod = "<=";
                            else if (fstr[2].equals("unequ"))
                                mod = "<>";
                            else if (fstr[2].equals("in"))
                                mod = "in";
                            else if (fstr[2].equals("like")) {
                                fv = "%" + fv + "%";
                                mod = "like";
                            } else if (fstr[2].equals("leftlike")) {
                                fv = fv + "%";
                                mod = "like";
                            } else if (fstr[2].equals("rightlike")) {
                                fv = "%" + fv;
                                mod = "like";
                            }
                        typ = fstr.length >= 4 ? fstr[3] : "str"; // 类型
                        boolean isUplong = false;
                        if (fstr.length >= 5)
                            if (!fstr[4].equals("1")) {// 第五段不为 1 时跳过该条件
                                isUplong = true;
                            } else {
                                String lp = fstr[0] + "." + fstr[1] + "." + fstr[2] + ".";// 增加.
                                int li = 2;
                                while (inparams.existParam(lp + li)) {
                                    fv += inparams.getParam(lp + li);
                                    li++;
                                }
                            }
                        if (!isUplong) {
                            // 字段名中 | 分隔多个字段以 or 连接, - 代表 .
                            String fs[] = fstr[1].split("[|]");
                            String fvs[] = mod.equals("in") ? fv.split(",") : new String[] { fv };// in 时各值以逗号分隔
                            String st = "";
                            for (int s = 0; s < fs.length; s++) {
                                fs[s] = fs[s].replaceAll("-", ".");
                                String qs = "";
                                for (int v = 0; v < fvs.length; v++) {
                                    wheres.add(new Field(typ, fs[s], fvs[v]));
                                    qs += (v > 0 ? "," : "") + "?";
                                }
                                if (s > 0)
                                    st += " or ";
                                st += fs[s] + " " + mod + (mod.equals("in") ? " (" + qs + ") " : " " + qs + " ");
                            }
                            if (!isCon)
                                con += " and ";
                            else {
                                con += " where ";
                                isCon = false;
                            }
                            if (fs.length == 1)
                                con += st;
                            else
                                con += "(" + st + ")";
                        }
                    }
                    if (ckforms[i].toString().startsWith(mkey_)) {// 多值条件: mkey.字段名[.类型], 各值以 or 连接
                        String fstr[] = ckforms[i].toString().split("[.]");
                        typ = fstr.length >= 3 ? fstr[2] : "str"; // 类型
                        String whl = "(";
                        Object mkevs[] = inparams.getParamArray(ckforms[i].toString());
                        for (int t = 0; t < mkevs.length; t++) {
                            String fv = mkevs[t].toString();
                            Field ef = new Field(typ, fstr[1], fv.toString());
                            wheres.add(ef);
                            if (t != 0)
                                whl += " or ";
                            whl += fstr[1] + "=? ";
                        }
                        whl += ")";
                        if (!isCon)
                            con += " and " + whl;
                        else {
                            con += " where " + whl;
                            isCon = false;
                        }
                    }
                }
                commd += con;
                try {
                    if (badName != null)
                        throw new SQLException("非法字段名:" + badName);
                    tt.prepareStatement(commd);

                    if (inparams.getBoolean("debug")) {
                        LogUtils.info(commd);
                    }
                    Iterator it = sets.iterator();
                    int ii = 1;
                    while (it.hasNext()) {
                        Field f = (Field) it.next();
                        f.setWhere(tt, ii);
                        ii++;
                    }
                    it = wheres.iterator();
                    while (it.hasNext()) {
                        Field f = (Field) it.next();
                        f.setWhere(tt, ii);
                        ii++;
                    }
                    int reu = tt.executeUpdate();

                    outparams.setParam("returnvalue", reu);
                    outparams.setParam("code", reu);
                    outparams.setParam("message", "修改成功！");
                    return inparams.getParam("success");
                } catch (Exception e) {
                    LogUtils.error(commd, e);
                    {
                        Iterator it = sets.iterator();
                        int ii = 1;
                        while (it.hasNext()) {
                            Field f = (Field) it.next();
                            LogUtils.error(ii + "|" + f.getFieldName() + "=" + f.getFieldValue());
                            ii++;
                        }
                        it = wheres.iterator();
                        while (it.hasNext()) {
                            Field f = (Field) it.next();
                            LogUtils.error(ii + "|" + f.getFieldName() + "=" + f.getFieldValue());
                            ii++;
                        }
                    }

                    LogUtils.error(e);
                    outparams.setParam("message", "修改失败:" + e.getMessage() + "[" + commd + "]");
                    outparams.setParam("returnvalue", -1);
                    outparams.setParam("code", -1);
                    String fall = inparams.getParam("fault");
                    if (fall.equals(""))
                        fall = inparams.getParam("success");
                    if (tt.getAutoCommit() || fall.startsWith("!"))
                        return fall;
                    else
                        return "!" + fall;

                }
        }
    }

    private String arrTostr(Object[] ar) {
        String str = "";
        for (int i = 0; i < ar.length; i++) {
            if (i != 0)
                str += "|";
            str += ar[i];
        }
        return str;
    }

    public static void main(String[] args) {
        String ss = "aaa";

        System.out.println(ss);
    }
}
