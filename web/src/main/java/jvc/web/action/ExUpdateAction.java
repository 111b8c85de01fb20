/*
 * Inserts or updates one record: it selects from tablename with a where clause from DaoUtils plus
 * key.* conditions built from request parameters, then hands off to UpdateAction when a row
 * matches and to InsertAction when none does. With add set to 1 an existing row is refused
 * instead, returning fault with returnvalue 2.
 */
package jvc.web.action;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jvc.util.db.MyDB;
import jvc.util.log.Logger;
import jvc.web.action.utils.DaoUtils;
import jvc.web.module.Field;

public class ExUpdateAction implements BaseAction {
	private static Logger logger= Logger.getLogger(ExUpdateAction.class.getName());
	public String execute(ActionContent content, ActionContent result, MyDB db) {
		String asyn = content.getParam("asyn");
		//如果是异步调用，转为后台执行
		if(asyn.equalsIgnoreCase("true") )
		{
			//异步执行
			new AsynBaseAction(content,result,ExUpdateAction.class.getName());
			return content.getParam("success");
		}
		db.check();
		String sql = "select * from  "+
			content.getParam("tablename")+ "  ";
		String where = DaoUtils.getDaoSql(content, db, "where");
		// If the DaoUtils text lacks "where", the first key condition opens the clause and later
		// ones are joined with and.
		boolean needWhere = where.indexOf("where")<0;
		Object[] paramNames ;
		paramNames = content.getParamNames();

		List<Field> fieldList = new ArrayList<Field>();
		String prekey = content.getParam("prekey");
		if(prekey.equals(""))
			prekey = "key";
		prekey += ".";
		for (int j = 0; j < paramNames.length; j++) {
			String paramName = paramNames[j].toString();
			if (paramName.startsWith(prekey)) {
				String sqlLink = "=";
				//条件参数回写到结果中
				result.setParam(paramNames[j].toString(), content.getParam(paramNames[j].toString()));
				String[] parts = paramNames[j].toString().split("[.]"); //按.分隔参数名
				String value = content.getParam(paramNames[j].toString()); //值
				//连接符号//模糊查找
				if(parts.length>=3)
				{
					if (parts[2].equals("more")) {
						sqlLink = ">";
					} else if (parts[2].equals("less")) {
						sqlLink = "<";
					} else if (parts[2].equals("morethan")) {
						sqlLink = ">=";
					} else if (parts[2].equals("lessthan")) {
						sqlLink = "<=";
					} else if (parts[2].equals("unequ")) {
						sqlLink = "<>";
					}else if (parts[2].equals("like")) {
						sqlLink = "like";
						value = "%"+value+"%";
					}else if (parts[2].equals("leftlike")) {
						sqlLink = "like";
						value = value+"%";
					}else if (parts[2].equals("rightlike")) {
						sqlLink = "like";
						value = "%"+value;
					}
				}
				String type = "str";
				if(parts.length>=4)
				{
					type = parts[3];
				}
				boolean skip = false;//跳过该条件
				//第5段为1时拼接后续编号参数的值，否则跳过该条件
				if(parts.length>=5)
				{
					if(!parts[4].equals("1"))
					{
						skip = true;
					}
					else
					{
						String pre = parts[0]+"."+parts[1]+"."+parts[2]+".";
						int n=2;
						while(content.existParam(pre+n))
						{
							value+=content.getParam(pre+n);
							n++;
						}
					}
				}
				
				if(!skip)
				{
					// The field part may list alternatives with '|' and use '-' for '.', e.g.
					// key.a-name|b-name.like gives "(a.name like ? or b.name like ? )", binding
					// the same value to each.
					String[] split = parts[1].split("[|]");
					String tmpSql = "";
					for(int i=0;i<split.length;i++)
					{
						split[i] = split[i].replaceAll("-", ".");
						Field model = new Field(type,split[i],value);
						fieldList.add(model);
						if (i>0) {
							tmpSql += " or ";
						}
						tmpSql += split[i] + " "+sqlLink+" ? ";
					}
					if (needWhere){
						where += " where ";
						needWhere = false;
					}
					else
					{
						where += " and ";
					}
					//多字段的时候
					if(split.length==1)
					{
						where += tmpSql;
					}else
					{
						where += "("+tmpSql+")";
					}
				}
			}
		}
		sql += where;
		try
		{
			//创建预处理语句
			db.prepareStatement(sql);
				Iterator it = fieldList.iterator();
				int num = 1;
				while (it.hasNext()) {
					Field row = (Field) it.next();
					row.setWhere(db, num);
					num ++;
				}
			ResultSet rs = db.executeQuery();
			if(rs.next())
			{
				rs.close();
				if(content.getInt("add")==1)
				{
					result.setParam("message", "已存在记录");
					result.setParam("returnvalue", 2);
					return content.getParam("fault");
				}
				// The delegate runs with the same content, result and db, and its result name is
				// returned.
				return new UpdateAction().execute(content, result, db);
			}
			else
			{
				rs.close();

				//记录不存在时插入
				return new InsertAction().execute(content, result, db);
			}
		}
		catch (Exception e)
		{
			// On failure the SQL and each bound parameter are logged, and the message carries the
			// SQL.
			logger.error(sql);
			Iterator it = fieldList.iterator();
			int num = 1;
			while (it.hasNext()) {
				Field row = (Field) it.next();
				logger.error(num + "|"+row.getFieldName() + "=" + row.getFieldValue());
				num ++;
			}
			logger.error(e);
			result.setParam("message", "修改失败:"+ e.getMessage()+"["+sql+"]");
			return content.getParam("fault");
		}
	}
	public static void main(String[] args)
	{
		System.out.println("aaa");
	}

}
