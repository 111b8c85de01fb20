/*
 * Turns a short action name into a class name, loads that class reflectively and returns a new
 * BaseAction instance, or null on any failure.
 */
package jvc.web.action;

public class ActionFactory
{
	public static BaseAction getInstance(String className)
	{
		return getInstance(className, true);
	}

	public static BaseAction getInstance(String className, boolean autoevalute)
	{
		try
		{
			if (autoevalute)
			{
				// A leading backslash marks a full name and is only stripped; names without a dot,
				// or with one of the listed prefixes, get the jvc.web.action. package, so
				// "db.Query" becomes jvc.web.action.db.QueryAction.
				if (className.startsWith("\\"))
					className = className.substring(1, className.length());
				else if (!className.contains(".") || className.startsWith("report.Excel") || className.startsWith("db.") || className.startsWith("file.") || className.startsWith("ztree."))
					className = "jvc.web.action." + className;
				if (!className.endsWith("Action"))
					className = className + "Action";
			}
			Class objclass = Class.forName(className);
			return (BaseAction) objclass.newInstance();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	public static void main(String[] args)
	{
		BaseAction action = ActionFactory.getInstance("\\jvc.web.action.Query");
		System.out.println(action);
	}
}
