/*
 * Builds and runs one parameterized SQL UPDATE from request parameters, or passes the request to
 * AsynBaseAction when asyn is true. Parameters under the set prefix (default "module.") become
 * "column=?" assignments. Those under the key prefix (default "key.") become comparison
 * conditions, and those under the multi-key prefix (default "mkey.") become OR groups, all
 * appended to the where text from DaoUtils.getDaoSql. Set fields and condition fields are
 * collected in two lists and bound in that order from index 1, matching the order the placeholders
 * were written. The row count or -1 goes to returnvalue and code, and the success or fault target
 * is returned.
 */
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
    public String execute(ActionContent inparams, ActionContent outparams, MyDB db) {
        // In the asynchronous branch no SQL is built here; the success target is returned right
        // after AsynBaseAction is constructed.
        if (inparams.getParam("asyn").equalsIgnoreCase("true")) {
            new AsynBaseAction(inparams, outparams, "jvc.web.action.UpdateAction");// 异步执行
            return inparams.getParam("success");
        } else {
                db.check();
                String sql = "update " + inparams.getParam("tablename") + " set ";
                String where = DaoUtils.getDaoSql(inparams, db, "where");
                // needWhere is true when the text from getDaoSql has no lowercase "where", so the
                // first added condition opens with " where " and later ones join with " and ".
                boolean needWhere = where.indexOf("where") < 0;
                Object paramNames[] = inparams.getParamNames();
                List sets = new ArrayList();
                List wheres = new ArrayList();
                // Each prefix falls back to its default when the parameter is empty, e.g. no
                // prestr gives setPrefix "module.".
                String prestr = inparams.getParam("prestr").equals("") ? "module" : inparams.getParam("prestr");
                String setPrefix = prestr + ".";
                String prekey = inparams.getParam("prekey").equals("") ? "key" : inparams.getParam("prekey");
                String keyPrefix = prekey + ".";
                String mutikey = inparams.getParam("mutikey").equals("") ? "mkey" : inparams.getParam("mutikey");
                String mkeyPrefix = mutikey + ".";
                boolean first = true;
                // Only the last offending name is kept; it is checked after the SQL text is built,
                // so a bad name stops execution rather than construction.
                String badName = null;// 字段名只取字母、数字、下划线(条件字段另可 | 分隔、- 代表 .),否则不修改
                for (int i = 0; i < paramNames.length; i++) {
                    String type = "str";
                    // Set and mkey names must match [\w.]+ (letters, digits, underscore, dot); key
                    // names may also contain | and -, so "module.goods name" with a space is
                    // rejected.
                    if ((paramNames[i].toString().startsWith(setPrefix) || paramNames[i].toString().startsWith(mkeyPrefix)) && !paramNames[i].toString().matches("[\\w.]+")
                            || (paramNames[i].toString().startsWith(keyPrefix) && !paramNames[i].toString().matches("[\\w.|-]+")))
                        badName = paramNames[i].toString();
                    if (paramNames[i].toString().startsWith(setPrefix)) {// 字段更改
                        outparams.setParam(paramNames[i].toString(), inparams.getParam(paramNames[i].toString()));
                        // Segment 1 is the column and segment 2 the type, e.g.
                        // "module.price.int"=9 gives the assignment "price=?" bound as int; with
                        // only two segments the type stays "str".
                        String parts[] = paramNames[i].toString().split("[.]");
                        String value = inparams.getParam(paramNames[i].toString());// 值
                        if (inparams.getBoolean("debug"))
                            LogUtils.info(paramNames[i] + "=" + value);
                        if (parts.length >= 3)
                            type = parts[2]; // 类型
                        boolean skip = false;
                        // A fourth segment other than "1" skips the parameter, which also drops
                        // continuation parameters like "module.memo.str.2" from being treated as
                        // columns themselves.
                        if (parts.length >= 4)
                            if (!parts[3].equals("1")) {// 第四段不为 1 时跳过该字段
                                skip = true;
                            } else {
                                // 为 1 时依次拼接 .2 .3 ... 分段的值
                                String pre = parts[0] + "." + parts[1] + "." + parts[2] + ".";// 增加.
                                // Continuations are read from index 2 upward until one is missing,
                                // e.g. ".1"="a", ".2"="b", ".3"="c" yields "abc"; a gap at .3
                                // stops at "ab".
                                int n = 2;
                                while (inparams.existParam(pre + n)) {
                                    value += inparams.getParam(pre + n);
                                    n++;
                                }
                            }
                        if (!skip) {
                            // For type arr every submitted value of the parameter is joined with
                            // "|", replacing the single value read above.
                            if (type.equals("arr"))
                                value = arrTostr(inparams.getParamArray(paramNames[i].toString()));
                            Field field = new Field(type, parts[1], value);
                            sets.add(field);
                            // The first flag puts commas only between assignments, never before
                            // the first.
                            if (first) {
                                sql += parts[1] + "=?";
                                first = false;
                            } else
                                sql += "," + parts[1] + "=?";
                        }
                    }
                    // Segment 2 picks the operator, e.g. "key.id.more.int"=5 gives "id > ?" bound
                    // as int; an unknown or missing operator leaves "=".
                    if (paramNames[i].toString().startsWith(keyPrefix)) {// 条件字段: key.字段名[.比较方式[.类型]]
                        outparams.setParam(paramNames[i].toString(), inparams.getParam(paramNames[i].toString()));
                        String parts[] = paramNames[i].toString().split("[.]");
                        String value = inparams.getParam(paramNames[i].toString());// 值
                        String mod = "=";
                        if (parts.length >= 3)
                            if (parts[2].equals("more"))
                                mod = ">";
                            else if (parts[2].equals("less"))
                                mod = "<";
                            else if (parts[2].equals("morethan"))
                                mod = ">=";
                            else if (parts[2].equals("lessthan"))
                                mod = "<=";
                            else if (parts[2].equals("unequ"))
                                mod = "<>";
                            else if (parts[2].equals("in"))
                                mod = "in";
                            else if (parts[2].equals("like")) {
                                // The three like forms wrap the value for contains, starts-with
                                // and ends-with matching: "ab" becomes "%ab%", "ab%" or "%ab".
                                value = "%" + value + "%";
                                mod = "like";
                            } else if (parts[2].equals("leftlike")) {
                                value = value + "%";
                                mod = "like";
                            } else if (parts[2].equals("rightlike")) {
                                value = "%" + value;
                                mod = "like";
                            }
                        // Type moves to segment 3 here, so a fifth segment of "1" turns on the
                        // same continuation joining as for set fields.
                        type = parts.length >= 4 ? parts[3] : "str"; // 类型
                        boolean skip = false;
                        if (parts.length >= 5)
                            if (!parts[4].equals("1")) {// 第五段不为 1 时跳过该条件
                                skip = true;
                            } else {
                                String pre = parts[0] + "." + parts[1] + "." + parts[2] + ".";// 增加.
                                int n = 2;
                                while (inparams.existParam(pre + n)) {
                                    value += inparams.getParam(pre + n);
                                    n++;
                                }
                            }
                        if (!skip) {
                            // 字段名中 | 分隔多个字段以 or 连接, - 代表 .
                            String fs[] = parts[1].split("[|]");
                            // With in, "key.a|b.in"="1,2" yields four Fields and the text "a in
                            // (?,?)  or b in (?,?) ", which is wrapped in parentheses because two
                            // fields are ORed.
                            String fvs[] = mod.equals("in") ? value.split(",") : new String[] { value };// in 时各值以逗号分隔
                            String st = "";
                            for (int s = 0; s < fs.length; s++) {
                                // A dash stands for a dot because the dot already splits the
                                // parameter name, so "key.t-id" targets t.id.
                                fs[s] = fs[s].replaceAll("-", ".");
                                String qs = "";
                                for (int v = 0; v < fvs.length; v++) {
                                    // One Field is added per field and value, in the same nested
                                    // order as the ? marks, keeping bind indexes aligned with the
                                    // text.
                                    wheres.add(new Field(type, fs[s], fvs[v]));
                                    qs += (v > 0 ? "," : "") + "?";
                                }
                                if (s > 0)
                                    st += " or ";
                                st += fs[s] + " " + mod + (mod.equals("in") ? " (" + qs + ") " : " " + qs + " ");
                            }
                            if (!needWhere)
                                where += " and ";
                            else {
                                where += " where ";
                                needWhere = false;
                            }
                            // Parentheses keep several ORed fields grouped against the surrounding
                            // and conditions.
                            if (fs.length == 1)
                                where += st;
                            else
                                where += "(" + st + ")";
                        }
                    }
                    // Every array value becomes an ORed equality, e.g. mkey.status.int with values
                    // 1 and 2 gives "(status=? or status=? )".
                    if (paramNames[i].toString().startsWith(mkeyPrefix)) {// 多值条件: mkey.字段名[.类型], 各值以 or 连接
                        String parts[] = paramNames[i].toString().split("[.]");
                        type = parts.length >= 3 ? parts[2] : "str"; // 类型
                        String whl = "(";
                        Object mkevs[] = inparams.getParamArray(paramNames[i].toString());
                        for (int t = 0; t < mkevs.length; t++) {
                            String value = mkevs[t].toString();
                            Field field = new Field(type, parts[1], value.toString());
                            wheres.add(field);
                            if (t != 0)
                                whl += " or ";
                            whl += parts[1] + "=? ";
                        }
                        whl += ")";
                        if (!needWhere)
                            where += " and " + whl;
                        else {
                            where += " where " + whl;
                            needWhere = false;
                        }
                    }
                }
                // All assignments precede the where clause, matching the bind order below of set
                // Fields first.
                sql += where;
                try {
                    // Throwing inside the try sends a bad name through the same failure reporting
                    // as a database error.
                    if (badName != null)
                        throw new SQLException("非法字段名:" + badName);
                    db.prepareStatement(sql);

                    if (inparams.getBoolean("debug")) {
                        LogUtils.info(sql);
                    }
                    // Condition indexes continue after the assignments; two set Fields and one
                    // condition bind at 1, 2 and 3.
                    Iterator it = sets.iterator();
                    int ii = 1;
                    while (it.hasNext()) {
                        Field f = (Field) it.next();
                        f.setWhere(db, ii);
                        ii++;
                    }
                    it = wheres.iterator();
                    while (it.hasNext()) {
                        Field f = (Field) it.next();
                        f.setWhere(db, ii);
                        ii++;
                    }
                    int rows = db.executeUpdate();

                    outparams.setParam("returnvalue", rows);
                    outparams.setParam("code", rows);
                    outparams.setParam("message", "修改成功！");
                    return inparams.getParam("success");
                } catch (Exception e) {
                    LogUtils.error(sql, e);
                    {
                        // Each value is logged with the same index it was bound to, so a failing
                        // placeholder can be matched to its Field.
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
                    outparams.setParam("message", "修改失败:" + e.getMessage() + "[" + sql + "]");
                    outparams.setParam("returnvalue", -1);
                    outparams.setParam("code", -1);
                    String fault = inparams.getParam("fault");
                    // An empty fault falls back to the success target.
                    if (fault.equals(""))
                        fault = inparams.getParam("success");
                    // Without auto-commit the target gets a leading "!", not added again if
                    // already present; with auto-commit it is returned unchanged.
                    if (db.getAutoCommit() || fault.startsWith("!"))
                        return fault;
                    else
                        return "!" + fault;

                }
        }
    }

    /**
     * Joins the values with "|" and no trailing separator, e.g. a, b, c gives "a|b|c"; an empty
     * array gives "".
     */
    private String arrTostr(Object[] ar) {
        String str = "";
        for (int i = 0; i < ar.length; i++) {
            if (i != 0)
                str += "|";
            str += ar[i];
        }
        return str;
    }

    /**
     * Only prints a fixed string; nothing in the action uses it.
     */
    public static void main(String[] args) {
        String ss = "aaa";

        System.out.println(ss);
    }
}
