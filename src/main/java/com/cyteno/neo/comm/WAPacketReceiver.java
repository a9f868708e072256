/*
 * Listens on the shared UDP port 2050 for a datagram whose text starts with "IP DISCOVERY
 * RESPONSE", records the sender's IP address as a new SenaNeoWAWifiMode in SenaNeoData, and tells
 * the fragment with WA_PACKET_RECEIVED before the thread ends. The constructor opens the port,
 * setFragment must be called before start, and cancel() stops the loop. sendPacket() separately
 * broadcasts a discovery request from its own short-lived socket.
 */
package com.cyteno.neo.comm;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoWAWifiMode;
import com.cyteno.senaneomotorcycles.FragmentMainWifiAccessory;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class WAPacketReceiver extends Thread{
	public static final int intervalWAUpdating = 2000;
	public static final int intervalWAUpdatingCradle = 30000;
	public static final int intervalWAPacketRetry = 1000;
	public static final int intervalSelectAP = 6000;

	public static final int WA_PACKET_RECEIVED = 10001;
	public static final int WA_PACKET_RECEIVED_FAILED = 10002;
	public static final int WA_PACKET_RECEIVED_FAILED_RETRY = 1003;

	/**
	 * The socket, buffer, packet and cancel flag are static, so every receiver in the process
	 * shares one bound port and one receive buffer.
	 */
	private static DatagramSocket socket = null;
	public static final int port = 2050;
	private static byte buffer[] = new byte[1024];
	private static DatagramPacket packet = null;
	private static boolean cancelled = false;
	private FragmentMainWifiAccessory fragment = null;
	private DatagramSocket ownSocket = null;

	public static String stringFromPacket(DatagramPacket pkt) {
		return new String(pkt.getData(), 0, pkt.getLength());
	}

	/**
	 * The packet's buffer must hold the whole encoded string, or arraycopy throws; the length is
	 * then cut to exactly those bytes.
	 */
	public static void stringToPacket(String string, DatagramPacket pkt) {
		byte[] dummy = string.getBytes();
		System.arraycopy(dummy, 0, pkt.getData(), 0, dummy.length);
		pkt.setLength(dummy.length);
	}

	/**
	 * Closing the socket makes a blocked receive() in run() throw, which ends the loop even while
	 * no datagram arrives.
	 */
	public void cancel() {
		cancelled = true;
		if (socket != null) socket.close();
		socket = null;
	}

	public void setFragment(FragmentMainWifiAccessory fragment) {
		this.fragment = fragment;
	}

	public void sendPacket() {
		String strIPDiscoveryRequest = "IP DISCOVERY REQUEST";
		byte[] send = strIPDiscoveryRequest.getBytes();
		DatagramSocket sock = null;
		DatagramPacket pkt = null;
		try {
			sock = new DatagramSocket();
			sock.setBroadcast(true);

			// send request
			pkt = new DatagramPacket(send, send.length, AsyncTaskWARequest.getBroadcastAddress(), port);

			sock.send(pkt);

			// response 기다림, 300ms만 기다림
			pkt = new DatagramPacket(new byte[buffer.length], buffer.length);
			// Waits at most 300 ms for one reply; a timeout, like any other error, is swallowed by
			// the catch below.
			sock.setSoTimeout(300);
			sock.receive(pkt);
			stringFromPacket(pkt);
		}
		catch (Exception e) {
			/* 그냥 바로 리턴 */
		}
		finally {
			if (sock != null) sock.close();
		}
	}

	@Override
	public void run() {
		SenaNeoData data = SenaNeoData.getData();
		
		String string;
		try {
			while (!cancelled) {
				try {
					// receive() shrinks the length to the last datagram's size, so it is reset
					// each time or a longer later datagram would be cut short.
					packet.setLength(buffer.length);
					socket.receive(packet);
					string = stringFromPacket(packet);
					if (string.startsWith("IP DISCOVERY RESPONSE")) {
						SenaNeoWAWifiMode wifiMode = new SenaNeoWAWifiMode();
						wifiMode.ipAddress = packet.getAddress().getHostAddress();
						data.waWifiModes.add(wifiMode);
						fragment.triggerHandler(WA_PACKET_RECEIVED, null);
						return;
					}
				}
				catch (InterruptedIOException iioe) {
					// Socket timeout
					iioe.printStackTrace();
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Releases the shared port if it is still this receiver's, and detaches this receiver
			// from the fragment on every exit path.
			if (socket == ownSocket) {
				if (socket != null) socket.close();
				socket = null;
			}
			if (null != fragment) {
				fragment.waPacketReceiver = null;
				fragment = null;
			}
		}
	}

	/**
	 * Opens the port only if no receiver holds it, and records in ownSocket which socket this
	 * instance saw, so run() closes it only if nothing has replaced it since.
	 */
	public WAPacketReceiver() {
   		if (socket == null) {
   			try {
   				packet = new DatagramPacket(buffer, buffer.length);
	   			socket = new DatagramSocket(port);
	   			socket.setBroadcast(true);
	   			cancelled = false;
   			} 
	   		catch (IOException ioe) {
	   			cancelled = true;
	   		}
   		}
   		ownSocket = socket;
	}
}
