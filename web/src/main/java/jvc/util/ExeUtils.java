package jvc.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ExeUtils {
  
  public static void shell(String cmdText) {
    try {
      // Nothing reads the command's output, so it is discarded rather than left to fill a pipe
      // and stop the command.
      new ProcessBuilder(cmdText.trim().split("[ \t\n\r\f]+")).redirectOutput(ProcessBuilder.Redirect.DISCARD)
          .redirectError(ProcessBuilder.Redirect.DISCARD).start();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public static String getCmdOutLastLine(String cmdLine) {
    String s = getCmdOut(cmdLine);
    if(s==null) {
      return "";
    } else {
      // Output lines end in "\r\n", so dropping "\n" and splitting on "\r" gives one entry per
      // line. split drops trailing empty entries, so the last element is the final non-empty line,
      // and empty output gives "".
      s = s.replaceAll("\n", "");
      String[] ss = s.split("\r");
      return ss[ss.length-1];
    }
  }
  
  public static String getCmdOut(String cmdLine) {
    Process process = null;
    String ret = "";
    try {
      // The error stream is discarded, so a command that writes much to it cannot block on a
      // full pipe while only its output is read here.
      process = new ProcessBuilder(cmdLine.trim().split("[ \t\n\r\f]+"))
          .redirectError(ProcessBuilder.Redirect.DISCARD).start();
      if (process != null) {
        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = null;
        while ((line = in.readLine()) != null) {
          ret += (line + "\r\n");
        }
        return ret;
      } else {
        return "";
      }
    } catch (Exception e) {
      e.printStackTrace();
      // On failure, the lines already read are still returned.
      return ret;
    } finally {
      if (process != null) {
        process.destroy();
      }
    }
  }
  public static void main(String[] args) throws Exception {
    String out = getCmdOut("/Users/user/Downloads/1.sh");
    System.out.println(out);
  }
}
