/*
 * Copies action inputs named "!key" into output as "key"; "!@key" first passes the value through
 * input.getParse, so "!@total" sets "total" to the parsed value.
 */
package jvc.web.action;

import java.util.List;

import jvc.util.LogUtils;
import jvc.util.db.MyDB;
import jvc.web.module.Input;

public class OutputAction implements BaseAction {

	public String execute(ActionContent input, ActionContent output,
			MyDB mydb)  {
		List actionInput=input.getActionInput();
		for (Object object : actionInput) {
			Input par=(Input)object;
			String key=par.getName();
			String value=par.getValue();
			if(key.startsWith("!")){
				key=key.substring(1,key.length());
				if(key.startsWith("@")){
					key=key.substring(1,key.length());
					value=input.getParse(value);
				}
				if(input.getBoolean("debug")) LogUtils.log(key+"="+value);
				output.setParam(key, value);
			}
		}
		return input.getParam("success");
	}

}
