/*
 * Shows the action contract: execute prints the test parameter and returns "@json" as its result
 * name, while sendSMSRemote calls an SMS HTTP service whose base URL comes from the
 * DemoAction.SmsUrl setting.
 */
package jvc.web.action;

import java.io.IOException;

import jvc.util.AppUtils;
import jvc.util.NetUtils;
import jvc.util.StringUtils;
import jvc.util.db.MyDB;
import jvc.util.security.MD5;

/**
 * 此类是Action类的调用演示，Action返回结果为json型数据
 * 在此类中可以通过content.getParam方法获取请求中的参数并使用
 */
public class DemoAction implements BaseAction
{	
	public String execute(ActionContent content, ActionContent result, MyDB db)
	{
		System.out.println(content.getParam("test"));
		return "@json"; // *为此demo Action的输出结果，可以做为判断的条件
	}
	public static boolean sendSMSRemote(long smsSchoolId,String phone,String sms){
		long time =  System.currentTimeMillis();
		sms = StringUtils.format(sms,"urlencodegbk");
		String key = "YOUR_PUBLIC_KEY";
		// The MD5 hash covers dodoId, phone and time plus the key and is sent lower-cased; the
		// message is URL-encoded first, and the method returns true whatever the request yields.
		String hashString = "dodoId="+smsSchoolId+"&phone="+phone+"&t="+time;
	     MD5 md5 = new MD5();
	     String hash = md5.getMD5ofStr(hashString+"&publicKey="+key);
	     // 短信服务的地址取设置 DemoAction.SmsUrl(sys.properties)
	     String url = AppUtils.getString("DemoAction.SmsUrl")+"?t="+time+"&dodoId="+smsSchoolId+"&phone="+phone+"&content="+sms+"&hash="+hash.toLowerCase();
	     NetUtils.getHtmlSource2(url);
	     return true;
	}
	
	public static void main(String[] args) throws IOException
	{
		boolean a = sendSMSRemote(10000,"15500000000", "test");
		System.out.println(a);

	}

}
