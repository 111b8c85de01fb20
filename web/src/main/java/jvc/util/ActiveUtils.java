/*
 * Static helpers for calling COM objects through JACOB. init and release bracket a thread's
 * single-threaded-apartment use of COM. call creates the component by program ID, invokes one
 * method with a single string argument and returns the result as text.
 */
package jvc.util;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 *  Java 调用 Com
 *  com.jacob.dll
 */
public class ActiveUtils {

  //初始化ActiveX,表示在调用线程通过STA方式引用COM对象
  public static void init() {
    ComThread.InitSTA();
  }
  
  
  
  /**
   *  调用COM，带一个参数
   * @param programID ,程序编号  com文件的ID标识
   * @param functionName   调用的方法
   * @param param  传给方法的参数
   * @return 调用结果, 出错时返回空字符串
   */
  public static String call(String programID,String functionName, String param  ) {
    try {
      ActiveXComponent att = new ActiveXComponent(programID);  // 获取指定编号的COM文件
      Variant ret = Dispatch.call(att, functionName, new Object[] { param  }); // 调用函数
      att.safeRelease();
      return ret.toString();

    } catch (Exception e) {
      e.printStackTrace();
    }
    // Any failure in creating, calling or converting prints the stack trace and yields "", so
    // callers cannot tell an error from an empty result.
    return "";
  }
  //释放内存，并结束对COM的引用
  public static void  release() {
    ComThread.Release();
  }
  
  
  
  public static String call2(String programID,String functionName, String param) {
    ComThread.InitSTA();
    ActiveXComponent att = new ActiveXComponent(programID);  // 获取指定编号的COM文件
    att.safeRelease();
    ComThread.Release();

    return "";
  }
  
  
  
  public static void main(String[] args) {
    int f = (int) Math.round(12897.999999999998);
    System.out.println(f);
  }
}
