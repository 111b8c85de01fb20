/*
 * Runs a configured SQL query for a web action and publishes the paged result into the return
 * content. execute builds the statement from the DAO-supplied sql, where, group and order parts.
 * It then appends conditions decoded from request parameter names under a prefix, and passes the
 * SQL and its bound Field list to a DBPage for paging. Rows can be enriched by nested sub-actions
 * through executeSub and cached in CachePool by request parameters, or, for the single result
 * type, flattened into separate parameters. An sql string that does not start with select is
 * instead parsed as a literal option list.
 */
package jvc.web.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jvc.module.JList;
import jvc.util.LogUtils;
import jvc.util.StringUtils;
import jvc.util.cache.CacheObject;
import jvc.util.cache.CachePool;
import jvc.util.db.MyDB;
import jvc.util.db.page.DBPage;
import jvc.util.db.page.PageFactory;
import jvc.web.action.utils.DaoUtils;
import jvc.web.module.Action;
import jvc.web.module.Field;
import jvc.web.module.Input;
import jvc.web.module.JVCResult;

/**
 * 
 * 通过Action来执行查询
 *
 */
public class QueryAction implements BaseAction{
	 /**
	  * When false, execute skips turning request parameters into where conditions and uses only
	  * the DAO-supplied parts; it is set through setQuery.
	  */
	 private boolean isQuery = true;
	/**
	 * Builds one row of a literal option list; row and id both carry the first token, so either
	 * can serve as the key.
	 */
	private Map<String,String> newvalue(String row,String name)
	{
		Map<String,String> map = new LinkedHashMap<String,String>();
		map.put("row", row);
		map.put("name", name);
		map.put("id", row);
		return map;
	}	
	public String execute(ActionContent content, ActionContent retContent,
			MyDB db) {
		String resultName = content.getParam("name");
		if ( resultName.equals("" ) ) {
			resultName = "res";
		}
		String resultType = content.getParam("resulttype");
		// The single type overrides the result name, so a name parameter is ignored in that case.
		if ( resultType.equals("single") ) {
			resultName = "single";
		}		
		retContent.setParam("returnvalue", 0);
		long cachetime = content.getLong("cachetime");
		String cachekey = resultName;
		if (cachetime>0){//支持cache,同名结果按请求参数分别缓存
			// Example: result res with request params a=1 and b=x gives the key res&a=1&b=x, so
			// each parameter combination is cached on its own; order follows
			// getParamNamesFromRequest.
			for (Object n:content.getParamNamesFromRequest()) cachekey += "&"+n+"="+content.getParam(n.toString());
			CacheObject cache = CachePool.get(cachekey);
			if (cache!=null){
				// A cache hit returns the success outcome without touching the database.
				JVCResult cacheres = (JVCResult)cache.getObjectValue();
				retContent.setParam(resultName.toLowerCase(),cacheres);
				return content.getParam("success");
			}
		}			
		
		
		db.check();
		String sql =  DaoUtils.getDaoSql(content,db,"sql");
		
		// Anything not starting with select is read as a literal list: "1,Male|2" yields rows {row
		// 1, name Male, id 1} and {row 2, name 2, id 2}, with no query run.
		if (sql.toLowerCase().trim().startsWith("select")==false){
			JVCResult res = new JVCResult();
			res.AddColumn(new Field("row","row"));
			res.AddColumn(new Field("name","name"));
			res.AddColumn(new Field("id","id"));
			String[] strs = sql.split("[|]");
			for (int i=0;i<strs.length;i++)
			{
				String tmp[] = strs[i].split(",");
				if ( tmp.length>1) {
					res.AddResult(newvalue(tmp[0], tmp[1]));
				}
				else {
					res.AddResult(newvalue(tmp[0], tmp[0]));
				}
				
			}
			
			retContent.setParam(resultName.toLowerCase(),res);
			return  content.getParam("success");
		}
		
		//获取条件
	 
		String where = DaoUtils.getDaoSql(content, db,"where");
		String groupby = DaoUtils.getDaoSql(content,db,"group");
		
		String pre = content.getParam("prestr");
		
		// A request-supplied order is kept only if it matches the pattern below; otherwise the DAO
		// order is used.
		String order = content.getParam(resultName+".order");
		//只接受 order by 列名[ asc|desc][,...]
		if ( !order.matches("(?i)\\s*order\\s+by\\s+[\\w.]+(\\s+(asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(asc|desc))?)*\\s*")) order = "";
		if ( order.equals("")) {
			order = DaoUtils.getDaoSql(content,db,"order");
		}
		if ( pre.equals("")) pre = "query";
		// none drops the DAO order and group; the prefix then becomes "none.", so only parameters
		// named none.* become conditions.
		if ( pre.equals("none")) {
			order = "";
			groupby = "";
		}
		pre+=".";
		
		
		// Only lowercase where is detected; if the DAO where part lacks it, the first condition
		// opens the clause and later ones are joined with and.
		boolean whereadd = where.indexOf("where")<0;
		
		Object[] names = content.getParamNames();			
		List<Field> list = new ArrayList<Field>();
		
		Map<String,Object> each = new  HashMap<String,Object>();
		if ( isQuery ) {
		for 	(int i=0;i<names.length;i++)
		{
			String key = StringUtils.tripScript(names[i].toString());
			
			// Keys take the form prefix.column[.operator[.type[.index]]]; for example,
			// query.age.morethan.int=18 adds age >= ? bound to 18 with type int.
			if ( key.startsWith(pre) && key.matches("[\\w.|-]+")) {//字段名只取字母、数字、下划线(| 分隔、- 代表 .)
				
				Object obj = content.getParam(key);
				obj = StringUtils.ignoreCaseReplace(obj.toString(), "<script", "");
				String value="";
				// Empty values add no condition; non-empty ones are echoed into retContent so the
				// form can show them again.
				if ( obj.toString().trim().equals("")) continue;
				retContent.setParam(key, obj);
				//解析							
			addCondition:	{
			String tmp[] = key.split("[.]");			
			List<Object> oblist = new ArrayList<Object>();
				value=obj.toString();
				String oper="like";
				// With fewer than three segments, or an unrecognised operator, the comparison is
				// equality; like, unlike and ulike wrap the value as %v%, leftlike as v% and
				// rightlike as %v.
				if ( tmp.length>=3) {
					if (tmp[2].equals("more"))	oper =">";
					else if ( tmp[2].equals("less")) oper="<";
					else if ( tmp[2].equals("morethan")) oper=">=";
					else if ( tmp[2].equals("lessthan")) oper="<=";
					else if ( tmp[2].equals("unequ")) oper="<>";
					else if ( tmp[2].equals("uequ")) oper="uequ";
					else if ( tmp[2].equals("unlike"))
					{	oper="not like ";
						value = "%"+obj.toString()+"%";
					}
					else if ( tmp[2].equals("ulike"))
					{	oper="ulike";
						value = "%"+obj.toString()+"%";
					}
					else if ( tmp[2].equals("like")) value ="%"+ obj.toString()+"%";
					else if ( tmp[2].equals("leftlike")) { value =obj.toString()+"%";oper="like";}
					else if ( tmp[2].equals("rightlike")) {value = "%" + obj.toString();oper="like";}
					else if ( tmp[2].equals("in")) oper ="in";
					else if ( tmp[2].equals("notin")) oper ="not in";
					else if ( tmp[2].equals("between"))
					{
						oper="between";
						
					}
					else oper="=";
				}	
				else oper ="=";
				String operand = "str";//字段类型
				if ( tmp.length>=4) operand = tmp[3];
				// Indexed keys such as query.name.like.str.1 and query.name.like.str.2 are merged
				// the first time their shared prefix is met. Each non-empty value adds another
				// copy of the column to col and its value to oblist, so the loop below emits name
				// like ? or name like ?.
				if ( tmp.length>=5 )
				{
					//五段及以上的条件按前四段合并，只处理一次，字段之间用or连接
					String cond = tmp[0]+"."+tmp[1]+"."+tmp[2]+"."+tmp[3];
					if ( !each.containsKey(cond)){
						each.put(cond, cond);
						}
						else break addCondition;
					String col ="";
					for (int j=0;j<names.length;j++)
						if ( names[j].toString().startsWith(cond) ) {
							String a = content.getParam(names[j].toString());
							if ( a.equals("")==false){
								if (col.equals("")==false) col+="|";
								col +=tmp[1];
								oblist.add(content.getParam(names[j].toString()));
							}
						}
					tmp[1] = col;
				}
				String f_name = tmp[1];
				String columns[] = f_name.split("[|]");
				String str="";
				for (int c=0;c<columns.length;c++)
				{
					// A dash in a column name stands for a dot, so ActionLog-netbarid becomes
					// ActionLog.netbarid.
					columns[c]=columns[c].replaceAll("-", ".");
					if ( oblist.size()>c){
						// each OR column binds its own collected value, wrapped like value (e.g. %v% for like)
						int at = value.indexOf(obj.toString());
						// Example: value %ab% with obj ab and collected value cd binds %cd%.
						Field field = new Field(operand,columns[c],value.substring(0,at)+oblist.get(c)+value.substring(at+obj.toString().length()));
						AddToParamList(list,field,  oper);
					}
					else {
						Field field = new Field(operand,columns[c],value);
						AddToParamList(list,field,  oper);
					}
					if ( c>0) str+=" or ";
					if ( oper.equalsIgnoreCase("between")){
						// Between uses two placeholders, matching the two Fields that
						// AddToParamList adds for it.
						str+=columns[c]+" "+">="+" ? and "+columns[c]+" <= ? ";
						}
					else if ( oper.equals("ulike")){
						str+=" upper("+columns[c]+") like upper(?) ";
						}
					else if ( oper.equals("uequ")){
						str+=" upper("+columns[c]+") = upper(?) ";
					}
					else if ( oper.equalsIgnoreCase("in") 
							|| oper.equalsIgnoreCase("not in")){
						// One placeholder per comma-separated value, matching the Fields
						// AddToParamList adds; 3,abc gives in (?,?).
						String array[] = value.split(",");
						str+=columns[c]+" "+oper+" (";	
						for (int ti=0;ti<array.length;ti++){
							if ( ti!=0) str+=",";
							str +="?";
						}
						str+=")";						
						
						}
					else str+=columns[c]+" "+oper+" ? ";
				}
				if ( whereadd )
				{where+=" where " ; whereadd= false;
					}
					else where += " and ";
					
				// Several columns are wrapped in parentheses so their or does not mix with the
				// surrounding and.
				if ( columns.length==1) where+=str;
				else where += "("+str+")";				
			}
			}
		}
		
		
		}
		
		// The parts are joined with spaces in this fixed order; a request order must carry its own
		// order by keywords, as the pattern above requires.
		String fullSql = sql+" "+where +" "+groupby+" "+order;
		
		
		DBPage page = PageFactory.getInstance(content.getParam("dbpage"));
		
		// Page size precedence is name.recordsperpage, then recordsperpage, defaulting to -1; a
		// positive limit overrides both, and all=1 sets 0.
		int recordsPerPage = content.getInt2(resultName+".recordsperpage",content.getInt("recordsperpage",-1));
		if ( content.getInt("limit")>0 ) recordsPerPage = content.getInt("limit");
		if ( content.getParam("all").equals("1"))
			recordsPerPage =0;
		if ( resultName.length()>0) retContent.setParam(resultName+".recordsperpage", recordsPerPage);
		retContent.setParam("RecordsPerPage", recordsPerPage);
		int curPage = 1;
		
		
		// The current page comes from name.curpage, then curpage, then page; each falls back to 1
		// when not numeric.
		if ( content.existParam(resultName+".curpage")){
			curPage = StringUtils.toInt(content.getParam(resultName+".curpage"),1);
			}
		else
		if ( content.existParam("curpage"))	curPage = StringUtils.toInt(content.getParam("curpage"),1);
		else	curPage=StringUtils.toInt(content.getParam("page"),1);
		
		
		if ( content.getBoolean("debug"))
		{
			LogUtils.info("------page:"+content.getParam("jvcpagename")+"------------");
			LogUtils.info(content.toJson());
			LogUtils.info("--------sql----------");
			LogUtils.info("sql="+fullSql);
			LogUtils.info("-------param-----------");
			for (Field f:list)
			{
				LogUtils.info(f.getFieldName()+"="+f.getFieldValue());
			}
		}
		
		if ( content.existParam("dbpage.key")){
			page.key = 	content.getParam("dbpage.key");
		}
		
		// init runs fullSql with the bound Field list; a false result leads to the failure branch
		// below.
		if ( page.init(db, fullSql, list, recordsPerPage, curPage))
		{
			retContent.setParam("returnvalue", 1);
			
			JVCResult res = page.getPageContent();
			
			// Sub-actions run before flattening, so their results are part of each row.
			executeSub(res,content.ActionList,db);
			
			// Only the single type copies columns out. Each column of the first row goes to
			// retContent both bare and as name.column, and into content in lower case for later
			// actions; it then returns before the paging data is published.
			if ( (resultType.equals("single") || res.getResult().size()==1) && res.getResult().size()>0)
			{
				for (Map.Entry<String, Object> entry:res.getResult().get(0).entrySet())
				{
					if ( resultType.equals("single")) {
						retContent.setParam(StringUtils.tripScript(entry.getKey().toString()), StringUtils.tripScript(String.valueOf(entry.getValue())));
						if ( resultName.length()>0 ){
						retContent.setParam(resultName+"."+entry.getKey().toString(), entry.getValue());
						}
						content.setParam(entry.getKey().toString().toLowerCase(), entry.getValue(),true);
						content.setParam(resultName+"."+entry.getKey().toString().toLowerCase(), entry.getValue().toString(),true);
							
					}
					
				}
				if ( resultType.equals("single")) return content.getParam("success");
			}
		
			// The pager receives the request parameters and a base URL so it can build its page
			// links.
			page.setParamMap(content.getParamMapFromrequest(),content.getParamNamesFromRequest());
			page.setResultName(resultName);
			page.setPageUrl(content.getParam("jvcoldpageName")+".page?cmd="+content.getParam("cmd"));
			
			if ( content.getBoolean("debug")) LogUtils.fatal(resultName.toLowerCase()+".size="+res.getResult().size());
			retContent.setParam(resultName.toLowerCase(),res);
			
			
			if ( resultName.length()>0 ) retContent.setParam(resultName+".page", page);
			
			if ( resultName.length()>0 )
			retContent.setParam(resultName+".size", Long.valueOf(page.getRecordsCount()));
			retContent.setParam("count",Long.valueOf(page.getRecordsCount()));
			retContent.setParam("code",0);
			retContent.setParam("msg","");
			
			if (cachetime>0){
				//支持cache
				CacheObject cache = new CacheObject(res);
				// cachetime is in seconds, so 60 gives a 60000 ms timeout; only successful results
				// are cached, under the key computed before the query.
				cache.setTimeOut(1000L*cachetime);
				CachePool.put(cachekey,cache);
				
			}
			
			if ( resultName.length()>0)
				content.setParam(resultName+".size", String.valueOf(res.getResult().size()),true);
				return content.getParam("success");
		}
		else
		{
			String msg = page.getErrorMessage();
			LogUtils.error("[QueryAction]"+msg);
			retContent.setParam("message",fullSql+"::"+StringUtils.tripScript(msg));
			String fault = content.getParam("fault");
			if ( fault.equals("")) fault = content.getParam("success");
			// Without autocommit, the failure outcome gets one leading !; an outcome that already
			// starts with ! is left as it is.
			if ( db.getAutoCommit()==false && !fault.startsWith("!")){
				fault="!"+fault;//设置回滚
			}
			return fault;
		}
		
		
	}

