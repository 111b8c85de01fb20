/*
 * Listens on the port given by property jvc.TransshipmentServer.port and hands each accepted
 * socket to a new Connection on a background thread; a port of 0 means no server starts.
 */
package jvc.util.net;

import java.net.ServerSocket;
import java.net.Socket;

import jvc.util.AppUtils;

public class TransshipmentServer implements Runnable {

	Thread serverThread;
	boolean isStop = false;

	ServerSocket serversocket;


	public TransshipmentServer() {
		
		int port = AppUtils.getPropertyInt("jvc.TransshipmentServer.port");
		
		if (port == 0) {
			return;
		}
		
		try {
			serversocket = new ServerSocket(port);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			serverThread = new Thread(this);
			System.out.println("Server started...");
			serverThread.start();
		} catch (Exception ex) {
		}
	}

	public void run() {
		try {
			while (!isStop) {
				Socket client = serversocket.accept();
				new Connection(client);
			} //end while
			
		} catch (Exception e) {
			
		} //end catch
	} //end run
	
	/**
	 * Closing the socket makes the blocked accept throw, which ends the loop in run.
	 */
	public void stop() {
		try {
			isStop = true;
			serversocket.close();
		} catch (Exception e) {
			
		}
	}

	public static void main(String[] args) {
		new TransshipmentServer();
	}
}
