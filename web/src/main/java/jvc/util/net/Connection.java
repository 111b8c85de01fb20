/*
 * Runs one relay session for each accepted socket. The constructor takes the socket's streams and
 * starts an inner StreamIn thread. That thread reads a login line and registers a Customer in the
 * static users map under that name. It then either handles text commands or forwards raw bytes to
 * the client named in the Customer's toCus. All sessions share the one users map, so a name is how
 * sessions find each other, and the finally block in run removes the entry when the session ends.
 */
package jvc.util.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Connection extends Thread {
    /**
     * Shared by all connections and keyed by login name; a later login with the same name replaces
     * the earlier entry.
     */
    static Map users = Collections.synchronizedMap(new HashMap());
    Customer cus = new Customer();

    Socket netClient;

    InputStream streamfromClient;

    OutputStream streamtoClient;

    public Connection(Socket netClient) {
        if (users == null) {
            users = new HashMap();
        }
        this.netClient = netClient;
        try {
            streamfromClient = netClient.getInputStream();
            streamtoClient = this.netClient.getOutputStream();
        } catch (IOException e) {
            try {
                this.netClient.close();
            } catch (IOException e1) {

            }
        }
        // StreamIn runs the whole session; Connection's own thread is not started here.
        new StreamIn().start();
    }

    class StreamIn extends Thread {
        private void MainControl() throws Exception {
            // 登录控制区。
            BufferedReader reader = new BufferedReader(new InputStreamReader(streamfromClient));
            String name = reader.readLine();

            // A line such as "alice bob", with the space after the first character, registers
            // alice with target bob and skips the command loop, going straight to byte forwarding
            // in run.
            if (name.indexOf(" ") > 0) {
                String names[] = name.split(" ");
                if (names.length > 1) {
                    cus.custname = names[0];
                    cus.toCus = names[1];
                    cus.output = streamtoClient;
                    users.put(cus.custname, cus);
                    return;
                } 
            }
            
            cus.custname = name;
            cus.output = streamtoClient;
            users.put(name, cus);

            while (true) {
                streamtoClient.write("input your command:\r\n".getBytes());
                String command = reader.readLine();
                // For "to bob hello there" only "hello" is sent, since the message is the third
                // space-separated token; any other command just repeats the prompt.
                String argString[] = command.split(" ");
                if (argString[0].equalsIgnoreCase("quit")) {
                    users.remove(cus.custname);
                    netClient.close();
                    return;
                } else if (argString[0].equalsIgnoreCase("to")) {
                    if (argString.length < 3) {
                        streamtoClient.write("Error:\r\n".getBytes());
                        continue;
                    }
                    Customer receiver = (Customer) users.get(argString[1]);
                    if (receiver == null) {
                        streamtoClient.write((argString[1] + "Not on line:\r\n").getBytes());
                    } else {
                    	// the receiver's raw data now goes back to the sender
                    	receiver.toCus = cus.custname;
                    	receiver.output.write(("from " + cus.custname + " " + argString[2] + "\r\n").getBytes());
                    }
                }
            }
        }

        public void run() {
            try {
                MainControl();
                byte b[] = new byte[1024 * 100];
                int t = 1024 * 100;
                // 转发数据，直到客户端断开。
                while (t != -1 || t >= 1024 * 100) {
                    t = streamfromClient.read(b);
                    if (t > 0) {
                       Customer  cus_to = (Customer) users.get(cus.toCus); //这里应该有一个日志的输出。方便跟踪数据
                       if (cus_to == null) {
                            continue;
                        };

                        cus_to.output.write(b, 0, t);
                    }
                } // end while
            } catch (Exception e) {

            } finally {
                // 断开联接区
                users.remove(cus.custname);
                try {
                    netClient.close();
                } catch (IOException e) {
                }
            }
        }
    }

    class Customer {
        String custname;

        String toCus;

        OutputStream output;
    }
}