	/**
	 * Expands one condition Field into the bound values its SQL fragment expects: two for between,
	 * one per comma-separated item for in and not in, otherwise the Field itself.
	 */
	private void AddToParamList(List<Field> list,Field field,String oper)
	{
		if (oper.equalsIgnoreCase("between") 
			|| oper.equalsIgnoreCase("in") 
			|| oper.equalsIgnoreCase("not in") ) {
			if  ( oper.equalsIgnoreCase("between") ) {
				String vals[] = field.getFieldValue().split("[|]");
				// Examples: 10|20 gives 10 and 20; 5-9 gives 5 and 9; a value with no | and not
				// exactly two dash parts is used as both bounds.
				if ( vals.length<2 && field.getFieldValue().split("-").length==2) vals = field.getFieldValue().split("-");
				if ( vals.length<2) vals = new String[]{field.getFieldValue(),field.getFieldValue()};//一个值(如日期 2024-01-01)时上下限同为该值
				list.add(new Field(field.getFieldType(),
						field.getFieldName(), vals[0]));
				list.add(new Field(field.getFieldType(),
						field.getFieldName(), vals[1]));
			}
			if ( oper.equalsIgnoreCase("in") || oper.equalsIgnoreCase("not in"))
			{
				String val[] = field.getFieldValue().split(",");
				for (int ti=0;ti<val.length;ti++)
					list.add(new Field(field.getFieldType(),
						field.getFieldName(), val[ti]));
			}
	    }
		else
		list.add(field);
	}
	
	
	/**
	 * For each result row, runs the configured sub-actions with a content seeded from the row's
	 * columns, and stores each sub-result back into that row.
	 */
	private void executeSub(JVCResult res,List actionList,MyDB db){
		if ( actionList==null || actionList.size()==0 ) return ;
		List<Map<String,Object>> list = res.getResult();
		for (Map<String,Object> map:list)
		{
			ActionContent cn = new ActionContent();
			for (Map.Entry<String, Object> entry:map.entrySet())
			{
				cn.setParam(entry.getKey().toString(),entry.getValue());
			}
			for (int j=0;j<actionList.size();j++)
			{
				Action action = (Action)actionList.get(j);
				BaseAction subAction = ActionFactory.getInstance(action.getName());
				
				for (int i=0;i<action.getInputList().size();i++)
				{
					Input input = action.getInputList().get(i);
					cn.setParam(input.getName(),input.getValue(),input.isSet());
				}
				ActionContent retContent = new ActionContent();
				// A sub-action's own nested actions are handed down, so executeSub can recurse
				// through them.
				cn.ActionList = action.getActionList();
				
				subAction.execute(cn, retContent, db);
				// The sub-result is read from retContent under the sub-action's name parameter and
				// stored in the row under that name as a JList. cn is reused across the
				// sub-actions of one row, so earlier inputs carry over.
				map.put(cn.getParam("name"), new JList(retContent.getParamObj(cn.getParam("name"))));
			}
		}
		
		
	}

	/**
	 * Sample run: an in condition on ActionLog.netbarid with values 3 and abc, two records per
	 * page, then the return content printed as JSON.
	 */
	public static void main(String[] args) {
		ActionContent content = new ActionContent();
		content.setParam("name","res");
		content.setParam("debug", "true");
		content.setParam("sql", "select * from ActionLog");
		content.setParam("query.ActionLog-netbarid.in", "3,abc");
		content.setParam("res.recordsperpage","2");
		content.setParam("res.CurPage", "2");
		ActionContent cn = new ActionContent();
		new QueryAction().execute(content, cn, new MyDB());
		System.out.println(cn.toJson());
		
	}
	
	public void setQuery(boolean isqueryVal) {
		this.isQuery = isqueryVal;
	}
}
