/*
 * Dispatches a page request: loads a Page by jvcpagename, picks a Command by cmd, runs each of its
 * Actions in order, and maps the final result string to a view path or a marker such as "@json". A
 * command marked for DB transactions shares one transaction on mydb across its actions, while an
 * action with its own DB name gets a separate MyDB. The result string steers control: "!" stops
 * the remaining actions and rolls back, "@" restarts the whole dispatch on a fresh connection, and
 * "[page.cmd]" chains into another command through a recursive call.
 */
package jvc.web.action;

import java.util.List;

import jvc.util.AppUtils;
import jvc.util.CheckUtils;
import jvc.util.LogUtils;
import jvc.util.StringUtils;
import jvc.util.cache.ObjectPool;
import jvc.util.db.MyDB;
import jvc.web.module.Action;
import jvc.web.module.Command;
import jvc.web.module.Input;
import jvc.web.module.Page;
import jvc.web.module.View;

public class PageAction
    implements BaseAction
{

    public String execute(ActionContent input, ActionContent output, MyDB mydb)
    {
        String result = "";
        String pagename = input.getParam("jvcpagename");
        // Pages are cached under "Page:" plus the name; in debug mode the page is reloaded and
        // re-cached on every request.
        Page page = (Page)ObjectPool.get("Page:"+pagename);

        if(page == null || AppUtils.Debug) {
        	page = new Page(pagename);
        	ObjectPool.put("Page:"+pagename, page);
		}

        if(!page.isLoaded())
        {
            output.setParam("message", "Can't load page:" + pagename);
            LogUtils.debug("[return url]"+result);
            // result is still "" here, so a page that fails to load yields an empty view.
            return result;
        }

        input.setCurPage(page);

        String cmd = input.getParam("cmd");

        LogUtils.debug("[page]:"+pagename+".page?cmd="+cmd);
        
        // an empty cmd falls through to the page's first command below
        if(!cmd.equals("") && !CheckUtils.isUserId(cmd)){
        	output.setParam("returnvalue", "0");
        	output.setParam("message", "非法Command");
        	return "@json";
        }
        
        Command command = null;
        if (cmd != null)
        {
            // An empty cmd falls to the next branch, which takes the first command in the page's
            // list.
            command = page.getContorl(cmd);
        }
        if (cmd == null || cmd.equals(""))
        {
            List CommandList = page.getCommandList();
            command = (Command)CommandList.get(0);
        }

        if(command==null)
        {
            output.setParam("returnvalue", "0");
            output.setParam("message", "不存在Command["+cmd+"]");
            LogUtils.error("不存在Command["+cmd+"]");
            return "@json";
        }

        LogUtils.debug("------------command["+cmd+"]:"+command.getName()+"------------");

        // With parameter passing on, every input parameter object is copied to output before any
        // action runs.
        if (command.isTransParam())
        {
            Object paramNames [] = input.getParamNames();
            for (int i = 0; i < paramNames.length; i++)
            {
                output.setParam(paramNames[i].toString(), input.getParamObj(paramNames[i].toString()));
            }
        }

        String DBName = command.getDBName();
        // A DB name on the command overrides the page's DB name.
        mydb.setDatabaseName(DBName==null?page.getDBName():DBName);
        try
        {

            // trans decides later whether this run commits or rolls back mydb.
            boolean trans = false;
            if (command.isDbtrans())
            {
               mydb.check();
               mydb.beginTrans();
               trans = true;
            }

            // view name used when no action sets a result
            result = "error";
            // Lets a "!" result, or a failed action inside a transaction, trigger the rollback
            // below instead of a commit.
            boolean isFault=false;
            for (int ii = 0; ii < command.getActions().size(); ii++)
            {

                Action action = command.getActions().get(ii);
                BaseAction baseAction = ActionFactory.getInstance(action.getName());

                // Parameters are reset before each action and then read its own inputs; its
                // "condition" input is tested, and a skipped action leaves result at the previous
                // action's value.
                input.resetParams();
                input.setActionInput(action.getInputList());
                String condition = "";
                for (int kk = 0; kk < action.getInputList().size(); kk++)
                {
                    Input item = action.getInputList().get(kk);
                    if (item.getName().equalsIgnoreCase("condition"))
                    {
                        condition = item.getValue();
                    }
                }

                if (input.checkCondition(condition))
                {

                    LogUtils.debug("--------action:"+action.getName()+"--------");

                    for (int k = 0; k < action.getInputList().size(); k++)
                    {
                        Input par = action.getInputList().get(k);

                        input.setParam(par.getName(), par.getValue(), par.isSet());
                    }

                        if (action.getDBName() != null)
                        {

                            // This connection is closed right after the action and is not touched
                            // by the commit or rollback below; an exception here is only logged,
                            // so result keeps its previous value.
                            MyDB dbs = new MyDB(false);
                            dbs.setDatabaseName(action.getDBName());

                            try
                            {
                                result = baseAction.execute(input, output, dbs);
                            }
                            catch (Exception e)
                            {

                                LogUtils.error("action name="+action.getName(), e);
                            }
                            dbs.close();
                        } else
                        {
                            try
                            {
                            	input.ActionList=action.getActionList();
                                result = baseAction.execute(input, output, mydb);
                            }
                            catch (Exception e)
                            {
                                LogUtils.error("action name="+action.getName(), e);
                                // 同 action 出错:返回 fault(缺省 success),事务中加 ! 回滚
                                result = input.getParam("fault").equals("") ? input.getParam("success") : input.getParam("fault");
                                if (trans && !result.startsWith("!")) result = "!" + result;
                            }
                        }
                    // A null result from an action is treated as "@json".
                    if (result == null) result = "@json";
                    if(result.equals("@"))
                    {
                            if (trans) mydb.rollback();
                            mydb.close();
                            baseAction = new PageAction();
                            MyDB mydb1 = new MyDB(false);
                            try
                            {
                                return baseAction.execute(input, output, mydb1);
                            }
                            finally
                            {
                                mydb1.close();
                            }
                        }



                    if (result.startsWith("!"))
                    {

                        output.setParam("jvcerror", "1");
                        result = result.substring(1, result.length());
                        ii = command.getActions().size();
                        isFault=true;
                    }
                }

            }

            if (trans){
            	if(isFault){
                mydb.rollback();
                LogUtils.debug("[roolback]");	
            	}else{
                mydb.commit();
                LogUtils.debug("[commit]"); 
                }
            }
            // "[orders.list]" sets jvcpagename to orders and cmd to list, while "[list]" keeps the
            // page; the chained dispatch reuses mydb and its result is returned without setting
            // returnview.
            if (result.startsWith("[") && result.endsWith("]"))
            {
                result = result.substring(1, result.length() - 1);
                int idx = result.lastIndexOf(".");
                if (idx > 0)
                {
                    input.setParam("jvcpagename", result.substring(0, idx), true);
                    result = result.substring(idx + 1, result.length());
                }
                input.setParam("cmd", result, true);
                PageAction pt = new PageAction();
                result = pt.execute(input, output, mydb);
                LogUtils.debug("[return url]"+result);
                return result;
            }

            LogUtils.debug("[return view]"+result);

            // returnview records the name before it is mapped; an empty result then becomes
            // "@json".
            output.setParam("returnview", result);
            if(result.equals(""))
            		result = "@json";
            

            // "@none" returns null, while "@xml", "@json" and "@data" are returned unchanged.
            if(result.equals("@none"))
        		return null;
            
            if (result.equals("@xml"))
            {
                return result;
            }
            if (result.equals("@json"))
            {
                return result;
            }
            if (result.equals("@data"))
            {
                return result;
            }
            if (result.equals("@select"))
            {
                return "/jsp/jvc/select_xml.jsp";
            }
            // A leading "/" marks a direct path, which is url-decoded; any other name is looked up
            // among the page's views, and an unknown name gives "".
            if (result.startsWith("/"))
            {
                return StringUtils.format(result, "urldecode");
            } else
            {

                View view = page.getView(result);
                if (view != null)
                {
                    result = view.getPath();
                } else
                {
                	result="";
                }
            }
        }
        catch (Exception e)
        {

            e.printStackTrace();
            // An exception anywhere in dispatch sets jvcerror 2, puts its message in output and
            // returns an empty view.
            output.setParam("jvcerror", "2");
            output.setParam("message", "Pageaction:"+e.getMessage());
            result = "";
        }
        LogUtils.debug("[return url]"+result);
        return result;
    }

    public static void main(String args[])
    {
        System.out.println(1);
    }
}
